package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's query service, reading the rows of DataStore. The select list
 * is comma separated, each item "path", "path alias" or "path as alias".
 */
public class QueryServiceHelper {

	public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
			String orderBy) {
		List<String> paths = new ArrayList<>();
		List<String> aliases = new ArrayList<>();
		for (String item : selectFields.split(",")) {
			String[] parts = item.trim().split("\\s+");
			paths.add(parts[0]);
			aliases.add(parts[parts.length - 1]);
		}
		List<Object[]> rows = new ArrayList<>();
		for (Map<String, Object> row : DataStore.getRows(entity)) {
			if (Arrays.stream(filters).allMatch(f -> f.test(row))) {
				rows.add(paths.stream().map(row::get).toArray());
			}
		}
		DataSet data = new DataSet(new RowMeta(aliases), rows);
		if (orderBy == null || orderBy.isEmpty()) {
			return data;
		}
		String[] order = orderBy.split(",");
		for (int i = 0; i < order.length; i++) {
			String[] parts = order[i].trim().split("\\s+", 2);
			int selected = paths.indexOf(parts[0]);
			order[i] = (selected < 0 ? parts[0] : aliases.get(selected)) + (parts.length > 1 ? " " + parts[1] : "");
		}
		return data.orderBy(order);
	}

	public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
		return ORM.create().toPlainDynamicObjectCollection(queryDataSet(null, entity, selectFields, filters, null));
	}
}
