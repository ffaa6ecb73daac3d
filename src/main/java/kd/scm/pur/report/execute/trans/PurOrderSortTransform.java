/*
 * Orders the final result by id, then bill date, then material, all in descending order.
 */
package kd.scm.pur.report.execute.trans;

import kd.bos.algo.DataSet;
import kd.bplat.scmc.report.core.tpl.IDataTransform;

public class PurOrderSortTransform implements IDataTransform {

	@Override
	public DataSet doTransform(DataSet srcData) {
		return srcData.orderBy(new String[] { "id desc", "billdate desc", "material desc" });
	}

}
