package kd.bos.algox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;

/**
 * Stand-in for the host platform's distributed data set, held in memory in one piece.
 */
public class DataSetX {

	private final RowMeta rowMeta;

	private final List<Object[]> rows;

	public DataSetX(RowMeta rowMeta, List<Object[]> rows) {
		this.rowMeta = rowMeta;
		this.rows = rows;
	}

	public RowMeta getRowMeta() {
		return rowMeta;
	}

	public List<Object[]> getRows() {
		return rows;
	}

	public Join leftJoin(DataSetX right) {
		return new Join(this, right);
	}

	public DataSetX removeFields(String... names) {
		List<String> kept = new ArrayList<>(rowMeta.getFieldNames());
		kept.removeAll(Arrays.asList(names));
		int[] indexes = kept.stream().mapToInt(rowMeta::getFieldIndex).toArray();
		return new DataSetX(new RowMeta(kept),
				rows.stream().map(r -> Arrays.stream(indexes).mapToObj(i -> r[i]).toArray()).toList());
	}

	public Grouped groupBy(String[] columns) {
		return new Grouped(this, columns);
	}

	/** Without a groupBy all rows are one group. */
	public DataSetX reduceGroup(GroupReduceFunction function) {
		return reduce(List.of(rows), function);
	}

	private static DataSetX reduce(Iterable<List<Object[]>> groups, GroupReduceFunction function) {
		List<Object[]> result = new ArrayList<>();
		for (List<Object[]> group : groups) {
			function.reduce(group.stream().map(RowX::new).toList(), row -> result.add(row.values()));
		}
		return new DataSetX(function.getResultRowMeta(), result);
	}

	/** The left join being built; on() finishes it with the left fields, then the right ones. */
	public static class Join {

		private final DataSetX left;

		private final DataSetX right;

		Join(DataSetX left, DataSetX right) {
			this.left = left;
			this.right = right;
		}

		public DataSetX on(String leftKey, String rightKey) {
			List<String> names = new ArrayList<>(left.rowMeta.getFieldNames());
			names.addAll(right.rowMeta.getFieldNames());
			return new DataSetX(new RowMeta(names),
					DataSet.leftJoin(left.rowMeta, left.rows, right.rowMeta, right.rows, leftKey, rightKey));
		}
	}

	/** Rows grouped by equal values of the columns (DataSet.group). */
	public static class Grouped {

		private final DataSetX data;

		private final String[] columns;

		Grouped(DataSetX data, String[] columns) {
			this.data = data;
			this.columns = columns;
		}

		public DataSetX reduceGroup(GroupReduceFunction function) {
			return reduce(DataSet.group(data.rowMeta, data.rows, columns), function);
		}
	}
}
