package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's data set: a row meta and rows of values in memory.
 */
public class DataSet {

	private final RowMeta rowMeta;

	private final List<Object[]> rows;

	public DataSet(RowMeta rowMeta, List<Object[]> rows) {
		this.rowMeta = rowMeta;
		this.rows = rows;
	}

	public RowMeta getRowMeta() {
		return rowMeta;
	}

	public List<Object[]> getRows() {
		return rows;
	}

	public Join join(DataSet right, JoinType type) {
		return new Join(this, right);
	}

	public GroupbyDataSet groupBy(String[] keys) {
		return new GroupbyDataSet(this, keys);
	}

	/** Sorts by the columns in turn, each "col" or "col desc"; nulls first. */
	public DataSet orderBy(String[] columns) {
		Comparator<Object[]> order = (a, b) -> 0;
		for (String column : columns) {
			String[] parts = column.trim().split("\\s+");
			int index = rowMeta.getFieldIndex(parts[0]);
			Comparator<Object[]> c = Comparator.comparing(r -> r[index],
					Comparator.nullsFirst(QFilter::compare));
			order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? c.reversed() : c);
		}
		List<Object[]> sorted = new ArrayList<>(rows);
		sorted.sort(order);
		return new DataSet(rowMeta, sorted);
	}

	public void close() {
	}

	/**
	 * Each left row with each right row whose key equals its key, or with nulls when none does;
	 * the rows hold the left values, then the right ones.
	 */
	public static List<Object[]> leftJoin(RowMeta leftMeta, List<Object[]> left, RowMeta rightMeta,
			List<Object[]> right, String leftKey, String rightKey) {
		int l = leftMeta.getFieldIndex(leftKey);
		int r = rightMeta.getFieldIndex(rightKey);
		int width = rightMeta.getFields().length;
		List<Object[]> joined = new ArrayList<>();
		for (Object[] row : left) {
			List<Object[]> matches = right.stream().filter(o -> row[l] != null && QFilter.same(row[l], o[r])).toList();
			for (Object[] match : matches.isEmpty() ? Collections.singletonList(new Object[width]) : matches) {
				joined.add(Stream.concat(Stream.of(row), Stream.of(match)).toArray());
			}
		}
		return joined;
	}

	/** Rows grouped by equal values of the columns, groups in the order first seen. */
	public static Collection<List<Object[]>> group(RowMeta meta, List<Object[]> rows, String[] columns) {
		int[] indexes = Arrays.stream(columns).mapToInt(meta::getFieldIndex).toArray();
		return rows.stream().collect(Collectors.groupingBy(r -> Arrays.stream(indexes).mapToObj(i -> String.valueOf(r[i])).toList(),
				LinkedHashMap::new, Collectors.toList())).values();
	}

	/** The join being built: keys, then the columns each side keeps. */
	public static class Join {

		private final DataSet left;

		private final DataSet right;

		private String leftKey;

		private String rightKey;

		private String[] leftFields;

		private String[] rightFields;

		Join(DataSet left, DataSet right) {
			this.left = left;
			this.right = right;
		}

		public Join on(String leftKey, String rightKey) {
			this.leftKey = leftKey;
			this.rightKey = rightKey;
			return this;
		}

		public Join select(String[] leftFields, String[] rightFields) {
			this.leftFields = leftFields;
			this.rightFields = rightFields;
			return this;
		}

		public DataSet finish() {
			int width = left.rowMeta.getFields().length;
			List<String> names = new ArrayList<>();
			List<Integer> indexes = new ArrayList<>();
			for (String f : leftFields) {
				names.add(f);
				indexes.add(left.rowMeta.getFieldIndex(f));
			}
			for (String f : rightFields) {
				names.add(f);
				indexes.add(width + right.rowMeta.getFieldIndex(f));
			}
			List<Object[]> rows = leftJoin(left.rowMeta, left.rows, right.rowMeta, right.rows, leftKey, rightKey)
					.stream().map(row -> indexes.stream().map(i -> row[i]).toArray()).toList();
			return new DataSet(new RowMeta(names), rows);
		}
	}
}
