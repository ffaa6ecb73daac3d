package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
		Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
		for (Object[] row : dataSet.getRows()) {
			List<Object> key = Arrays.stream(keys).map(k -> row[meta.getFieldIndex(k)]).toList();
			Object[] group = groups.computeIfAbsent(key, k -> Arrays.copyOf(k.toArray(), keys.length + names.size()));
			for (int i = 0; i < names.size(); i++) {
				Object value = row[meta.getFieldIndex(names.get(i))];
				int c = keys.length + i;
				group[c] = group[c] == null ? value : value == null ? group[c] : aggregates.get(i).apply(group[c], value);
			}
		}
		List<String> columns = Stream.concat(Arrays.stream(keys), names.stream()).toList();
		return new DataSet(new RowMeta(columns), new ArrayList<>(groups.values()));
	}
}
