package kd.bos.form.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's click on a link cell of a list.
 */
public class HyperLinkClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int rowIndex;

	private final String fieldName;

	public HyperLinkClickEvent(Object source, int rowIndex, String fieldName) {
		super(source);
		this.rowIndex = rowIndex;
		this.fieldName = fieldName;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public String getFieldName() {
		return fieldName;
	}
}
