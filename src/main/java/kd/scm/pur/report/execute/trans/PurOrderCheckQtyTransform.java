/*
 * Reduces the grouped order rows with OrderCheckQtyMapFunc, passing the current row metadata and
 * the pur_check entity name.
 */
package kd.scm.pur.report.execute.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.OrderCheckQtyMapFunc;

public class PurOrderCheckQtyTransform implements IDataXTransform {

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		srcData = srcData.reduceGroup(new OrderCheckQtyMapFunc(srcData.getRowMeta(), "pur_check"));
		return srcData;
	}

}
