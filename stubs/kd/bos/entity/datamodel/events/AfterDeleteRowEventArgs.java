package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's event after an entry row is deleted.
 */
public class AfterDeleteRowEventArgs {

	private final DynamicProperty entryProp;

	public AfterDeleteRowEventArgs(DynamicProperty entryProp) {
		this.entryProp = entryProp;
	}

	public DynamicProperty getEntryProp() {
		return entryProp;
	}
}
