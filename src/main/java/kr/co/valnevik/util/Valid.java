package kr.co.valnevik.util;

import org.json.JSONObject;

/**
 * Null-tolerant emptiness checks; a null argument always counts as empty.
 */
public class Valid {

	/**
	 * null, "" and whitespace-only text (e.g. "  ") are empty, matching the trimmed comparison
	 * used for stored strings elsewhere.
	 */
	public static boolean empty(String string) {
		// trim removes only characters up to U+0020, so text made of other spaces (e.g. U+3000) is
		// not empty.
		return string == null || string.trim().length() == 0;
	}

	/**
	 * null and an object without keys ({}) are empty.
	 */
	public static boolean empty(JSONObject json) {
		return json == null || json.length() == 0;
	}
}
