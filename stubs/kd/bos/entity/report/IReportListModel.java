package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's report list model: the rows on show.
 */
public class IReportListModel {

	private List<DynamicObject> rows = new ArrayList<>();

	public void setRows(List<DynamicObject> rows) {
		this.rows = rows;
	}

	/** null for a row that is not there. */
	public DynamicObject getRowData(int rowIndex) {
		return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
	}
}
