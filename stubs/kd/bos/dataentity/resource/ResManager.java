package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's resource lookup: the given text is the only language.
 */
public class ResManager {

	public static String loadKDString(String text, String key, String project, Object... args) {
		return text;
	}

	/** Replaces %1, %2, ... with the arguments. */
	public static String loadResFormat(String pattern, String key, String project, Object... args) {
		String text = pattern;
		for (int i = args.length; i > 0; i--) {
			text = text.replace("%" + i, String.valueOf(args[i - 1]));
		}
		return text;
	}
}
