/*
 * Filter form for the purchase order execution report. It hooks F7 selection on the org, supplier,
 * order number and material fields, and hyperlink clicks on the report list. When a query passes
 * the parent's checks, it packs the page's filter values into a PurOrderExecuteParam in the
 * query's custom parameters. Changing the purchase org clears supplier, order number and material.
 * Changing supplier, material or either date clears only the order number, so dependent choices
 * are reset when the filters that scope them change.
 */
package kd.scm.pur.report.execute;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.report.ReportList;
import kd.scm.pur.report.common.PurOrderBaseForm;

public class PurOrderExecuteForm extends PurOrderBaseForm implements ItemClickListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		getRptForm().register(this, "purorg", "bdsupplier", "purbillno", "bdmaterial");
		ReportList reportlist = (ReportList) this.getView().getControl("reportlistap");
		reportlist.addHyperClickListener(this);
	}
	
	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		boolean flag = super.verifyQuery(queryParam);
		if (!flag) {
			return false;
		}
		ReportQueryParam param = getQueryParam();
		PurOrderExecuteParam orderParam = buildReportParams();
		// The key is the class name, the same key PurOrderExecuteHandle.setupCtx uses to read the
		// parameter back.
		param.getCustomParam().put(PurOrderExecuteParam.class.getName(), orderParam);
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
				// Clearing also happens when the new value is null; an unchanged non-null value
				// leaves the dependent fields alone.
				if (newValue == null || !newValue.equals(oldValue)) {
					model.setValue("bdsupplier", null);
					model.setValue("purbillno", null);
					model.setValue("bdmaterial", null);
				}
				break;
			case "bdsupplier":
			case "bdmaterial":
			case "startdate":
			case "enddate":
				// Only the order number depends on these fields, because its lookup is filtered by
				// supplier and date range.
				if (newValue == null || !newValue.equals(oldValue)) {
					model.setValue("purbillno", null);
				}
				break;

		}
	}

	private PurOrderExecuteParam buildReportParams() {
		PurOrderExecuteParam param = new PurOrderExecuteParam();
		getRptForm().buildRptParam(param);
		return param;
	}

}
