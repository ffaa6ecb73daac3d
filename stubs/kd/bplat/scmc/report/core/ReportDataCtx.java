package kd.bplat.scmc.report.core;

import java.util.List;
import java.util.Map;

import kd.bos.algox.JobSession;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the report framework's data context: the query's custom params, the page filters
 * and the current job.
 */
public class ReportDataCtx {

	private final Map<String, Object> params;

	private final JobSession currentJob = new JobSession();

	private List<QFilter> pageFs;

	public ReportDataCtx(Map<String, Object> params) {
		this.params = params;
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public List<QFilter> getPageFs() {
		return pageFs;
	}

	public void setPageFs(List<QFilter> pageFs) {
		this.pageFs = pageFs;
	}

	public JobSession getCurrentJob() {
		return currentJob;
	}
}
