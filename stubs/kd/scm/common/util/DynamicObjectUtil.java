package kd.scm.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Replacement of the SCM common library's data object helpers.
 */
public class DynamicObjectUtil {

	/** The object's properties and their values. */
	public static Map<String, Object> plainObject2Map(DynamicObject object) {
		Map<String, Object> map = new LinkedHashMap<>();
		object.getDynamicObjectType().getProperties().forEach(p -> map.put(p.getName(), object.get(p.getName())));
		return map;
	}
}
