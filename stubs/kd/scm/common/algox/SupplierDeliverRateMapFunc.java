package kd.scm.common.algox;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;

/**
 * Replacement of the SCM common library's on-time rate function: ontimerate = ontimeqty / orderqty
 * x 100 with two decimals, null when orderqty is zero or null.
 */
public class SupplierDeliverRateMapFunc extends GroupReduceFunction {

	private static final long serialVersionUID = 1L;

	private final RowMeta rowMeta;

	public SupplierDeliverRateMapFunc(RowMeta rowMeta) {
		this.rowMeta = rowMeta;
	}

	@Override
	public void reduce(Iterable<RowX> rows, Collector collector) {
		int orderqty = rowMeta.getFieldIndex("orderqty");
		int ontimeqty = rowMeta.getFieldIndex("ontimeqty");
		for (RowX row : rows) {
			BigDecimal ordered = row.getBigDecimal(orderqty);
			BigDecimal ontime = row.getBigDecimal(ontimeqty);
			BigDecimal rate = null;
			if (ordered != null && ordered.signum() != 0) {
				rate = (ontime == null ? BigDecimal.ZERO : ontime).multiply(BigDecimal.valueOf(100))
						.divide(ordered, 2, RoundingMode.HALF_UP);
			}
			row.set(rowMeta.getFieldIndex("ontimerate"), rate);
			collector.collect(row);
		}
	}

	@Override
	public RowMeta getResultRowMeta() {
		return rowMeta;
	}
}
