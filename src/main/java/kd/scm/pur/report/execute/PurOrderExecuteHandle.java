/*
 * Supplies the data pipeline for the purchase order execution report. setupCtx must run first: it
 * reads the PurOrderExecuteParam stored by the form and appends page filters built from it.
 * modifyBlocks maps the id column through in each source block. transFormAfterGroup adds the check
 * quantity reduction after grouping, and transformResult adds the final sort. buildShowColumn
 * marks drill-down columns as hyperlinks and hides id and currency.
 */
package kd.scm.pur.report.execute;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scm.common.util.DateUtil;
import kd.scm.pur.report.execute.trans.PurOrderCheckQtyTransform;
import kd.scm.pur.report.execute.trans.PurOrderSortTransform;
import kd.scm.pur.report.util.RptForm;

public class PurOrderExecuteHandle implements IReportDataHandle {

	private PurOrderExecuteParam reportParam;

	@Override
	public void setupCtx(ReportDataCtx ctx) {
		// 自定义过滤条件（参数）
		reportParam = (PurOrderExecuteParam) ctx.getParam(PurOrderExecuteParam.class.getName());
		// 添加页面过滤条件（直接添加在查询参数中）
		setPageFs(ctx);
	}

	@Override
	public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
		for (SrcBlockConf blockConf : blockCollector) {
			Map<String, String> colMap = blockConf.getRepoColSrcColMap();
			// id is mapped to itself in both column maps so the order id reaches the result. The
			// sort and RptForm.hyperLinkClick both read it.
			colMap.put(RptForm.ID, RptForm.ID);
			Map<String, String> fullColMap = blockConf.getRepoColFullSrcColMap();
			fullColMap.put(RptForm.ID, RptForm.ID);
		}
	}

	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new PurOrderCheckQtyTransform());
	}

	@Override
	public void transformResult(List<IDataTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new PurOrderSortTransform());
	}

	private void setPageFs(ReportDataCtx ctx) {
		List<QFilter> pageFs = ctx.getPageFs();
		// When the context has no page filter list, a new one is created and installed so the
		// added filters are kept.
		if (pageFs == null) {
			pageFs = new ArrayList<>();
			ctx.setPageFs(pageFs);
		}
		pageFs.addAll(getPageFilter());
	}

	private List<QFilter> getPageFilter() {

		List<QFilter> qFilters = new ArrayList<>();
		// 根据过滤条件动态添加字段
		qFilters.add(new QFilter("org", QCP.in, reportParam.getOrgs()));
		List<Long> spIds = reportParam.getSpIds();
		if (spIds != null && !spIds.isEmpty()) {
			qFilters.add(new QFilter("supplier", QCP.in, spIds));
		}
		Date startDate = reportParam.getStartdate();
		if (startDate != null) {
			qFilters.add(new QFilter("billdate", QCP.large_equals, startDate));
		}
		Date endDate = reportParam.getEnddate();
		if (endDate != null) {
			// The end date goes through DateUtil.formatEndDate before serving as the inclusive
			// upper bound.
			qFilters.add(new QFilter("billdate", QCP.less_equals, DateUtil.formatEndDate(endDate)));
		}
		List<Long> billids = reportParam.getBillIds();
		if (billids != null && !billids.isEmpty()) {
			qFilters.add(new QFilter(RptForm.ID, QCP.in, billids));
		}
		List<Long> matIds = reportParam.getMatIds();
		if (matIds != null && !matIds.isEmpty()) {
			qFilters.add(new QFilter("material", QCP.in, matIds));
		}
		// 单据状态：未选或选"A"时取默认状态集合
		String billstatus = reportParam.getBillstatus();
		// Example: billstatus "C" filters to C only. Null, empty or "A" takes the else branch and
		// filters to any of C, D, Z or E.
		if (!StringUtils.isEmpty(billstatus) && !"A".equals(billstatus)) {
			qFilters.add(new QFilter("billstatus", QCP.equals, billstatus));
		} else {
			List<String> statusList = new ArrayList<>(4);
			statusList.add("C");
			statusList.add("D");
			statusList.add("Z");
			statusList.add("E");
			qFilters.add(new QFilter("billstatus", QCP.in, statusList));
		}
		return qFilters;
	}

	@Override
	public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx) {
		for (AbstractReportColumn col : columns) {
			// The cast requires every column to be a ReportColumn.
			ReportColumn reportCol = (ReportColumn) col;
			String field = reportCol.getFieldKey();
			// These field keys match the cases RptForm.hyperLinkClick opens, so this list and that
			// switch must stay in step.
			if ("billno".equals(field) || "sumoutstockqty".equals(field) || "sumreceiptqty".equals(field)
					|| "suminstockqty".equals(field) || "sumrecretqty".equals(field)
					|| "suminstockretqty".equals(field) || "payableqty".equals(field) || "invoiceqty".equals(field)) {
				reportCol.setHyperlink(true);
			}
			// id stays in the data for sorting and drill-down but is hidden from the user.
			if (RptForm.ID.equals(field) || "curr".equals(field)) {
				reportCol.setHide(true);
			}
		}
		return columns;
	}
}
