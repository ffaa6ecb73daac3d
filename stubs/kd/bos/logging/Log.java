package kd.bos.logging;

/**
 * Stand-in for the host platform's log: writes to standard error.
 */
public class Log {

	private final String name;

	Log(String name) {
		this.name = name;
	}

	public void info(String message) {
		System.err.println("INFO " + name + ": " + message);
	}
}
