/*
 * Shared helper for purchase report forms, bound to one report view and working through its model
 * and page cache. It registers F7 listeners and narrows F7 lookups to permitted orgs and chosen
 * filters. It sets the default org and date range and copies the filter fields into an RptParam
 * for the query. It turns hyperlink clicks on report rows into an opened order or filtered lists
 * of related documents. Permitted purchase orgs are fetched once, then cached as JSON under
 * PERMISSION_PUR_ORG; initOrg and the org F7 filter both read them.
 */
package kd.scm.pur.report.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.common.util.OrgUtil;

/**
 * 公共表单处理类
 * 
 *
 */
public class RptForm {

	private IReportView view;

	public RptForm(IReportView view) {
		this.view = view;
	}

	private static final String PUR_ORG = "purorg";

	private static final String BD_SUPPLIER = "bdsupplier";

	private static final String PUR_BILLNO = "purbillno";

	private static final String BD_MATERIAL = "bdmaterial";

	public static final String PERMISSION_PUR_ORG = "hasPermissionPurOrg";

	public static final String ID = "id";

	/**
	 * 注册主属性的f7
	 * 
	 * @param selectListener
	 * @param f7Name
	 *            主属性
	 */
	public void register(BeforeF7SelectListener selectListener, String... f7Name) {
		BasedataEdit f7 = null;
		for (int i = 0; i < f7Name.length; i++) {
			// The listener is cast to AbstractFormPlugin to look up controls, so callers must pass
			// a form plugin. Names with no control are skipped.
			f7 = (BasedataEdit) ((AbstractFormPlugin) selectListener).getControl(f7Name[i]);
			if (f7 != null) {
				f7.addBeforeF7SelectListener(selectListener);
			}
		}
	}

	/**
	 * 报表超链接点击跳转
	 * 
	 * @param evt
	 */
	public void hyperLinkClick(HyperLinkClickEvent evt) {
		ReportList reportList = (ReportList) evt.getSource();
		int rowIndex = evt.getRowIndex();
		IReportListModel reportModel = reportList.getReportModel();
		DynamicObject rowData = reportModel.getRowData(rowIndex);
		// No row at the clicked index means there is nothing to open.
		if (rowData == null) {
			return;
		}
		// 本报表bill_id是字符串类型的
		String billIdStr = rowData.getString(RptForm.ID);
		String billno = rowData.getString("billno");
		DynamicObject material = rowData.getDynamicObject("material");
		// materialId stays null when the row has no material, and getQFilter then leaves out the
		// material condition.
		Long materialId = material == null ? null : material.getLong("id");
		if (billIdStr == null || StringUtils.isEmpty(billIdStr)) {
			return;
		}
		IDataModel model = this.view.getModel();

		// 联查参数中带上时间范围
		Map<String, Object> paramMap = new HashMap<>(2);
		// The list's date window runs from the start date to one year past the end date, as day
		// strings.
		paramMap.put("fromdate", DateUtil.date2str((Date) model.getValue("startdate"), "yyyy-MM-dd"));
		paramMap.put("todate", DateUtil.date2str(DateUtil.addYear((Date) model.getValue("enddate"), 1), "yyyy-MM-dd"));
		DynamicObject org = rowData.getDynamicObject("org");
		// org is read without a null check, so each clickable row must carry an org.
		paramMap.put("purOrgId", org.getString("id"));
		// Long.valueOf throws NumberFormatException if the id string is not numeric.
		Long billid = Long.valueOf(billIdStr);
		String fieldName = evt.getFieldName();
		switch (fieldName) {
			// The order number opens the order itself in view mode. Each other case opens a list
			// filtered by order number, material and status C.
			case "billno":
				OpenFormUtil.openBillPage(this.view, "pur_order", billid, BillOperationStatus.VIEW,
						ShowType.MainNewTabPage, null, null);
				break;
			case "sumoutstockqty":
				OpenFormUtil.openListPage(this.view, "pur_saloutstock", ShowType.MainNewTabPage,
						paramMap, getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId),
						null);
				break;
			case "sumreceiptqty":
				OpenFormUtil.openListPage(this.view, "pur_receipt", ShowType.MainNewTabPage,
						paramMap, getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId),
						null);
				break;
			case "suminstockqty":
				OpenFormUtil.openListPage(this.view, "pur_instock", ShowType.MainNewTabPage,
						paramMap, getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId),
						null);
				break;
			case "sumrecretqty":
				OpenFormUtil.openListPage(this.view, "pur_receipt_return", ShowType.MainNewTabPage,
						paramMap, getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId),
						null);
				break;
			case "suminstockretqty":
				OpenFormUtil.openListPage(this.view, "pur_return", ShowType.MainNewTabPage,
						paramMap, getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId),
						null);
				break;
			case "payableqty":
				OpenFormUtil.openListPage(this.view, "pur_check", ShowType.MainNewTabPage,
						paramMap, getQFilter("materialentry.pobillno", billno, "materialentry.material", materialId),
						null);
				break;
			case "invoiceqty":
				// Invoices use date-and-time strings instead of day strings, and their entry and
				// field names differ from the other documents.
				paramMap.put("fromdate",
						DateUtil.date2str((Date) model.getValue("startdate"), "yyyy-MM-dd HH:mm:ss"));
				paramMap.put("todate", DateUtil.date2str(DateUtil.addYear((Date) model.getValue("enddate"), 1),
						"yyyy-MM-dd HH:mm:ss"));

				OpenFormUtil.openListPage(this.view, "pur_invoice", ShowType.MainNewTabPage,
						paramMap, getQFilter("entryentity1.pobillno1", billno, "entryentity1.material1", materialId),
						null);
			default:
				break;
		}
	}

	/**
	 * f7添加过滤条件
	 * 
	 * @param e
	 * @param model
	 */
	public void beforeF7Select(BeforeF7SelectEvent e, IDataModel model) {
		String fieldKey = e.getProperty().getName();
		List<Long> orgIds = new ArrayList<>(0);
		// Supplier, order number and material lookups depend on the chosen purchase orgs. With
		// none chosen, a tip is shown and the F7 is cancelled.
		if (BD_SUPPLIER.equals(fieldKey) || PUR_BILLNO.equals(fieldKey) || BD_MATERIAL.equals(fieldKey)) {
			orgIds = getOrgIds();
			if (orgIds == null || orgIds.isEmpty()) {
				view.showTipNotification(ResManager.loadKDString("请选择采购组织。", "PurOrderExecutePlugin_0", "scm-pur-report"));
				e.setCancel(true);
				return;
			}
		}
		// The cast assumes the F7 opens a list, so its show parameter is a ListShowParameter.
		ListFilterParameter showParameter = ((ListShowParameter) e.getFormShowParameter()).getListFilterParameter();
		switch (fieldKey) {
			case PUR_ORG:
				// The org lookup is limited to the permitted org ids from getHasPermissionOrg.
				showParameter.setFilter(new QFilter("id", QCP.in, getHasPermissionOrg()));
				break;
			case BD_SUPPLIER:
				// Supplier and material lists are limited to base data visible to the chosen orgs.
				showParameter.getQFilters().add(BaseDataServiceHelper.getBaseDataFilter("bd_supplier", orgIds, false));
				break;
			case BD_MATERIAL:
				showParameter.getQFilters().add(BaseDataServiceHelper.getBaseDataFilter("bd_material", orgIds, false));
				break;
			case PUR_BILLNO:
				// The order number lookup mirrors the report's page filters: org, optional
				// supplier and the inclusive date range.
				showParameter.getQFilters().add(new QFilter("org", QCP.in, orgIds));
				List<Long> spIds = getSpIds();
				if (spIds != null && !spIds.isEmpty()) {
					showParameter.getQFilters().add(new QFilter("supplier", QCP.in, spIds));
				}
				Date startDate = (Date) model.getValue("startdate");
				if (startDate != null) {
					showParameter.getQFilters().add(new QFilter("billdate", QCP.large_equals, startDate));
				}
				Date endDate = (Date) model.getValue("enddate");
				if (endDate != null) {
					showParameter.getQFilters().add(new QFilter("billdate", QCP.less_equals, DateUtil.formatEndDate(endDate)));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化界面数据源
	 */
	public void initPage() {
		// 初始化采购组织，选默认的采购组织
		initOrg();
		// 起止日期都为空时，默认为一个月前至今天
		IDataModel model = this.view.getModel();
		Object startdate = model.getValue("startdate");
		Object enddate = model.getValue("enddate");
		// Defaults apply only when both dates are empty; a single set date is kept. The end
		// becomes today through formatEndDate, and the start becomes one month earlier through
		// formatStartDate.
		if (startdate == null && enddate == null) {
			Date today = TimeServiceHelper.today();
			today = DateUtil.formatEndDate(today);
			model.setValue("enddate", today);
			today = DateUtil.formatStartDate(DateUtil.addMonth(today, -1));
			model.setValue("startdate", today);
		}
	}

	public void initOrg() {
		// 采购组织与权限控制默认取交集
		List<Long> orgIds = getHasPermissionOrg();
		initOrg(orgIds);
	}

	/**
	 * 初始化采购组织，默认取用户登录的组织
	 */
	public void initOrg(List<Long> orgIds) {
		Object[] ids = null;
		Long orgId = RequestContext.get().getOrgId();
		// The field is set to the login org only if that org is among the permitted orgs;
		// otherwise ids stays null and the field is left empty.
		if (orgIds != null && orgIds.size() > 0 && orgIds.contains(orgId)) {
			ids = new Object[] { orgId };
		}
		IDataModel model = this.view.getModel();
		model.setValue(RptForm.PUR_ORG, ids);
	}

	/**
	 * 获取采购组织id集合
	 * 
	 * @return
	 */
	public List<Long> getOrgIds() {
		return RptUtil.getBaseDataLongIds(view, RptForm.PUR_ORG);
	}

	/**
	 * 获取供应商id集合
	 * 
	 * @return
	 */
	public List<Long> getSpIds() {

		// The entity is checked for the field first, and null is returned when it is absent, so
		// forms without a supplier field still work. Callers treat null like an empty list.
		Object property = this.view.getModel().getDataEntity(true).getDynamicObjectType().getProperty(RptForm.BD_SUPPLIER);
		if (property != null) {
			return RptUtil.getBaseDataLongIds(view, RptForm.BD_SUPPLIER);
		}
		return null;
	}

	/**
	 * 获取物料id集合
	 * 
	 * @return
	 */
	public List<Long> getMatIds() {
		return RptUtil.getBaseDataLongIds(view, RptForm.BD_MATERIAL);
	}

	/**
	 * 获取采购订单id集合
	 * 
	 * @return
	 */
	public List<Long> getBillIds() {
		Object property = this.view.getModel().getDataEntity(true).getDynamicObjectType().getProperty(RptForm.PUR_BILLNO);
		if (property != null) {
			return RptUtil.getBaseDataLongIds(view, RptForm.PUR_BILLNO);
		}
		return null;
	}

	/**
	 * 取有权限的采购组织
	 * 
	 * @return
	 */
	public List<Long> getHasPermissionOrg() {
		List<Long> purOrgIds = null;
		// An empty cached string counts as a miss: OrgUtil is queried and the result is stored. A
		// hit deserializes the JSON list.
		String idStr = view.getPageCache().get(PERMISSION_PUR_ORG);
		if (StringUtils.isEmpty(idStr)) {
			purOrgIds = OrgUtil.getUserHasAllPurPermissionOrgs();
			view.getPageCache().put(PERMISSION_PUR_ORG, SerializationUtils.toJsonString(purOrgIds));
		} else {
			purOrgIds = SerializationUtils.fromJsonStringToList(idStr, Long.class);
		}
		return purOrgIds;
	}

	private QFilter getQFilter(String billnoKey, String billnoValue, String materialKey, Long materialId) {
		QFilter qFilter = new QFilter(billnoKey, QCP.equals, billnoValue);
		if (materialId != null) {
			qFilter.and(materialKey, QCP.equals, materialId);
		}
		// 只取单据状态为C的单据
		qFilter.and("billstatus", QCP.equals, "C");
		return qFilter;
	}

	/**
	 * 封装查询条件
	 * 
	 * @param reportParam
	 */
	public void buildRptParam(RptParam reportParam) {
		// 封装查询条件
		reportParam.setOrgs(getOrgIds());
		reportParam.setSpIds(getSpIds());
		reportParam.setMatIds(getMatIds());
		reportParam.setBillIds(getBillIds());
		IDataModel model = view.getModel();
		reportParam.setStartdate((Date) model.getValue("startdate"));
		reportParam.setEnddate((Date) model.getValue("enddate"));
		reportParam.setBillstatus((String) model.getValue("billstatus"));
	}

}
