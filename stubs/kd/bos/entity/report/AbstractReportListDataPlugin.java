package kd.bos.entity.report;

import kd.bos.algo.DataSet;

/**
 * Stand-in for the host platform's report list data plug-in.
 */
public abstract class AbstractReportListDataPlugin {

	public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable;
}
