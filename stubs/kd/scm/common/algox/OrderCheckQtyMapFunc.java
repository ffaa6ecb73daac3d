package kd.scm.common.algox;

import java.math.BigDecimal;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Replacement of the SCM common library's checked quantity function: payableqty is the sum of
 * materialentry.qty of the entity's documents of status C whose materialentry.pobillno is the
 * row's billno and materialentry.material the row's material.
 */
public class OrderCheckQtyMapFunc extends GroupReduceFunction {

	private static final long serialVersionUID = 1L;

	private final RowMeta rowMeta;

	private final String entity;

	public OrderCheckQtyMapFunc(RowMeta rowMeta, String entity) {
		this.rowMeta = rowMeta;
		this.entity = entity;
	}

	@Override
	public void reduce(Iterable<RowX> rows, Collector collector) {
		int billno = rowMeta.getFieldIndex("billno");
		int material = rowMeta.getFieldIndex("material");
		for (RowX row : rows) {
			QFilter filter = new QFilter("materialentry.pobillno", QCP.equals, row.get(billno));
			if (row.get(material) != null) {
				filter.and("materialentry.material", QCP.equals, row.get(material));
			}
			filter.and("billstatus", QCP.equals, "C");
			BigDecimal sum = BigDecimal.ZERO;
			for (Object[] check : QueryServiceHelper.queryDataSet(null, entity, "materialentry.qty", filter.toArray(), null)
					.getRows()) {
				sum = check[0] == null ? sum : sum.add(new RowX(check).getBigDecimal(0));
			}
			row.set(rowMeta.getFieldIndex("payableqty"), sum);
			collector.collect(row);
		}
	}

	@Override
	public RowMeta getResultRowMeta() {
		return rowMeta;
	}
}
