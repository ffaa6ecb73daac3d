/*
 * Runs the "base" report in the host against the example data and checks its printed column header
 * and rows. With an org filter and a date filter, one order line remains, with its notice,
 * receipt, invoice and payment columns filled. Without filter items, all three order lines appear.
 */
package kd.scm.pur.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseRptQueryTest {

	/**
	 * Keeps the printed data rows, in output order, by their "row " prefix.
	 */
	private static List<String> rows(String out) {
		return Arrays.stream(out.split("\n")).filter(l -> l.startsWith("row ")).toList();
	}

	@Test
	void filtersOrderLinesAndJoinsEachDocumentByOrderLine() throws Throwable {
		String out = HostRun.run("base", "filter org = 100", "filter customdate >= 2026-12-01", "query");
		String columns = out.lines().filter(l -> l.startsWith("columns: ")).findFirst().orElseThrow();
		assertTrue(columns.startsWith("columns: orderno orderdate orderdelidate purorg supplier purperson currency "
				+ "orderamt materiel materielname materielmodel orderqty unit poentryid noticeno "), columns);
		// Splitting on " poentryid" gives one more part than there are occurrences, so one
		// occurrence gives 2 parts and a count of 1; noticeno follows, so the last part is never
		// empty.
		assertEquals(1, columns.split(" poentryid").length - 1, "poentryid once: " + columns);
		List<String> rows = rows(out);
		// SO-2 is dated before the day, SO-3 is of org 101; SO-1's two receipts and two invoices are summed in one row.
		assertEquals(1, rows.size(), out);
		assertTrue(rows.get(0).contains("materiel=300 materielname=300 materielmodel=300 orderqty=10 unit=9 poentryid=1001"
				+ " noticeno=SR-1 noticedate=2026-12-04 noticeqty=10 noticeamt=100.5 receiptno=SC-2 receiptdate=2026-12-06"
				+ " receiptqty=10 receiptamt=100.5 instockno=SI-1 "), rows.get(0));
		assertTrue(rows.get(0).endsWith("invoiceno=SV-2 invoicebilldate=2026-12-12 invoiceqty=10 invoiceamt=100.5"
				+ " payno=SP-1 paydate=2026-12-11 payamt=90.45"), rows.get(0));
	}

	@Test
	void listsEveryOrderLineByBillNumberWithoutFilterItems() throws Throwable {
		List<String> rows = rows(HostRun.run("base", "query"));
		assertEquals(3, rows.size(), rows.toString());
		// SO-2 has no payment, so its payment columns print as null.
		assertTrue(rows.get(1).contains("orderno=SO-2 ") && rows.get(1).endsWith("payno=null paydate=null payamt=null"),
				rows.get(1));
		// SO-3 belongs to org 101 and is only kept because this run adds no org filter.
		assertTrue(rows.get(2).contains("orderno=SO-3 ") && rows.get(2).contains("purorg=101 "), rows.get(2));
	}
}
