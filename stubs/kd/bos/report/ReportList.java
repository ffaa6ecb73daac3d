package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.IReportListModel;
import kd.bos.form.events.HyperLinkClickListener;

/**
 * Stand-in for the host platform's report list control.
 */
public class ReportList {

	private final List<HyperLinkClickListener> listeners = new ArrayList<>();

	private final IReportListModel reportModel = new IReportListModel();

	public void addHyperClickListener(HyperLinkClickListener listener) {
		listeners.add(listener);
	}

	public List<HyperLinkClickListener> getHyperClickListeners() {
		return listeners;
	}

	public IReportListModel getReportModel() {
		return reportModel;
	}
}
