/*
 * Getters cast the stored value; a missing key gives null.
 */
package kd.bos.entity.report;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the host platform's report filter: the filter form's values and the common filter
 * items.
 */
public class FilterInfo {

	private final Map<String, Object> values;

	private final List<FilterItemInfo> filterItems;

	public FilterInfo(Map<String, Object> values, List<FilterItemInfo> filterItems) {
		this.values = values;
		this.filterItems = filterItems;
	}

	public List<FilterItemInfo> getFilterItems() {
		return filterItems;
	}

	public DynamicObjectCollection getDynamicObjectCollection(String key) {
		return (DynamicObjectCollection) values.get(key);
	}

	public Date getDate(String key) {
		return (Date) values.get(key);
	}

	public String getString(String key) {
		return (String) values.get(key);
	}
}
