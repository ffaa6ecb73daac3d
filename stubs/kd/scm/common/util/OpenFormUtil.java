package kd.scm.common.util;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;

/**
 * Replacement of the SCM common library's helpers that open a list or a bill from a view.
 */
public class OpenFormUtil {

	public static void openListPage(IReportView view, String entity, ShowType showType, Map<String, Object> params,
			QFilter filter, Object closeCallBack) {
		ListShowParameter parameter = new ListShowParameter();
		parameter.getListFilterParameter().setFilter(filter);
		show(view, parameter, entity, showType, params);
	}

	public static void openBillPage(IReportView view, String entity, Object pk, BillOperationStatus status,
			ShowType showType, Map<String, Object> params, Object closeCallBack) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setPkId(pk);
		parameter.setStatus(status);
		show(view, parameter, entity, showType, params);
	}

	private static void show(IReportView view, FormShowParameter parameter, String entity, ShowType showType,
			Map<String, Object> params) {
		parameter.setFormId(entity);
		parameter.setShowType(showType);
		parameter.setCustomParams(params);
		view.showForm(parameter);
	}
}
