/*
 * Runs SupplierDeliverRateMapFunc over the incoming rows through reduceGroup, giving it the
 * current row metadata, and returns the reduced data set.
 */
package kd.scm.pur.report.deliveryrate.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.SupplierDeliverRateMapFunc;

/**
 * 准时交货率-交货率取值提取类
 *
 */
public class PurDeliverRateTransform implements IDataXTransform {

	@Override
	public DataSetX doTransform(DataSetX srcData) {

		srcData = srcData.reduceGroup(new SupplierDeliverRateMapFunc(srcData.getRowMeta()));
		return srcData;
	}

}
