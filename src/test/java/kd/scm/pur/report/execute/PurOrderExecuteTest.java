/*
 * Runs the "execute" report through the host. It checks the opening defaults and the clearing of
 * dependent filters, the F7 filters, the tips for missing inputs, the queried rows and each
 * quantity link's target. RANGE is passed as one string, and run expands it into separate
 * commands.
 */
package kd.scm.pur.report.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.scm.pur.report.HostRun;

class PurOrderExecuteTest {

	/**
	 * Two commands in one string; run splits them apart.
	 */
	private static final String RANGE = "set startdate 2026-12-01\nset enddate 2026-12-03";

	private static String run(String... commands) throws Throwable {
		// Joining every argument with newlines and splitting again turns RANGE into two commands.
		return HostRun.run("execute", String.join("\n", commands).split("\n"));
	}

	private static List<String> rows(String out) {
		return out.lines().filter(l -> l.startsWith("row ")).toList();
	}

	@Test
	void opensWithLoginOrgAndLastMonthAndClearsDependentFilters() throws Throwable {
		String out = run("show", "set bdsupplier 200", "set purbillno 1", "set bdmaterial 300", "show",
				"set purbillno 1", "set purorg 101", "show");
		LocalDate today = LocalDate.now();
		// Defaults: the login org, empty lists, a start one month before today and an end at
		// 23:59:59 today.
		assertTrue(out.startsWith("purorg = (100)\nbdsupplier = ()\npurbillno = ()\nbdmaterial = ()\nstartdate = "
				+ today.minusMonths(1) + "\nenddate = " + today + " 23:59:59\n"), out);
		assertTrue(out.contains("bdsupplier = (200)\npurbillno = ()\nbdmaterial = (300)\n"), out);
		assertTrue(out.contains("purorg = (101)\nbdsupplier = ()\npurbillno = ()\nbdmaterial = ()\n"), out);
		assertTrue(HostRun.runOn(HostRun.noPermissionData(), "execute", "show").startsWith("purorg = ()\n"));
	}

	@Test
	void f7ListsAreLimitedByPermissionOrgsSupplierAndDates() throws Throwable {
		String out = run(RANGE, "set bdsupplier 200", "f7 purorg", "f7 bdsupplier", "f7 bdmaterial", "f7 purbillno",
				"set purorg", "f7 purbillno");
		assertTrue(out.contains("f7 purorg filter: [id in (100, 101)]\n"), out);
		assertTrue(out.contains("f7 bdsupplier filter: [useorg in (100)]\nf7 bdmaterial filter: [useorg in (100)]\n"), out);
		// The bill F7 combines the org, the chosen supplier and both date bounds.
		assertTrue(out.contains("f7 purbillno filter: [org in (100), supplier in (200), billdate >= 2026-12-01, "
				+ "billdate <= 2026-12-03 23:59:59]\n"), out);
		// With purorg cleared, the bill F7 is cancelled and the org tip is recorded.
		assertTrue(out.endsWith("f7 purbillno: cancelled\ntip: 请选择采购组织。\n"), out);
	}

	@Test
	void queryNeedsAnOrgAndBothDates() throws Throwable {
		// The (?s) pattern drops everything before the first "tip", so the output must end in
		// exactly this one tip line.
		assertEquals("tip: 请选择采购组织。\n", run("set purorg", "query").replaceFirst("(?s)^.*?(tip)", "$1"));
		String out = run("set startdate", "query");
		// A missing date stops the query before any column header is printed.
		assertTrue(out.endsWith("tip: 请选择日期。\n") && !out.contains("columns:"), out);
	}

	@Test
	void listsOrdersInRangeAndStatusWithCheckedQuantity() throws Throwable {
		// Hyperlink columns are marked with an asterisk in the header.
		String out = run(RANGE, "query");
		assertTrue(out.contains("columns: billno* billdate org supplier material orderqty sumoutstockqty* sumreceiptqty* "
				+ "suminstockqty* sumrecretqty* suminstockretqty* payableqty* invoiceqty*\n"), out);
		// PO-3 is a draft, PO-4 of org 101 and PO-5 dated before the range; id, then material, descending.
		List<String> rows = rows(out);
		// Three lines remain, ordered by id and then by material, both descending.
		assertEquals(3, rows.size(), out);
		assertTrue(rows.get(0).startsWith("row 0: billno=PO-2 billdate=2026-12-03 org=100 supplier=201 material=300 "
				+ "orderqty=5 "), rows.get(0));
		assertTrue(rows.get(1).contains("billno=PO-1 ") && rows.get(1).contains("material=301 orderqty=20 ")
				&& rows.get(1).contains("payableqty=20 "), rows.get(1));
		assertTrue(rows.get(2).endsWith("material=300 orderqty=10 sumoutstockqty=null sumreceiptqty=10 suminstockqty=10 "
				+ "sumrecretqty=2 suminstockretqty=null payableqty=6 invoiceqty=6"), rows.get(2));

		assertEquals(1, rows(run(RANGE, "set billstatus D", "query")).size());
		// Status D keeps one line and status A keeps all three.
		assertEquals(3, rows(run(RANGE, "set billstatus A", "query")).size());
		rows = rows(run(RANGE, "set bdsupplier 200", "set bdmaterial 301", "query"));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("billno=PO-1 ") && rows.get(0).contains("material=301 "), rows.toString());
		// No line matches bill number 5.
		assertEquals(0, rows(run(RANGE, "set purbillno 5", "query")).size());
	}

	@Test
	void linksOpenTheOrderAndItsDocumentLists() throws Throwable {
		// The bill number link opens order 1 in view status.
		assertTrue(run(RANGE, "query", "click 2 billno").endsWith("bill pur_order pk 1 VIEW\n"));
		String params = " params: {fromdate=2026-12-01, purOrgId=100, todate=2027-12-03}\n";
		String out = run(RANGE, "query", "click 2 sumreceiptqty");
		assertTrue(out.contains("list pur_receipt filter: [materialentry.pobillno = PO-1 AND materialentry.material = 300 "
				+ "AND billstatus = C]" + params + "  id=71 billno=R-1 "), out);
		assertTrue(out.contains("  id=72 ") && out.contains("  id=74 ") && !out.contains("id=73"), out);
		// The payable list's matching row prints with no id field.
		assertTrue(run(RANGE, "query", "click 2 payableqty").endsWith("\n  billno=CK-1 billstatus=C "
				+ "materialentry.pobillno=PO-1 materialentry.material=300 materialentry.qty=6\n"));
		out = run(RANGE, "query", "click 2 invoiceqty");
		// The invoice list uses the entryentity1 paths and passes its dates with a time part.
		assertTrue(out.endsWith("list pur_invoice filter: [entryentity1.pobillno1 = PO-1 AND entryentity1.material1 = 300 "
				+ "AND billstatus = C] params: {fromdate=2026-12-01 00:00:00, purOrgId=100, todate=2027-12-03 00:00:00}\n"
				+ "  id=91 billno=INV-1 billstatus=C entryentity1.pobillno1=PO-1 entryentity1.material1=300 "
				+ "entryentity1.qty1=6\n"), out);
		Map<String, String> lists = Map.of("sumoutstockqty", "pur_saloutstock", "suminstockqty", "pur_instock",
				"sumrecretqty", "pur_receipt_return", "suminstockretqty", "pur_return");
		for (Map.Entry<String, String> list : lists.entrySet()) {
			// Every other quantity link opens its own entity with the same filter shape, here for
			// row 0's PO-2.
			assertTrue(run(RANGE, "query", "click 0 " + list.getKey()).contains("list " + list.getValue()
					+ " filter: [materialentry.pobillno = PO-2 AND materialentry.material = 300 AND billstatus = C]"));
		}
		// orderqty is not a link, so clicking it shows no list.
		assertFalse(run(RANGE, "query", "click 0 orderqty").contains("list "));
	}
}
