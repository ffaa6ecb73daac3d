package kd.bos.entity.datamodel.events;

/**
 * Stand-in for the host platform's change of one value.
 */
public class ChangeData {

	private final Object newValue;

	private final Object oldValue;

	public ChangeData(Object newValue, Object oldValue) {
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
