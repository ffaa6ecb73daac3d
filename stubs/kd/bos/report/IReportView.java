package kd.bos.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;

/**
 * Stand-in for the host platform's report view: the model, the controls and the page cache. Tips,
 * visibility, enablement and shown forms are recorded for the host to print.
 */
public class IReportView {

	private final IDataModel model;

	private final Map<String, Object> controls;

	private final Map<String, String> pageCache = new HashMap<>();

	private final List<Object> records = new ArrayList<>();

	public IReportView(IDataModel model, Map<String, Object> controls) {
		this.model = model;
		this.controls = controls;
	}

	public IDataModel getModel() {
		return model;
	}

	public Object getControl(String key) {
		return controls.get(key);
	}

	public Map<String, String> getPageCache() {
		return pageCache;
	}

	public void showTipNotification(String message) {
		records.add("tip: " + message);
	}

	public void setVisible(Boolean visible, String... keys) {
		records.add("visible " + visible + ": " + String.join(",", keys));
	}

	public void setEnable(Boolean enable, int row, String... keys) {
		records.add("enable " + enable + " row " + row + ": " + String.join(",", keys));
	}

	public void showForm(FormShowParameter parameter) {
		records.add(parameter);
	}

	/** What was recorded since the last call: texts and shown forms. */
	public List<Object> takeRecords() {
		List<Object> taken = new ArrayList<>(records);
		records.clear();
		return taken;
	}
}
