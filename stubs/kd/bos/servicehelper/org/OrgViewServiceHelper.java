package kd.bos.servicehelper.org;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.DataStore;

/**
 * Stand-in for the host platform's org permission service: the data file's permitted orgs of the
 * org function type ("02" purchase, "05" receiving), each as a map with "id".
 */
public class OrgViewServiceHelper {

	public static List<Map<String, String>> getAllPermissionOrgs(String entity, String type) {
		return DataStore.getPermOrgs(type).stream().map(id -> Map.of("id", id.toString())).toList();
	}
}
