package kd.scm.pur.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import host.ReportHost;
import kd.bos.servicehelper.DataStore;

/**
 * Runs a report in the example host on a data file and gives back what the host printed.
 */
public final class HostRun {

	public static final String DATA = "example/data.json";

	/** A data file whose login org 102 holds no purchase permission. */
	public static String noPermissionData() throws Exception {
		Path file = Files.createTempFile("data", ".json");
		file.toFile().deleteOnExit();
		Files.writeString(file, "{\"orgId\": 102, \"permOrgs\": {\"02\": [100, 101]}, \"entities\": {}}");
		return file.toString();
	}

	public static String runOn(String data, String report, String... commands) throws Throwable {
		DataStore.load(new File(data));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ReportHost host = new ReportHost(report, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		for (String command : commands) {
			host.command(command);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	public static String run(String report, String... commands) throws Throwable {
		return runOn(DATA, report, commands);
	}
}
