package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.report.IReportView;

/**
 * Stand-in for the host platform's form plug-in: the view that the host sets and the form events,
 * which do nothing here.
 */
public abstract class AbstractFormPlugin {

	private IReportView view;

	public void setView(IReportView view) {
		this.view = view;
	}

	public IReportView getView() {
		return view;
	}

	public IDataModel getModel() {
		return view.getModel();
	}

	public Map<String, String> getPageCache() {
		return view.getPageCache();
	}

	@SuppressWarnings("unchecked")
	public <T> T getControl(String key) {
		return (T) view.getControl(key);
	}

	public void registerListener(EventObject e) {
	}

	public void afterCreateNewData(EventObject e) {
	}

	public void afterBindData(EventObject e) {
	}

	public void propertyChanged(PropertyChangedArgs e) {
	}

	public void afterDeleteRow(AfterDeleteRowEventArgs e) {
	}
}
