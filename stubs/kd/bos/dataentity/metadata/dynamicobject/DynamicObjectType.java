package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's data object type: the properties by name.
 */
public class DynamicObjectType {

	private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

	public DynamicObjectType(Collection<String> names) {
		names.forEach(n -> properties.put(n, new DynamicProperty(n)));
	}

	public Collection<DynamicProperty> getProperties() {
		return properties.values();
	}

	/** null for a property the type does not have. */
	public DynamicProperty getProperty(String name) {
		return properties.get(name);
	}
}
