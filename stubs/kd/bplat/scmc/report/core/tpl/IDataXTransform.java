package kd.bplat.scmc.report.core.tpl;

import kd.bos.algox.DataSetX;

/**
 * Stand-in for the report framework's transform of the distributed data set.
 */
public interface IDataXTransform {

	DataSetX doTransform(DataSetX srcData);
}
