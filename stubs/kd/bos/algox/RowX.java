/*
 * Wraps the given array without copying; set writes into it, copy clones it.
 */
package kd.bos.algox;

import java.math.BigDecimal;

/**
 * Stand-in for the host platform's row of a distributed data set.
 */
public class RowX {

	private final Object[] values;

	public RowX(Object[] values) {
		this.values = values;
	}

	public Object get(int index) {
		return values[index];
	}

	public void set(int index, Object value) {
		values[index] = value;
	}

	public BigDecimal getBigDecimal(int index) {
		Object v = values[index];
		return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	public RowX copy() {
		return new RowX(values.clone());
	}

	public Object[] values() {
		return values;
	}
}
