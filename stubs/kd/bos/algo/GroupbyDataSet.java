package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BinaryOperator;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's grouping of a data set: one row per key, holding the keys, then
 * each aggregated column under its own name.
 */
public class GroupbyDataSet {

	private final DataSet dataSet;

	private final String[] keys;

	private final List<String> names = new ArrayList<>();

	private final List<BinaryOperator<Object>> aggregates = new ArrayList<>();

	GroupbyDataSet(DataSet dataSet, String[] keys) {
		this.dataSet = dataSet;
		this.keys = keys;
	}

	/** The column's numbers added up as decimals; nulls are skipped, all nulls give null. */
	public GroupbyDataSet sum(String field) {
		return aggregate(field, (a, b) -> new BigDecimal(a.toString()).add(new BigDecimal(b.toString())));
	}

	/** The column's greatest value; nulls are skipped, all nulls give null. */
	public GroupbyDataSet max(String field) {
		return aggregate(field, (a, b) -> QFilter.compare(a, b) >= 0 ? a : b);
	}

	private GroupbyDataSet aggregate(String field, BinaryOperator<Object> aggregate) {
		names.add(field);
		aggregates.add(aggregate);
		return this;
	}

	public DataSet finish() {
		RowMeta meta = dataSet.getRowMeta();
		List<String> columns = Stream.concat(Arrays.stream(keys), names.stream()).toList();
		List<Object[]> rows = new ArrayList<>();
		for (List<Object[]> group : DataSet.group(meta, dataSet.getRows(), keys)) {
			Object[] result = new Object[columns.size()];
			for (Object[] row : group) {
				for (int c = 0; c < result.length; c++) {
					Object value = row[meta.getFieldIndex(columns.get(c))];
					result[c] = result[c] == null || c < keys.length ? value
							: value == null ? result[c] : aggregates.get(c - keys.length).apply(result[c], value);
				}
			}
			rows.add(result);
		}
		return new DataSet(new RowMeta(columns), rows);
	}
}
