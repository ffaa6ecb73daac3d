/*
 * Static helpers for reading report form fields. getBaseDataLongIds reads a multi-select base data
 * field from the view's model as a DynamicObjectCollection. It collects the primary key of the
 * fbasedataid object in each row. isNull checks a field and, when it is empty, shows a localized
 * tip naming the field, using getColDisplayName to look up its display name.
 */
package kd.scm.pur.report.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.report.IReportView;

/**
 * 公共报表工具类
 *
 */
public class RptUtil {

	public static final String F_BASEDATAID = "fbasedataid";

	/**
	 * 判空
	 * 
	 * @param view
	 * @param colName
	 * @return
	 */
	public static boolean isNull(IReportView view, String colName) {
		IDataModel model = view.getModel();
		boolean isNull = model.getValue(colName) == null;
		if (isNull) {
			String displayName = getColDisplayName(model, colName);
			String msg = ResManager.loadResFormat("%1不能为空", "ReportUtil_0", "scm-pur-report", displayName);
			view.showTipNotification(msg);
		}
		return isNull;
	}

	/**
	 * 取基础资料的long类型的主键
	 * 
	 * @param view
	 * @param col
	 * @return
	 */
	public static List<Long> getBaseDataLongIds(IReportView view, String col) {
		return getBaseDataIds(view, col);
	}

	/**
	 * 获取字段displayname
	 * 
	 * @param model
	 * @param colName
	 * @return
	 */
	public static String getColDisplayName(IDataModel model, String colName) {
		MainEntityType type = model.getDataEntityType();
		DynamicProperty pro = type.getProperty(colName);
		// Returns the literal text "null" when the entity has no such property.
		return pro == null ? "null" : pro.getDisplayName().getLocaleValue();
	}

	/**
	 * 取基础资料的实际值（long,string类型...）
	 * 
	 * @param <T>
	 * @param view
	 * @param col
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> getBaseDataIds(IReportView view, String col) {
		// The cast requires a multi-select base data field. Because the cast is unchecked, the
		// element type is whatever the primary keys are, and getBaseDataLongIds relies on them
		// being Long.
		DynamicObjectCollection dys = (DynamicObjectCollection) view.getModel().getValue(col);
		return (List<T>) getBaseDataIds(dys);
	}

	/**
	 * 取基础资料的实际值（long,string类型...）
	 * 
	 * @param <T>
	 * @param dys
	 * @return
	 */
	public static <T> List<T> getBaseDataIds(DynamicObjectCollection dys) {
		List<T> ids = new ArrayList<>(20);
		// A null collection yields an empty list, so this method never returns null.
		if (dys != null) {
			for (DynamicObject dy : dys) {
				// Each row must hold the referenced object under fbasedataid; a row without one
				// throws NullPointerException here.
				ids.add((T) (dy.getDynamicObject(F_BASEDATAID).getPkValue()));
			}
		}
		return ids;
	}
}
