package kd.bplat.scmc.report.core.tpl;

import kd.bos.algo.DataSet;

/**
 * Stand-in for the report framework's transform of the result data set.
 */
public interface IDataTransform {

	DataSet doTransform(DataSet srcData);
}
