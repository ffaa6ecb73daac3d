/*
 * Plugs the on-time delivery rate report into the report engine's data pipeline. setupCtx reads
 * the PurOrderDeliveryParam stored under its class name and appends page filters built from it.
 * reportParam is set only in setupCtx, so setupCtx has to run before the transform hooks. After
 * union, PurDeliverQtyTransform gets the same param, and after grouping PurDeliverRateTransform is
 * added.
 */
package kd.scm.pur.report.deliveryrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scm.common.util.DateUtil;
import kd.scm.pur.report.deliveryrate.trans.PurDeliverQtyTransform;
import kd.scm.pur.report.deliveryrate.trans.PurDeliverRateTransform;

/**
 * 按时交货率数据处理
 */
public class PurOrderDeliveryHandle implements IReportDataHandle {
	/**
	 * Set in setupCtx and read by the page filter and the quantity transform.
	 */
	private PurOrderDeliveryParam reportParam;

	@Override
	public void setupCtx(ReportDataCtx ctx) {
		this.reportParam = (PurOrderDeliveryParam) ctx.getParam(PurOrderDeliveryParam.class.getName());
		setPageFs(ctx);
	}

	@Override
	public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new PurDeliverQtyTransform(ctx, this.reportParam));
	}

	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new PurDeliverRateTransform());
	}

	@Override
	public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
		// Adds the two fields that getPageFilter filters on and that the form's hyperlinks work
		// from.
		repoColFilter.add("poentryid");
		repoColFilter.add("entrydelidate");
	}

	@Override
	public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx) {
		// Each column is cast to ReportColumn; the three quantity columns become hyperlinks
		// matching the form's click switch.
		for (AbstractReportColumn col : columns) {
			ReportColumn reportCol = (ReportColumn) col;
			String field = reportCol.getFieldKey();
			if ("orderqty".equals(field) || "ontimeqty".equals(field) || "delayqty".equals(field)) {
				reportCol.setHyperlink(true);
			}
			if ("basicunit".equals(field)) {
				reportCol.setHide(true);
			}
		}
		return columns;
	}

	private void setPageFs(ReportDataCtx ctx) {
		List<QFilter> pageFs = ctx.getPageFs();
		// A null list is created and stored so that existing page filters are appended to rather
		// than replaced.
		if (pageFs == null) {
			pageFs = new ArrayList<>();
			ctx.setPageFs(pageFs);
		}
		pageFs.addAll(getPageFilter());
	}

	/**
	 * 大表取数条件
	 */
	private List<QFilter> getPageFilter() {
		List<QFilter> qFilters = new ArrayList<>();
		// The organization filter is always added, while the supplier, date, bill and material
		// filters below apply only when set.
		qFilters.add(new QFilter("org", "in", reportParam.getOrgs()));
		// 排除没有采购订单分录的行
		qFilters.add(new QFilter("poentryid", "!=", "0"));
		// 供应商
		List<Long> spIds = reportParam.getSpIds();
		if (spIds != null && !spIds.isEmpty()) {
			qFilters.add(new QFilter("supplier", "in", spIds));
		}
		// 交货日期
		Date startDate = reportParam.getStartdate();
		if (startDate != null) {
			qFilters.add(new QFilter("entrydelidate", ">=", startDate));
		}
		Date endDate = reportParam.getEnddate();
		if (endDate != null) {
			qFilters.add(new QFilter("entrydelidate", "<=",
					DateUtil.formatEndDate(endDate)));
		}
		// 单据
		List<Long> billids = reportParam.getBillIds();
		if (billids != null && !billids.isEmpty()) {
			qFilters.add(new QFilter("id", "in", billids));
		}
		// 物料
		List<Long> matIds = reportParam.getMatIds();
		if (matIds != null && !matIds.isEmpty()) {
			qFilters.add(new QFilter("material", "in", matIds));
		}
		// 单据状态
		String billstatus = reportParam.getBillstatus();
		// An empty status or A expands to C, D, Z and E, as in the form's hyperlink filters.
		if (StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
			List<String> statusList = new ArrayList<>(4);
			statusList.add("C");
			statusList.add("D");
			statusList.add("Z");
			statusList.add("E");
			qFilters.add(new QFilter("billstatus", "in", statusList));
		} else {
			qFilters.add(new QFilter("billstatus", "=", billstatus));
		}
		return qFilters;
	}
}
