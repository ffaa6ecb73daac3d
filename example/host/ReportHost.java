/*
 * Runs report plug-ins without their platform. The constructor reads reports/NAME.json from the
 * classpath, builds the data model and a view whose controls are a BasedataEdit for each field
 * typed "...basedata" plus the report list, then fires the new-form events on the form plug-in if
 * one is named. Each command line drives the model, the plug-in or the list, and every command
 * ends in printRecords, which prints what the view recorded. query builds a ReportQueryParam from
 * field values and filter items and lets the plug-in veto or adjust it. It then takes rows from a
 * query plug-in or from runDataHandle and stores them in the report list.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.DataSetX;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.DataStore;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

/**
 * The example host: does the host platform's part for the report plug-ins. It opens a report from
 * its metadata (reports/NAME.json) with a data file, reads one command a line and prints what the
 * view recorded after each: tips, visibility, enablement and the forms shown, each list with the
 * rows of its entity that its filter keeps.
 */
public class ReportHost {

	/**
	 * Parsed report metadata; the keys read are fields, columns, entries, formPlugin, queryPlugin,
	 * dataHandle and blocks.
	 */
	private final Map<String, Object> meta;

	/**
	 * Field key to type: "mulbasedata" values are Long arrays on set and base data collections on
	 * read, "integer" values are parsed as Integer, and any type ending in "basedata" gets an F7
	 * control.
	 */
	private final Map<String, String> fields;

	/**
	 * Report column key to type: "qty" columns are summed by groupAndSum and "basedata" columns
	 * are wrapped as objects with an id in the list rows; the key order fixes the column order of
	 * the union and of the grouped rows.
	 */
	private final Map<String, String> columns;

	private final IDataModel model;

	private final IReportView view;

	private final ReportList reportList = new ReportList();

	private final AbstractReportFormPlugin plugin;

	/**
	 * Each "filter" command appends here and nothing removes items, so every later query carries
	 * all of them; query passes a copy.
	 */
	private final List<FilterItemInfo> filterItems = new ArrayList<>();

	private final PrintStream out;

	/** Arguments: REPORT DATA.json; commands on standard input. */
	public static void main(String[] args) throws Throwable {
		// The store is loaded before the host is built, because the constructor already prints
		// records and list records read rows from it.
		DataStore.load(new File(args[1]));
		ReportHost host = new ReportHost(args[0], System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			host.command(line.trim());
		}
	}

	/** Opens the report: creates its form plug-in and fires the events of a new form. */
	@SuppressWarnings("unchecked")
	public ReportHost(String report, PrintStream out) throws Exception {
		this.out = out;
		meta = new ObjectMapper().readValue(ReportHost.class.getResource("/reports/" + report + ".json"), Map.class);
		fields = (Map<String, String>) meta.getOrDefault("fields", Map.of());
		columns = (Map<String, String>) meta.getOrDefault("columns", Map.of());
		// "entries" maps each entry name to its field definitions, which the model uses for entry
		// collections such as ageentry.
		model = new IDataModel(fields, (Map<String, Map<String, String>>) meta.getOrDefault("entries", Map.of()));
		Map<String, Object> controls = new HashMap<>();
		// Only fields whose type ends in "basedata", which includes "mulbasedata", get a control;
		// f7 casts the control to BasedataEdit, so it expects one of these fields.
		fields.forEach((k, type) -> {
			if (type.endsWith("basedata")) {
				controls.put(k, new BasedataEdit());
			}
		});
		// The report list is registered under "reportlistap", the key the form plug-in uses to
		// reach it through the view.
		controls.put("reportlistap", reportList);
		view = new IReportView(model, controls);
		// The form plug-in is optional; query checks for null, while delrow, scheme and click call
		// the plug-in or its listeners directly.
		plugin = meta.containsKey("formPlugin") ? (AbstractReportFormPlugin) create("formPlugin") : null;
		if (plugin != null) {
			plugin.setView(view);
			// The change listener is installed before the three new-form events, which then fire
			// in the order a newly opened form sees them.
			model.setChangeListener(plugin::propertyChanged);
			plugin.registerListener(new EventObject(this));
			plugin.afterCreateNewData(new EventObject(this));
			plugin.afterBindData(new EventObject(this));
		}
		// Prints what the opening events recorded, for example the disabled agename rows and
		// hidden ageconf that the delivery test expects first.
		printRecords();
	}

	private Object create(String key) throws ReflectiveOperationException {
		// Instantiates the class named under the key through its no-argument constructor.
		return Class.forName((String) meta.get(key)).getDeclaredConstructor().newInstance();
	}

	public void command(String line) throws Throwable {
		// Tokens are split on whitespace, so a value cannot contain spaces; for example "set
		// ageval 10 0" sets ageval to 10 on entry row 0.
		String[] a = line.split("\\s+");
		switch (a[0]) {
			case "set":
				// "set FIELD" with no value sets null, which is how tests clear mulorg or
				// startdate; without a row token the row index is -1.
				Object value = a.length > 2 ? convert(model.getFieldType(a[1]), a[2]) : null;
				model.setValue(a[1], value, a.length > 3 ? Integer.parseInt(a[3]) : -1);
				break;
			case "delrow":
				// The row is removed from the entry collection first, and only then is
				// afterDeleteRow fired with the entry name, so the plug-in sees the shortened
				// collection.
				model.getDataEntity(true).getDynamicObjectCollection(a[1]).remove(Integer.parseInt(a[2]));
				plugin.afterDeleteRow(new AfterDeleteRowEventArgs(new DynamicProperty(a[1])));
				break;
			case "scheme":
				DynamicObjectCollection rows = new DynamicObjectCollection();
				// "scheme 7,23" builds an ageentry with two rows, ageval 7 and 23, and hands it to
				// the plug-in as a loaded scheme.
				Arrays.stream(a[1].split(",")).forEach(w -> rows.add(new DynamicObject(Map.of("ageval", Integer.valueOf(w)))));
				plugin.loadOtherEntryFilter(new DynamicObject(Map.of("ageentry", rows)));
				break;
			case "filter":
				// "filter FIELD OP VALUE", for example "filter org = 100"; the value goes through
				// DataStore.value like other non-integer values.
				filterItems.add(new FilterItemInfo(a[1], a[2], DataStore.value(a[3])));
				break;
			case "f7":
				f7(a[1]);
				break;
			case "query":
				query();
				break;
			case "click":
				// "click ROW FIELD" fires one hyperlink event at every registered listener, for
				// example row 2, column billno.
				HyperLinkClickEvent evt = new HyperLinkClickEvent(reportList, Integer.parseInt(a[1]), a[2]);
				reportList.getHyperClickListeners().forEach(l -> l.hyperLinkClick(evt));
				break;
			case "show":
				show();
				break;
			default:
				out.println("unknown command: " + line);
		}
		// Runs after every command, including unknown ones, so tips and shown forms appear right
		// after the command that caused them.
		printRecords();
	}

	private static Object convert(String type, String text) {
		// For example, "200,201" becomes Long[]{200, 201}; a non-numeric id throws
		// NumberFormatException.
		if ("mulbasedata".equals(type)) {
			return Arrays.stream(text.split(",")).map(Long::valueOf).toArray(Long[]::new);
		}
		return "integer".equals(type) ? Integer.valueOf(text) : DataStore.value(text);
	}

	private void f7(String field) {
		// The listeners fill an empty list parameter; what they put in it, or a cancel, is what
		// gets printed.
		ListShowParameter parameter = new ListShowParameter();
		BasedataEdit edit = (BasedataEdit) view.getControl(field);
		BeforeF7SelectEvent evt = new BeforeF7SelectEvent(edit, new DynamicProperty(field), parameter);
		edit.getBeforeF7SelectListeners().forEach(l -> l.beforeF7Select(evt));
		out.println("f7 " + field + (evt.isCancel() ? ": cancelled" : " filter: " + filters(parameter.getListFilterParameter())));
	}

	private static List<QFilter> filters(ListFilterParameter parameter) {
		// The single main filter comes first when present, followed by the added QFilters, giving
		// lines such as "[id in (100, 101)]".
		return Stream.concat(Stream.ofNullable(parameter.getFilter()), parameter.getQFilters().stream()).toList();
	}

	private void query() throws Throwable {
		Map<String, Object> values = new HashMap<>();
		// mulbasedata fields reach the plug-in as collections of the referenced base data objects,
		// not as the link rows the model holds.
		fields.forEach((k, type) -> values.put(k, "mulbasedata".equals(type) ? baseDataObjects(k) : model.getValue(k)));
		ReportQueryParam param = new ReportQueryParam(new FilterInfo(values, new ArrayList<>(filterItems)));
		if (plugin != null) {
			plugin.setQueryParam(param);
			// A rejected query returns before anything is printed or bound; the tip the plug-in
			// recorded is printed by command afterwards.
			if (!plugin.verifyQuery(param)) {
				return;
			}
			plugin.beforeQuery(param);
		}
		List<ReportColumn> shown = new ArrayList<>();
		DataSet result;
		if (meta.containsKey("queryPlugin")) {
			result = ((AbstractReportListDataPlugin) create("queryPlugin")).query(param, null);
			// With a query plug-in, every field of the result becomes a shown column, in result
			// order.
			result.getRowMeta().getFieldNames().forEach(f -> shown.add(new ReportColumn(f)));
		} else {
			result = runDataHandle(param, shown);
		}
		out.println("columns: " + shown.stream().map(c -> c.getFieldKey() + (c.isHyperlink() ? "*" : ""))
				.collect(Collectors.joining(" ")));
		List<String> names = result.getRowMeta().getFieldNames();
		List<DynamicObject> rowData = new ArrayList<>();
		for (Object[] row : result.getRows()) {
			Map<String, Object> data = new LinkedHashMap<>();
			for (int i = 0; i < row.length; i++) {
				// Basedata cells become objects with an id so plug-ins can read them as base data
				// in the list; null cells stay null.
				boolean basedata = "basedata".equals(columns.get(names.get(i))) && row[i] != null;
				data.put(names.get(i), basedata ? new DynamicObject(Map.of("id", row[i])) : row[i]);
			}
			// Printed values follow the shown columns, looked up by name, so hidden columns reach
			// the list rows but are not printed.
			out.println("row " + rowData.size() + ": " + shown.stream()
					.map(c -> c.getFieldKey() + "=" + QFilter.text(row[names.indexOf(c.getFieldKey())]))
					.collect(Collectors.joining(" ")));
			rowData.add(new DynamicObject(data));
		}
		// Rows are set before afterBindData, so the plug-in sees the new list rows when it binds.
		reportList.getReportModel().setRows(rowData);
		if (plugin != null) {
			plugin.afterBindData(new EventObject(this));
		}
	}

	private DynamicObjectCollection baseDataObjects(String field) {
		DynamicObjectCollection objects = new DynamicObjectCollection();
		((DynamicObjectCollection) model.getValue(field)).forEach(r -> objects.add(r.getDynamicObject("fbasedataid")));
		return objects;
	}

	/**
	 * The report framework's flow: page filters on each block's rows, union, transforms, grouping
	 * by the columns that are not quantities with the quantities summed, transforms, show columns.
	 */
	@SuppressWarnings("unchecked")
	private DataSet runDataHandle(ReportQueryParam param, List<ReportColumn> shown) throws Exception {
		IReportDataHandle handle = (IReportDataHandle) create("dataHandle");
		ReportDataCtx ctx = new ReportDataCtx(param.getCustomParam());
		handle.setupCtx(ctx);
		List<SrcBlockConf> blocks = new ArrayList<>();
		// Each block names a source entity and maps report columns to source paths.
		for (Map<String, Object> block : (List<Map<String, Object>>) meta.get("blocks")) {
			blocks.add(new SrcBlockConf((String) block.get("entity"), (Map<String, String>) block.get("cols")));
		}
		// The handle may add, drop or change blocks and columns before any rows are read.
		handle.modifyBlocks(blocks, ctx);
		Set<String> cols = new LinkedHashSet<>(columns.keySet());
		handle.handleBigtableCols(cols, ctx);
		// With no page filters every mapped row is kept; otherwise a row must pass all of them.
		List<QFilter> pageFs = ctx.getPageFs() == null ? List.of() : ctx.getPageFs();
		List<Object[]> rows = new ArrayList<>();
		for (SrcBlockConf block : blocks) {
			for (Map<String, Object> src : DataStore.getRows(block.getEntity())) {
				Map<String, Object> row = new HashMap<>();
				// Columns a block does not map stay absent from the row and become null when it is
				// laid out.
				block.getRepoColSrcColMap().forEach((col, path) -> row.put(col, src.get(path)));
				if (pageFs.stream().allMatch(f -> f.test(row))) {
					// Rows are laid out in the order of cols, which is the order the RowMeta below
					// declares.
					rows.add(cols.stream().map(row::get).toArray());
				}
			}
		}
		DataSetX data = new DataSetX(new RowMeta(new ArrayList<>(cols)), rows);
		List<IDataXTransform> transforms = new ArrayList<>();
		handle.transFormAfterUnion(transforms, ctx);
		for (IDataXTransform transform : transforms) {
			data = transform.doTransform(data);
		}
		// Grouping sits between the two DataSetX transform phases, so after-union transforms see
		// detail rows and after-group transforms see sums.
		data = groupAndSum(data);
		transforms.clear();
		handle.transFormAfterGroup(transforms, ctx);
		for (IDataXTransform transform : transforms) {
			data = transform.doTransform(data);
		}
		DataSet result = new DataSet(data.getRowMeta(), data.getRows());
		List<IDataTransform> resultTransforms = new ArrayList<>();
		handle.transformResult(resultTransforms, ctx);
		for (IDataTransform transform : resultTransforms) {
			result = transform.doTransform(result);
		}
		List<AbstractReportColumn> reportColumns = new ArrayList<>();
		columns.keySet().forEach(k -> reportColumns.add(new ReportColumn(k)));
		// Columns the handle marks hidden are left out of the printed columns but stay in the
		// result rows.
		for (AbstractReportColumn column : handle.buildShowColumn(reportColumns, ctx)) {
			if (!((ReportColumn) column).isHide()) {
				shown.add((ReportColumn) column);
			}
		}
		return result;
	}

	/**
	 * Groups by every non-"qty" column and sums each "qty" column as BigDecimal, skipping nulls.
	 * For example, two rows equal on all keys with qty 10 and 5 give one row with 15, and a group
	 * whose qty is null in every row keeps null. The result uses the metadata column order, and
	 * input positions are found by name.
	 */
	private DataSetX groupAndSum(DataSetX data) {
		RowMeta meta = data.getRowMeta();
		List<String> names = new ArrayList<>(columns.keySet());
		RowMeta resultMeta = new RowMeta(names);
		String[] keys = names.stream().filter(k -> !"qty".equals(columns.get(k))).toArray(String[]::new);
		return data.groupBy(keys).reduceGroup(new GroupReduceFunction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void reduce(Iterable<RowX> group, Collector collector) {
				Object[] sum = new Object[names.size()];
				for (RowX row : group) {
					for (int j = 0; j < sum.length; j++) {
						int i = meta.getFieldIndex(names.get(j));
						if (!"qty".equals(columns.get(names.get(j)))) {
							// Every non-qty column is a group key, so all rows of the group share
							// this value.
							sum[j] = row.get(i);
						} else if (row.get(i) != null) {
							sum[j] = sum[j] == null ? row.getBigDecimal(i) : ((BigDecimal) sum[j]).add(row.getBigDecimal(i));
						}
					}
				}
				collector.collect(new RowX(sum));
			}

			@Override
			public RowMeta getResultRowMeta() {
				return resultMeta;
			}
		});
	}

	private void show() {
		// Head fields are printed first, mulbasedata ones as the list of their primary keys.
		fields.forEach((k, type) -> out.println(k + " = " + QFilter.text("mulbasedata".equals(type)
				? baseDataObjects(k).stream().map(DynamicObject::getPkValue).toList() : model.getValue(k))));
		model.getDataEntity(true).getDynamicObjectType().getProperties().forEach(p -> {
			Object entry = model.getValue(p.getName());
			// Entry collections that are not head fields are then printed one line per row, such
			// as "ageentry[0]: ... ageval=7".
			if (!fields.containsKey(p.getName()) && entry instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = (DynamicObjectCollection) entry;
				for (int i = 0; i < rows.size(); i++) {
					out.println(p.getName() + "[" + i + "]: " + text(rows.get(i)));
				}
			}
		});
	}

	private static String text(DynamicObject object) {
		// Prints name=value for each property in the object's type order.
		return object.getDynamicObjectType().getProperties().stream()
				.map(p -> p.getName() + "=" + QFilter.text(object.get(p.getName()))).collect(Collectors.joining(" "));
	}

	private void printRecords() {
		for (Object record : view.takeRecords()) {
			// List records print their form id, their filters and their custom params sorted by
			// key, then each store row of that entity that passes all the filters.
			if (record instanceof ListShowParameter) {
				ListShowParameter list = (ListShowParameter) record;
				List<QFilter> filters = filters(list.getListFilterParameter());
				out.println("list " + list.getFormId() + " filter: " + filters + " params: "
						+ new TreeMap<>(list.getCustomParams()));
				DataStore.getRows(list.getFormId()).stream().filter(r -> filters.stream().allMatch(f -> f.test(r)))
						.forEach(r -> out.println("  " + text(new DynamicObject(r))));
			} else if (record instanceof FormShowParameter) {
				FormShowParameter bill = (FormShowParameter) record;
				// Other form records print as one line: form id, primary key and status.
				out.println("bill " + bill.getFormId() + " pk " + bill.getPkId() + " " + bill.getStatus());
			} else {
				// Anything else, such as tip, visibility and enablement records, prints as its
				// text.
				out.println(record);
			}
		}
	}
}
