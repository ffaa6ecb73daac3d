/*
 * Runs the "deliveryrate" report with fixed start and end dates prepended to every command list.
 * It checks that an org change clears supplier and material and that a query needs an entity type.
 * It also checks on-time counting per document type and the lists opened by the quantity links.
 */
package kd.scm.pur.report.deliveryrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.scm.pur.report.HostRun;

class PurOrderDeliveryTest {

	/**
	 * Prepended by run, so every query has both dates and can fail only on the inputs under test.
	 */
	private static final String[] RANGE = { "set startdate 2026-12-01", "set enddate 2026-12-31" };

	private static String run(String... commands) throws Throwable {
		String[] all = new String[RANGE.length + commands.length];
		System.arraycopy(RANGE, 0, all, 0, RANGE.length);
		// The test's own commands follow the dates, keeping the dates first.
		System.arraycopy(commands, 0, all, RANGE.length, commands.length);
		return HostRun.run("deliveryrate", all);
	}

	private static List<String> rows(String out) {
		return out.lines().filter(l -> l.startsWith("row ")).toList();
	}

	@Test
	void orgChangeClearsSupplierAndMaterialAndQueryNeedsAnEntityType() throws Throwable {
		String out = run("set bdsupplier 200", "set bdmaterial 300", "set purorg 101", "show");
		// Changing purorg empties the supplier and material set just before it.
		assertTrue(out.contains("purorg = (101)\nbdsupplier = ()\nbdmaterial = ()\n"), out);
		assertTrue(run("query").endsWith("tip: 请选择统计依据。\n"));
		assertTrue(run("set purorg", "query").endsWith("tip: 请选择采购组织。\n"));
	}

	@Test
	void countsDocumentsOnOrBeforeTheDeliveryDayAsOnTime() throws Throwable {
		// ontimerate is on-time over ordered times 100: 6 of 10 gives 60, 20 of 20 gives 100, and
		// 0 of 5 gives 0.
		String out = run("set entitytype pur_receipt", "query");
		assertTrue(out.contains("columns: org supplier material materialnametext materialmodel orderqty* ontimeqty* "
				+ "delayqty* ontimerate\n"), out);
		// Line 11 (due 12-05): R-1 on the day is on time, R-2 later is late, the return R-4 counts in neither;
		// the draft PO-3 and PO-5, due before the range, are not ordered quantity. R-5 has no date.
		assertEquals(List.of(
				"row 0: org=100 supplier=200 material=300 materialnametext=Bolt materialmodel=M6 orderqty=10 ontimeqty=6 "
						+ "delayqty=4 ontimerate=60",
				"row 1: org=100 supplier=200 material=301 materialnametext=Nut materialmodel=M6 orderqty=20 ontimeqty=20 "
						+ "delayqty=0 ontimerate=100",
				"row 2: org=100 supplier=201 material=300 materialnametext=Bolt materialmodel=M6 orderqty=5 ontimeqty=0 "
						+ "delayqty=0 ontimerate=0"), rows(out));
		// Counting by in-stock documents moves row 0 entirely to late and row 2 entirely to on
		// time.
		List<String> instock = rows(run("set entitytype pur_instock", "query"));
		assertTrue(instock.get(0).endsWith("orderqty=10 ontimeqty=0 delayqty=10 ontimerate=0"), instock.get(0));
		assertTrue(instock.get(2).endsWith("orderqty=5 ontimeqty=5 delayqty=0 ontimerate=100"), instock.get(2));
	}

	@Test
	void linksListTheCountedOrderLinesAndTheirDocuments() throws Throwable {
		// The orderqty link lists the counted order lines, with the bill statuses and the org
		// passed as params.
		String out = run("set entitytype pur_receipt", "query", "click 0 orderqty");
		assertTrue(out.contains("list pur_order filter: [materialentry.poentryid in (11)] params: {billstatus=C,D,Z,E, "
				+ "fromdate=2026-12-01, purOrgId=100, todate=2027-12-31}\n  id=1 billno=PO-1 "), out);
		// The delayqty link filters the receipts by org, supplier, material and the counted lines;
		// R-3 is not among them.
		out = run("set entitytype pur_receipt", "query", "click 0 delayqty");
		assertTrue(out.contains("list pur_receipt filter: [purorg = 100 AND supplier = 200 AND materialentry.material = 300 "
				+ "AND materialentry.poentryid in (11)]"), out);
		assertTrue(out.contains("  id=71 ") && out.contains("  id=72 ") && !out.contains("id=73"), out);
		// Row 2 has no counted receipts, so the in-list is empty and no rows follow the list line.
		out = run("set entitytype pur_receipt", "query", "click 2 ontimeqty");
		assertTrue(out.endsWith("materialentry.poentryid in ()] params: {fromdate=2026-12-01, purOrgId=100, "
				+ "todate=2027-12-31}\n"), out);
	}
}
