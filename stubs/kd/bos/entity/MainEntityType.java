package kd.bos.entity;

import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the host platform's main entity type of a form.
 */
public class MainEntityType extends DynamicObjectType {

	public MainEntityType(Collection<String> names) {
		super(names);
	}
}
