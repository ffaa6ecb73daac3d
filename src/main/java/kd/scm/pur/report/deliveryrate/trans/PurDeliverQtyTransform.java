/*
 * Adds delivery quantities from a chosen document type to purchase order entry rows, then regroups
 * them per order entry. The constructor stores the report context and parameters. doTransform
 * builds a filter from those parameters and reads bill date, order entry id and base quantity from
 * the entity named by the parameter's entity type. It left-joins those rows onto the source by
 * poentryid and reduces each group with SupplierDeliverQtyMapFunc.
 */
package kd.scm.pur.report.deliveryrate.trans;

import java.util.List;

import kd.bos.algo.input.OrmInput;
import kd.bos.algox.DataSetX;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.SupplierDeliverQtyMapFunc;
import kd.scm.pur.report.util.RptParam;

/**
 * 准时交货率-交货数量取值提取类
 *
 */
public class PurDeliverQtyTransform implements IDataXTransform {

	private ReportDataCtx ctx;

	private RptParam reportParam;

	private static final String[] GROUP_COLS = {"org", "supplier", "material", "materialnametext", "materialmodel",
			"orderqty", "poentryid" };

	public PurDeliverQtyTransform(ReportDataCtx ctx, RptParam reportParam) {
		super();
		this.ctx = ctx;
		this.reportParam = reportParam;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		// 添加查询条件
		QFilter qFilter = new QFilter("org", "in", reportParam.getOrgs());
		List<Long> spIds = reportParam.getSpIds();
		if (spIds != null && !spIds.isEmpty()) {
			qFilter.and(new QFilter("supplier", "in", spIds));
		}
		List<Long> matIds = reportParam.getMatIds();
		if (matIds != null && !matIds.isEmpty()) {
			qFilter.and(new QFilter("materialentry.material", "in", matIds));
		}
		// 收货单过滤掉退货数据，其他单据不操作
		if ("pur_receipt".equals(reportParam.getEntitytype())) {
			qFilter.and(new QFilter("isreturn", QCP.equals, Boolean.FALSE));
		}

		// 查询服务
		String selectFields = "billdate," + "materialentry.poentryid poentryid_right," + "materialentry.basicqty basicqty";
		OrmInput input = new OrmInput("PurDeliverTransform", reportParam.getEntitytype(), selectFields, qFilter.toArray());

		String joinRightField = "poentryid_right";
		DataSetX subData = ctx.getCurrentJob().fromInput(input);
		// A left join keeps order entries that have no matching delivery rows. The right-side key
		// column is removed after the join, so only the source's poentryid remains.
		srcData = srcData.leftJoin(subData).on("poentryid", joinRightField).removeFields(joinRightField);

		// GROUP_COLS includes poentryid, so each order entry forms its own group. The map function
		// gets the row metadata of the joined data set.
		srcData = srcData.groupBy(GROUP_COLS)
				.reduceGroup(new SupplierDeliverQtyMapFunc(srcData.getRowMeta()));
		return srcData;
	}

}
