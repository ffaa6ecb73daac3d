package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

/**
 * Stand-in for the host platform's form data model: the values of the form's fields and its entry
 * rows. A mulbasedata value set from ids becomes rows whose "fbasedataid" is a base data object
 * with that id; null empties it. A set that changes a value tells the change listener.
 */
public class IDataModel {

	private final Map<String, String> fieldTypes;

	private final Map<String, Map<String, String>> entries;

	private final MainEntityType type;

	private final DynamicObject data;

	private Consumer<PropertyChangedArgs> changeListener = e -> {
	};

	/** fieldTypes: field name to type; entries: entry name to its fields' types. */
	public IDataModel(Map<String, String> fieldTypes, Map<String, Map<String, String>> entries) {
		this.fieldTypes = fieldTypes;
		this.entries = entries;
		List<String> names = new ArrayList<>(fieldTypes.keySet());
		names.addAll(entries.keySet());
		this.type = new MainEntityType(names);
		this.data = new DynamicObject(type);
		fieldTypes.forEach((k, t) -> data.set(k, "mulbasedata".equals(t) ? new DynamicObjectCollection() : null));
		entries.keySet().forEach(k -> data.set(k, new DynamicObjectCollection()));
	}

	public void setChangeListener(Consumer<PropertyChangedArgs> changeListener) {
		this.changeListener = changeListener;
	}

	/** The type of a field or entry field, null for one the form does not have. */
	public String getFieldType(String key) {
		return fieldTypes.containsKey(key) ? fieldTypes.get(key) : entries.values().stream()
				.map(fields -> fields.get(key)).filter(Objects::nonNull).findFirst().orElse(null);
	}

	public Object getValue(String key) {
		return data.get(key);
	}

	public void setValue(String key, Object value) {
		setValue(key, value, -1);
	}

	public void setValue(String key, Object value, int row) {
		String entry = entries.entrySet().stream().filter(e -> e.getValue().containsKey(key)).map(Map.Entry::getKey)
				.findFirst().orElse(null);
		DynamicObject target = entry == null ? data : data.getDynamicObjectCollection(entry).get(row);
		Object oldValue = target.get(key);
		Object newValue = "mulbasedata".equals(getFieldType(key)) ? baseDataRows(value) : value;
		if (!Objects.equals(ids(oldValue), ids(newValue))) {
			target.set(key, newValue);
			changeListener.accept(new PropertyChangedArgs(new DynamicProperty(key),
					new ChangeData[] { new ChangeData(newValue, oldValue) }));
		}
	}

	private static DynamicObjectCollection baseDataRows(Object ids) {
		DynamicObjectCollection rows = new DynamicObjectCollection();
		if (ids != null) {
			for (Object id : (Object[]) ids) {
				rows.add(new DynamicObject(Map.of("fbasedataid", new DynamicObject(Map.of("id", id)))));
			}
		}
		return rows;
	}

	/** A value as compared for a change: a mulbasedata value by its ids. */
	private static Object ids(Object value) {
		if (!(value instanceof DynamicObjectCollection)) {
			return value;
		}
		return ((DynamicObjectCollection) value).stream().map(r -> r.getDynamicObject("fbasedataid").getPkValue())
				.toList();
	}

	public void deleteEntryData(String entry) {
		data.getDynamicObjectCollection(entry).clear();
	}

	public int[] batchCreateNewEntryRow(String entry, int count) {
		DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
		int[] indexes = new int[count];
		for (int i = 0; i < count; i++) {
			indexes[i] = rows.size();
			rows.add(new DynamicObject(new DynamicObjectType(entries.get(entry).keySet())));
		}
		return indexes;
	}

	public DynamicObject getDataEntity(boolean includeEntry) {
		return data;
	}

	public MainEntityType getDataEntityType() {
		return type;
	}
}
