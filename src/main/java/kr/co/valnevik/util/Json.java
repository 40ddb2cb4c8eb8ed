/*
 * Wraps org.json so that null containers never throw: Obj reads and writes JSONObject fields, Arr
 * reads JSONArray elements, and both can parse strings or Intent extras. Each getter returns the
 * stored value or a fallback (null, "", false, 0 or the caller's default), logging any
 * JSONException message through Logs.w. Arr's keyed getters fetch the object at an index and then
 * reuse the matching Obj getter, so both layers share the same fallback rules.
 */
package kr.co.valnevik.util;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
	public static class Obj {
		
		/**
		 * A null intent yields null; otherwise the named String extra goes through create(String).
		 */
		public static JSONObject create(Intent intent, String name) {
			JSONObject json = null;
			if (intent == null) {
				json = null;
			} else {
				String string = intent.getStringExtra(name);
				json = create(string);
			}
			return json;
		}
		
		/**
		 * Returns null for text that Valid.empty rejects and for text that is not a JSON object;
		 * the parse error is logged, not thrown.
		 */
		public static JSONObject create(String string) {
			JSONObject json = null;
			if (Valid.empty(string)) {
				json = null;
			} else {
				try {
					json = new JSONObject(string);
				} catch (JSONException e) {
					Logs.w(e.getMessage());
				}
			}
			return json;
		}
		
		public static boolean has(JSONObject json, String key) {
			return (json == null) ? false : json.has(key);
		}
		
		/**
		 * Parses jsonStr and then reads key from it, so unparsable text, a missing key or a
		 * non-object value all end in null.
		 */
		public static JSONObject getJSONObject(String jsonStr, String key) {
			JSONObject json = null;
			json = getJSONObject(create(jsonStr), key);
			return json;
		}
		
		public static JSONObject getJSONObject(JSONObject json, String key) {
			JSONObject key_json = null;
			if (json == null) {
				key_json = null;
			} else {
				try { key_json = json.getJSONObject(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return key_json;
		}
		
		public static JSONArray getJSONArray(String jsonStr, String key) {
			JSONArray json = null;
			json = getJSONArray(create(jsonStr), key);
			return json;
		}
		
		public static JSONArray getJSONArray(JSONObject json, String key) {
			JSONArray key_json = null;
			if (json == null) {
				key_json = null;
			} else {
				try { key_json = json.getJSONArray(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return key_json;
		}
		
		public static String getString(JSONObject json, String key) {
			return getString(json, key, "");
		}
		/**
		 * A missing key gives def, but a JSON null or the exact text "null" gives "", because the
		 * regex empties only a whole value of null; "nullable" stays as it is, and a number such
		 * as 5 comes back as "5".
		 */
		public static String getString(JSONObject json, String key, String def) {
			String result = def;
			if (json != null) {
				try { result = json.getString(key).replaceAll("^null$", "");} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static boolean getBoolean(JSONObject json, String key) {
			return getBoolean(json, key, false);
		}
		/**
		 * org.json also accepts the strings "true" and "false" here, ignoring case; any other
		 * value or a missing key leaves def.
		 */
		public static boolean getBoolean(JSONObject json, String key, boolean def) {
			boolean result = def;
			if (json != null) {
				try { result = json.getBoolean(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}

		public static int getInt(JSONObject json, String key) {
			return getInt(json, key, 0);
		}
		/**
		 * Numbers are truncated and numeric strings are parsed, so 3.9 and "3.9" both give 3; a
		 * missing key or a non-numeric value leaves def.
		 */
		public static int getInt(JSONObject json, String key, int def) {
			int result = def;
			if (json != null) {
				try { result = json.getInt(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static long getLong(JSONObject json, String key) {
			return getLong(json, key, 0);
		}
		public static long getLong(JSONObject json, String key, long def) {
			long result = def;
			if (json != null) {
				try { result = json.getLong(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static double getDouble(JSONObject json, String key) {
			return getDouble(json, key, 0);
		}
		public static double getDouble(JSONObject json, String key, double def) {
			double result = def;
			if (json != null) {
				try { result = json.getDouble(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		/**
		 * Returns the raw stored value, which may be a nested JSONObject, a JSONArray, a boxed
		 * number, a String or JSONObject.NULL; only a missing key or a null json gives null.
		 */
		public static Object get(JSONObject json, String key) {
			Object value = null;
			if (json == null) {
				value = null;
			} else {
				try { value = json.get(key);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return value;
		}
		
		/**
		 * A null json is skipped, a null value removes the key, and org.json errors are logged
		 * rather than thrown.
		 */
		public static void put(JSONObject json, String key, Object value) {
			if (json != null) {
				try { json.put(key, value); } catch (JSONException e) { Logs.w(e.getMessage()); }
			}
		}
	}
	
	public static class Arr {
		
		/**
		 * Same as Obj.create(Intent, String), but the extra is parsed as a JSON array.
		 */
		public static JSONArray create(Intent intent, String name) {
			JSONArray json = null;
			if (intent == null) {
				json = null;
			} else {
				String string = intent.getStringExtra(name);
				json = create(string);
			}
			return json;
		}
		
		public static JSONArray create(String string) {
			JSONArray json = null;
			if (Valid.empty(string)) {
				json = null;
			} else {
				try {
					json = new JSONArray(string);
				} catch (JSONException e) {
					Logs.w(e.getMessage());
				}
			}
			return json;
		}
		
		/**
		 * A null or empty array returns null without logging; an out-of-range index or a
		 * non-object element is logged and also gives null.
		 */
		public static JSONObject getJSONObject(JSONArray array, int idx) {
			JSONObject json = null;
			if (array == null || array.length() == 0) {
				json = null;
			} else {
				try { json = array.getJSONObject(idx);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return json;
		}
		
		public static JSONArray getJSONArray(JSONArray array, int idx) {
			JSONArray json = null;
			if (array == null || array.length() == 0) {
				json = null;
			} else {
				try { json = array.getJSONArray(idx);} catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return json;
		}
		
		/**
		 * Unlike Obj.getString, this falls back to null rather than "", though a stored null still
		 * becomes "".
		 */
		public static String getString(JSONArray array, int idx) {
			String result = null;
			if (array == null || array.length() == 0) {
				result = null;
			} else {
				try { result = array.getString(idx).replaceAll("^null$", ""); } catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static String getString(JSONArray array, int idx, String key) {
			return getString(array, idx, key, "");
		}
		/**
		 * For [{"n":"a"}], idx 0 with key "n" gives "a", while idx 1 gives def, because the
		 * missing element turns into a null object before the Obj lookup.
		 */
		public static String getString(JSONArray array, int idx, String key, String def) {
			JSONObject json = getJSONObject(array, idx);
			return Json.Obj.getString(json, key, def);
		}
		
		/**
		 * Falls back to false for a null or empty array, a bad index or a non-boolean element.
		 */
		public static boolean getBoolean(JSONArray array, int idx) {
			boolean result = false;
			if (array == null || array.length() == 0) {
				result = false;
			} else {
				try { result = array.getBoolean(idx); } catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static boolean getBoolean(JSONArray array, int idx, String key) {
			return getBoolean(array, idx, key, false);
		}
		public static boolean getBoolean(JSONArray array, int idx, String key, boolean def) {
			JSONObject json = getJSONObject(array, idx);
			return Json.Obj.getBoolean(json, key, def);
		}
		
		/**
		 * Follows the same fallbacks with 0; an element of 2.7 gives 2.
		 */
		public static int getInt(JSONArray array, int idx) {
			int result = 0;
			if (array == null || array.length() == 0) {
				result = 0;
			} else {
				try { result = array.getInt(idx); } catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static int getInt(JSONArray array, int idx, String key) {
			return getInt(array, idx, key, 0);
		}
		public static int getInt(JSONArray array, int idx, String key, int def) {
			JSONObject json = getJSONObject(array, idx);
			return Json.Obj.getInt(json, key, def);
		}

		public static double getDouble(JSONArray array, int idx) {
			double result = 0.0d;
			if (array == null || array.length() == 0) {
				result = 0.0d;
			} else {
				try { result = array.getDouble(idx); } catch (JSONException e) { Logs.w(e.getMessage()); }
			}
			return result;
		}
		
		public static double getDouble(JSONArray array, int idx, String key) {
			return getDouble(array, idx, key, 0.0d);
		}
		public static double getDouble(JSONArray array, int idx, String key, double def) {
			JSONObject json = getJSONObject(array, idx);
			return Json.Obj.getDouble(json, key, def);
		}
	}
}
