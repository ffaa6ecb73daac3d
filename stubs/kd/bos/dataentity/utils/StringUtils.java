package kd.bos.dataentity.utils;

/**
 * Stand-in for the host platform's string helpers.
 */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static String join(String[] parts, String separator) {
		return String.join(separator, parts);
	}
}
