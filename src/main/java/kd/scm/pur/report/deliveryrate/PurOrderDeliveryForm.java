/*
 * Drives the on-time delivery rate report form: it checks the query conditions, clears dependent
 * filters when the purchasing organization changes, and turns clicks on quantity cells into
 * filtered list pages. verifyQuery stores a PurOrderDeliveryParam built from the form under that
 * class's name in the custom parameters, the same key the data handle's setupCtx reads. For
 * orderqty, hyperLinkClick opens the purchase orders behind the row. For ontimeqty and delayqty,
 * it opens documents of the chosen statistics basis whose order entries were received on time or
 * late.
 */
package kd.scm.pur.report.deliveryrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.pur.report.common.PurOrderBaseForm;

/**
 * 按时交货率报表表单
 */
public class PurOrderDeliveryForm extends PurOrderBaseForm implements ItemClickListener {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		getRptForm().register(this, "purorg", "bdsupplier", "bdmaterial");
		ReportList reportlist = (ReportList) this.getView().getControl("reportlistap");
		// Clicks on hyperlinked report cells are routed to hyperLinkClick below.
		reportlist.addHyperClickListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent evt) {
		ReportList reportList = (ReportList) evt.getSource();
		int rowIndex = evt.getRowIndex();
		IReportListModel reportModel = reportList.getReportModel();
		DynamicObject rowData = reportModel.getRowData(rowIndex);
		IDataModel model = getModel();
		// The list page range runs from the start date to one year past the end date, both
		// formatted as yyyy-MM-dd.
		Map<String, Object> paramMap = new HashMap<>(2);
		paramMap.put("fromdate",
				DateUtil.date2str((Date) model.getValue("startdate"), "yyyy-MM-dd"));
		paramMap.put("todate",
				DateUtil.date2str(DateUtil.addYear((Date) model.getValue("enddate"), 1), "yyyy-MM-dd"));
		DynamicObject org = rowData.getDynamicObject("org");
		paramMap.put("purOrgId", org.getString("id"));
		String fieldName = evt.getFieldName();
		// Only the three columns the data handle marks as hyperlinks lead anywhere; any other
		// field falls through to the default branch and does nothing.
		switch (fieldName) {
		case "orderqty":
			// 采购订单
			String billstatus = (String) model.getValue("billstatus");
			List<String> statusList = new ArrayList<>(4);
			// An empty status or A widens to the four statuses C, D, Z and E, the same set
			// getHyperLinkQFilter applies, and any other value is passed alone.
			if (StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
				statusList.add("C");
				statusList.add("D");
				statusList.add("Z");
				statusList.add("E");
			} else {
				statusList.add(billstatus);
			}
			paramMap.put("billstatus", StringUtils.join(statusList.toArray(new String[statusList.size()]), ","));
			OpenFormUtil.openListPage(this.getView(), "pur_order", ShowType.MainNewTabPage, paramMap,
					getQFilter(rowData), null);
			break;
		case "ontimeqty":
			// 按时交货所跳转到的单据
			OpenFormUtil.openListPage(this.getView(), (String) this.getModel().getValue("entitytype"),
					ShowType.MainNewTabPage, paramMap, getQFilter(rowData, false), null);
			break;
		case "delayqty":
			OpenFormUtil.openListPage(this.getView(), (String) this.getModel().getValue("entitytype"),
					ShowType.MainNewTabPage, paramMap, getQFilter(rowData, true), null);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		// The base checks run first, and a failure there stops the query before the statistics
		// basis is checked.
		boolean flag = super.verifyQuery(queryParam);
		if (!flag) {
			return false;
		}
		FilterInfo filter = queryParam.getFilter();
		String entitytype = filter.getString("entitytype");
		// entitytype is required because the hyperlinks and getQFilter query that document type by
		// name.
		if (StringUtils.isEmpty(entitytype)) {
			getView().showTipNotification(
					ResManager.loadKDString("请选择统计依据。", "PurOrderDeliveryForm_0", "scm-scp-report"));
			return false;
		}
		ReportQueryParam param = getQueryParam();
		PurOrderDeliveryParam orderParam = buildReportParams();
		param.getCustomParam().put(PurOrderDeliveryParam.class.getName(), orderParam);
		return true;
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		IDataModel model = this.getModel();
		String key = e.getProperty().getName();
		ChangeData[] changeData = e.getChangeSet();
		Object newValue = changeData[0].getNewValue();
		Object oldValue = changeData[0].getOldValue();
		switch (key) {
		case "purorg":
			// Only the first change in the set is examined; clearing an unchanged organization is
			// skipped so existing supplier and material picks survive.
			if (newValue == null || !newValue.equals(oldValue)) {
				model.setValue("bdsupplier", null);
				model.setValue("bdmaterial", null);
			}
			break;
		default:
			break;
		}
	}

	private PurOrderDeliveryParam buildReportParams() {
		PurOrderDeliveryParam param = new PurOrderDeliveryParam();
		// Common fields are filled by the report form helper before entitytype is added on top.
		getRptForm().buildRptParam(param);
		param.setEntitytype((String) this.getModel().getValue("entitytype"));
		return param;
	}

	/**
	 * 按入库日期及交货日期跳转
	 */
	private QFilter getQFilter(DynamicObject rowData, boolean delayFlag) {
		// Finds the order entries behind the clicked row, then the documents of the chosen type
		// that reference them, and keeps the entries whose timing matches delayFlag.
		QFilter qFilter = getHyperLinkQFilter(rowData);
		log.info("采购订单条件：" + qFilter);
		DynamicObjectCollection dynList = QueryServiceHelper.query("pur_order",
				"id,materialentry.poentryid poentryid,materialentry.entrydelidate entrydelidate", qFilter.toArray());
		Map<String, DynamicObject> poentryIdMap = new HashMap<>(10);
		// Keyed by entry id so each received document can look up its delivery date; a repeated id
		// keeps the last row.
		dynList.forEach(t -> poentryIdMap.put(t.getString("poentryid"), t));
		String billNumber = (String) getModel().getValue("entitytype");
		DynamicObjectCollection instockList = QueryServiceHelper.query(billNumber,
				"id,billdate,materialentry.poentryid poentryid",
				new QFilter("materialentry.poentryid", "in", poentryIdMap.keySet()).toArray());
		Set<String> poentryIds = new HashSet<>(poentryIdMap.size());
		instockList.forEach(t -> {
			String poentryid = t.getString("poentryid");
			Date billdate = t.getDate("billdate");
			Date entrydelidate = poentryIdMap.get(poentryid).getDate("entrydelidate");
			if (billdate != null && entrydelidate != null) {
				// Both dates are cut to the day, so a receipt at 15:00 on the delivery day counts
				// as on time and not as delayed.
				billdate = DateUtil.string2date(DateUtil.date2str(billdate, "yyyy-MM-dd"),
						"yyyy-MM-dd");
				entrydelidate = DateUtil.string2date(DateUtil.date2str(entrydelidate, "yyyy-MM-dd"),
						"yyyy-MM-dd");
				// delayFlag true keeps bill dates strictly after the delivery date, and false
				// keeps dates on or before it, so each compared entry lands in exactly one list.
				if (delayFlag) {
					if (billdate.compareTo(entrydelidate) > 0) {
						poentryIds.add(poentryid);
					}
				} else {
					if (billdate.compareTo(entrydelidate) <= 0) {
						poentryIds.add(poentryid);
					}
				}
			}
		});
		DynamicObject org = rowData.getDynamicObject("org");
		DynamicObject supplier = rowData.getDynamicObject("supplier");
		DynamicObject material = rowData.getDynamicObject("material");
		// This target filter uses purorg, while the order query above uses org.
		QFilter qFilters = new QFilter("purorg", "=", org.getLong("id"));
		qFilters.and("supplier", "=", supplier.getLong("id"));
		if (material != null) {
			qFilters.and("materialentry.material", "=", material.getLong("id"));
		} else {
			// Rows with no material match only entries whose material id is 0.
			qFilters.and("materialentry.material", "=", 0L);
		}
		qFilters.and("materialentry.poentryid", "in", poentryIds);
		log.info("采购收货/入库跳转条件：" + qFilters);
		return qFilters;
	}

	/**
	 * 采购订单跳转条件
	 */
	private QFilter getQFilter(DynamicObject rowData) {
		// The list is filtered on entry ids alone, because the row, date and status conditions
		// were already applied in this query.
		QFilter qFilter = getHyperLinkQFilter(rowData);
		// 采购订单单据体主键集合
		DynamicObjectCollection dynList = QueryServiceHelper.query("pur_order",
				"id,materialentry.poentryid poentryid", qFilter.toArray());
		Set<String> poentryIds = new HashSet<>(dynList.size());
		dynList.forEach(t -> poentryIds.add(t.getString("poentryid")));
		log.info("采购订单跳转条件：" + dynList);
		return new QFilter("materialentry.poentryid", "in", poentryIds);
	}

	/**
	 * Rebuilds the row's organization, supplier and material plus the form's delivery date range
	 * and status, matching the handle's page filter.
	 */
	private QFilter getHyperLinkQFilter(DynamicObject rowData) {
		DynamicObject org = rowData.getDynamicObject("org");
		DynamicObject supplier = rowData.getDynamicObject("supplier");
		DynamicObject material = rowData.getDynamicObject("material");
		QFilter qFilters = new QFilter("org", "=", org.getLong("id"));
		qFilters.and("supplier", "=", supplier.getLong("id"));
		if (material != null) {
			qFilters.and("materialentry.material", "=", material.getLong("id"));
		} else {
			qFilters.and("materialentry.material", "=", 0L);
		}
		IDataModel model = getView().getModel();
		Date startDate = (Date) model.getValue("startdate");
		Date endDate = (Date) model.getValue("enddate");
		if (startDate != null) {
			qFilters.and(new QFilter("materialentry.entrydelidate", ">=", startDate));
		}
		if (endDate != null) {
			// The end date passes through DateUtil.formatEndDate, as in the handle's page filter.
			qFilters.and(new QFilter("materialentry.entrydelidate", "<=",
					DateUtil.formatEndDate(endDate)));
		}
		String billstatus = (String) model.getValue("billstatus");
		if (StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
			List<String> statusList = new ArrayList<>(4);
			statusList.add("C");
			statusList.add("D");
			statusList.add("Z");
			statusList.add("E");
			qFilters.and(new QFilter("billstatus", "in", statusList));
		} else {
			qFilters.and(new QFilter("billstatus", "=", billstatus));
		}
		return qFilters;
	}
}
