package kd.bos.algo;

import java.io.Serializable;

/**
 * Stand-in for the host platform's data set field: its name is its alias.
 */
public class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public Field(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return name;
	}
}
