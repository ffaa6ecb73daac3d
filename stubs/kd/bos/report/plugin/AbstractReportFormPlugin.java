package kd.bos.report.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the host platform's report form plug-in: the query parameter that the host sets
 * and the report events, which do nothing here.
 */
public abstract class AbstractReportFormPlugin extends AbstractFormPlugin {

	private ReportQueryParam queryParam;

	public void setQueryParam(ReportQueryParam queryParam) {
		this.queryParam = queryParam;
	}

	public ReportQueryParam getQueryParam() {
		return queryParam;
	}

	public boolean verifyQuery(ReportQueryParam queryParam) {
		return true;
	}

	public void beforeQuery(ReportQueryParam queryParam) {
	}

	public void setMergeColums(List<String> columns) {
	}

	public void loadOtherEntryFilter(DynamicObject scheme) {
	}
}
