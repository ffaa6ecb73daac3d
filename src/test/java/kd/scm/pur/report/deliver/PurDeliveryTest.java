/*
 * Drives the "deliver" report through the host. It checks the opening defaults, the renaming of
 * ageing buckets after each edit, the org F7 filters, the tips for missing inputs and the query
 * rows. Each run builds a fresh host, so commands in one run never affect another.
 */
package kd.scm.pur.report.deliver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.scm.pur.report.HostRun;

class PurDeliveryTest {

	/**
	 * The default buckets as show prints them: a first row with ageval 7 and an open last row
	 * whose ageval is null.
	 */
	private static final String ROWS_7 = "ageentry[0]: agename=0到6天 ageval=7\nageentry[1]: agename=7天及以上 ageval=null\n";

	private static String run(String... commands) throws Throwable {
		return HostRun.run("deliver", commands);
	}

	private static List<String> rows(String out) {
		return out.lines().filter(l -> l.startsWith("row ")).toList();
	}

	@Test
	void opensWithLoginOrgAndDefaultBuckets() throws Throwable {
		String out = run("show");
		// The opening records come before the show output, and the login org fills mulorg.
		assertTrue(out.startsWith("enable false row 0: agename\nenable false row 1: agename\nvisible false: ageconf\n"
				+ "mulorg = (100)\n"), out);
		assertTrue(out.endsWith(ROWS_7), out);
		// With a login org lacking purchase permission, mulorg opens empty.
		assertTrue(HostRun.runOn(HostRun.noPermissionData(), "deliver", "show").contains("mulorg = ()\n"));
		out = run("set combodate 4", "set combodate 2", "set combodate 4", "set startdate 2026-12-01", "query");
		// Each combodate change records one visibility line, true after 4 and false after 2.
		assertTrue(out.startsWith("enable false row 0: agename\nenable false row 1: agename\nvisible false: ageconf\n"
				+ "visible true: ageconf\nvisible false: ageconf\nvisible true: ageconf\n"), out);
		// The query's afterBindData records ageconf visible again.
		assertTrue(out.endsWith("visible true: ageconf\n"), out);
	}

	@Test
	void everyEditRebuildsTheBuckets() throws Throwable {
		// Each ageval is a width added to the previous start. For example, widths 7 and 23 give 0
		// to 6, 7 to 29 and then 30 onward. Setting the first width to 3 gives 0 to 2, 3 to 25 and
		// 26 onward.
		String out = run("set ageval 10 0", "show", "set ageval 5 1", "show", "delrow ageentry 0", "show",
				"scheme 7,23", "show", "set ageval 3 0", "show");
		assertTrue(out.contains("ageentry[0]: agename=0到9天 ageval=10\nageentry[1]: agename=10天及以上 ageval=null\n"), out);
		assertTrue(out.contains("ageentry[1]: agename=10到14天 ageval=5\nageentry[2]: agename=15天及以上 ageval=null\n"), out);
		assertTrue(out.contains("ageentry[0]: agename=0到4天 ageval=5\nageentry[1]: agename=5天及以上 ageval=null\n"), out);
		assertTrue(out.contains("ageentry[0]: agename=0到6天 ageval=7\nageentry[1]: agename=7到29天 ageval=23\n"
				+ "ageentry[2]: agename=30天及以上 ageval=null\n"), out);
		assertTrue(out.endsWith("ageentry[0]: agename=0到2天 ageval=3\nageentry[1]: agename=3到25天 ageval=23\n"
				+ "ageentry[2]: agename=26天及以上 ageval=null\n"), out);
		// Deleting every row brings back the default buckets.
		assertTrue(run("delrow ageentry 1", "delrow ageentry 0", "show").endsWith(ROWS_7));
	}

	@Test
	void f7ListsThePurchaseAndReceivingPermissionOrgs() throws Throwable {
		// mulorg and mulrecorg offer different permission org sets.
		assertTrue(run("f7 mulorg", "f7 mulrecorg").endsWith("f7 mulorg filter: [id in (100, 101)]\n"
				+ "f7 mulrecorg filter: [id in (100, 102)]\n"));
	}

	@Test
	void queryNeedsAnOrgAndAStartDate() throws Throwable {
		// With the start date set but mulorg cleared, the org tip ends the output; with only the
		// defaults, the start date tip does.
		assertTrue(run("set startdate 2026-12-01", "set mulorg", "query").endsWith("tip: 请选择采购组织。\n"));
		assertTrue(run("query").endsWith("tip: 请选择起始日期。\n"));
	}

	@Test
	void followsEachLineWithItsSummaryCopy() throws Throwable {
		List<String> rows = rows(run("set startdate 2026-12-01", "set combodate 4", "scheme 7,23", "query"));
		// Two detail lines, each followed by a type=1 summary row whose dimension columns are
		// null.
		assertEquals(4, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("row 0: type=0 purorg=100 recorg=100 supplier=200 material=300 "
				+ "materialname=Bolt unit=9 warehouse=500 recaddress=Dock 1 field1=2 field2=5 field3=1 field4=3 "), rows.get(0));
		// Three buckets copy field2, field4 and field6 into field1, field3 and field5; field7 stays.
		assertTrue(rows.get(1).startsWith("row 1: type=1 purorg=null recorg=null supplier=null material=null "
				+ "materialname=null unit=null warehouse=null recaddress=null field1=5 field2=5 field3=3 field4=3 "
				+ "field5=null field6=null field7=6 "), rows.get(1));
		assertTrue(rows.get(2).startsWith("row 2: type=0 purorg=100 recorg=102 "), rows.get(2));

		// With combodate 1 and receiving org 102, one line and its summary remain, and the
		// quantities land in field25 to field32.
		rows = rows(run("set startdate 2026-12-01", "set combodate 1", "set mulrecorg 102", "query"));
		assertEquals(2, rows.size(), rows.toString());
		assertTrue(rows.get(1).endsWith("field25=7 field26=7 field27=null field28=null field29=null field30=null "
				+ "field31=9 field32=9"), rows.get(1));
		rows = rows(run("set startdate 2026-12-01", "set combodate 3", "set entrystatus B", "query"));
		assertTrue(rows.size() == 2 && rows.get(1).contains(" field1=4 ") && rows.get(1).contains(" field25=3 "),
				rows.toString());
		rows = rows(run("set startdate 2026-12-01", "set mulorg 101", "set billstatus B", "set mulsupplier 200",
				"set mulmaterial 300", "set mulpurperson 600", "query"));
		assertTrue(rows.size() == 2 && rows.get(0).contains(" recaddress=Dock 3 "), rows.toString());
		// No line matches this person, so not even a summary row is printed.
		assertEquals(0, rows(run("set startdate 2026-12-01", "set mulpurperson 602", "query")).size());
	}
}
