package kd.scm.common.util;

import java.util.List;

import kd.bos.servicehelper.org.OrgViewServiceHelper;

/**
 * Replacement of the SCM common library's org helpers.
 */
public class OrgUtil {

	/** Ids of the orgs the user holds purchase ("02") permission on. */
	public static List<Long> getUserHasAllPurPermissionOrgs() {
		return OrgViewServiceHelper.getAllPermissionOrgs("pur_order", "02").stream()
				.map(org -> Long.valueOf(org.get("id"))).toList();
	}
}
