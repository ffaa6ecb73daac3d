package kd.bos.algo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host platform's row meta: the fields of a data set in order.
 */
public class RowMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Field[] fields;

	public RowMeta(List<String> names) {
		this.fields = names.stream().map(Field::new).toArray(Field[]::new);
	}

	public Field[] getFields() {
		return fields;
	}

	public List<String> getFieldNames() {
		return Arrays.stream(fields).map(Field::getName).toList();
	}

	public int getFieldIndex(String name) {
		int index = getFieldNames().indexOf(name);
		if (index < 0) {
			throw new IllegalArgumentException("no field " + name);
		}
		return index;
	}
}
