package kd.scm.common.algox;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.scm.common.util.DateUtil;

/**
 * Replacement of the SCM common library's delivered quantity function. A group is one order line
 * with its joined documents (billdate, basicqty); it emits the line once with ontimeqty, the
 * quantity of documents dated, to the day, on or before entrydelidate, and delayqty, those dated
 * after it. A document or line without a date counts in neither.
 */
public class SupplierDeliverQtyMapFunc extends GroupReduceFunction {

	private static final long serialVersionUID = 1L;

	private final RowMeta rowMeta;

	public SupplierDeliverQtyMapFunc(RowMeta rowMeta) {
		this.rowMeta = rowMeta;
	}

	@Override
	public void reduce(Iterable<RowX> rows, Collector collector) {
		int billdate = rowMeta.getFieldIndex("billdate");
		int entrydelidate = rowMeta.getFieldIndex("entrydelidate");
		int basicqty = rowMeta.getFieldIndex("basicqty");
		BigDecimal ontime = BigDecimal.ZERO;
		BigDecimal delay = BigDecimal.ZERO;
		RowX line = null;
		for (RowX row : rows) {
			line = line == null ? row.copy() : line;
			Date billDate = (Date) row.get(billdate);
			Date deliveryDate = (Date) row.get(entrydelidate);
			BigDecimal qty = row.getBigDecimal(basicqty);
			if (billDate != null && deliveryDate != null && qty != null) {
				if (day(billDate).compareTo(day(deliveryDate)) <= 0) {
					ontime = ontime.add(qty);
				} else {
					delay = delay.add(qty);
				}
			}
		}
		line.set(rowMeta.getFieldIndex("ontimeqty"), ontime);
		line.set(rowMeta.getFieldIndex("delayqty"), delay);
		collector.collect(line);
	}

	private static Date day(Date date) {
		return DateUtil.string2date(DateUtil.date2str(date, "yyyy-MM-dd"), "yyyy-MM-dd");
	}

	@Override
	public RowMeta getResultRowMeta() {
		return rowMeta;
	}
}
