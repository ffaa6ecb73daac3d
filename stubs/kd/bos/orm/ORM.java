package kd.bos.orm;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the host platform's ORM: turns a data set into plain data objects.
 */
public class ORM {

	public static ORM create() {
		return new ORM();
	}

	/** One object per row, its properties the data set's field aliases. */
	public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
		DynamicObjectCollection objects = new DynamicObjectCollection();
		Field[] fields = dataSet.getRowMeta().getFields();
		for (Object[] row : dataSet.getRows()) {
			Map<String, Object> values = new LinkedHashMap<>();
			for (int i = 0; i < fields.length; i++) {
				values.put(fields[i].getAlias(), row[i]);
			}
			objects.add(new DynamicObject(values));
		}
		return objects;
	}
}
