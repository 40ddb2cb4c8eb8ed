/*
 * Null-tolerant helpers over org.json, split into Obj for JSONObject and Arr for JSONArray, that
 * return null, a default or nothing where org.json would throw JSONException. Both create methods
 * go through the shared empty check before parsing, so blank or "null" text never reaches the
 * parser. Arr's keyed getters first fetch the element object with Arr.getJSONObject and then
 * delegate to the matching Obj getter, so a missing or non-object element ends up as the caller's
 * default. Callers must null-check results from the create, getJSONObject, getJSONArray, get and
 * unkeyed Arr.getString methods.
 */
package com.cyvavia.kissmiss.util;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NJSON은 기존의 JSON과 달리 Object JSONObject, Array JSONArray 개념으로 분리되었으며,
 * 
 * {@code
 * 
 * NJSON.Obj.get(jsonobj, "key");
 * NJSON.Arr.getJSONObject(jsonarr, 0); // 0번째 JSONObject가져오기 
 * NJSON.Arr.getString(jsonarr, 0, "key"); // 0번째 JSONObject에서 'key'에 해당되는 String값 가져오기  
 * 
 * }
 *
 * 
 */
public class NJSON {
	/**
	 * JSON 관련된 Object객체를 다루는 class
	 */
	public static class Obj {
		/**
		 * Intent에 담긴 String json를 통해 JSONObject를 생성
		 * @param intent
		 * @param key
		 * @return
		 */
		public static JSONObject create(Intent intent, String key) {
			
			// A null intent gives null; otherwise the extra, which is null when absent, goes
			// through create(String), which also turns null into null.
			if ( intent == null ) {
				return null;
			} else {
				String jsonStr = intent.getStringExtra(key);
				return create(jsonStr);
			}
		}
		
		public static JSONObject create(String jsonStr) {
			// empty treats null, whitespace-only and the text "null" in any case as absent, so for
			// example " NULL " returns null without being parsed.
			if(empty(jsonStr)) {
				return null;
			}
			JSONObject returnvalue;
			try {
				returnvalue = new JSONObject(jsonStr);
			} catch (JSONException e) {
				// Malformed text, or text that is not a JSON object, also yields null rather than
				// an empty object.
				returnvalue = null;
			}
			return returnvalue;
		}

		public static boolean has(JSONObject jsonObject, String key) {
			// A null object simply has no keys.
			if(jsonObject == null) {
				return false;
			}
			return jsonObject.has(key);
		}


		/**
		 * Parses jsonstr on every call, so repeated lookups on the same text re-parse it; bad text
		 * and a missing key both give null.
		 */
		public static JSONObject getJSONObject(String jsonstr, String key) {
			JSONObject jsonObject = create(jsonstr);
			return getJSONObject(jsonObject, key);
		}
		
		public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
			if(jsonObject == null) {
				return null;
			} else {
				JSONObject returnvalue;
				try {
					returnvalue = jsonObject.getJSONObject(key);
				} catch (JSONException e) {
					returnvalue = null;
				}
				return returnvalue;
			}
		}
		
		public static JSONArray getJSONArray(String jsonstr, String key) {
			JSONObject jsonObject = create(jsonstr);
			return getJSONArray(jsonObject, key);
		}
		
		public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
			
			if(jsonObject == null) {
				return null;
			} else {
				JSONArray returnvalue;
				try {
					returnvalue = jsonObject.getJSONArray(key);
				} catch (JSONException e) {
					returnvalue = null;
				}
				return returnvalue;
			}
		
		}
		
		public static String getString(JSONObject jsonObject,String key) {
			return getString(jsonObject, key, "");
		}
		
		public static String getString(JSONObject jsonObject, String key, String def) {
			String returnvalue = def;
			if(jsonObject != null) {
				try {
					// Only the exact text "null", such as a JSON null read as a string, becomes
					// ""; "Null" or " null" are returned unchanged.
					returnvalue = jsonObject.getString(key).replaceAll("^null$", "");
				} catch (JSONException e) {
				}
			}
			// def comes back for a null object or a failed read, but a stored "" is returned as ""
			// rather than def.
			return returnvalue;
		}
		
		public static boolean getBoolean(JSONObject jsonObject,String key) {
			return getBoolean(jsonObject, key, false);
		}
		
		public static boolean getBoolean(JSONObject jsonObject, String key, boolean def) {
			boolean returnvalue = def;
			if(jsonObject != null) {
				try {
					// A missing key or a value org.json cannot read as a boolean leaves def in
					// place.
					returnvalue = jsonObject.getBoolean(key);
				} catch (JSONException e) {
				}
			}
			return returnvalue;
		}
		
		public static int getInt(JSONObject jsonObject, String key) {
			return getInt(jsonObject, key, 0);
		}
		
		public static int getInt(JSONObject jsonObject, String key, int def) {
			int returnvalue = def;
			if(jsonObject != null) {
				try {
					// A missing key or a value org.json cannot read as an int leaves def in place;
					// the same holds for the long and double getters below.
					returnvalue = jsonObject.getInt(key);
				} catch (JSONException e) {
				}
			}
			return returnvalue;
		}
		
		
		public static long getLong(JSONObject jsonObject, String key) {
			return getLong(jsonObject, key, 0l);
		}
		
		public static long getLong(JSONObject jsonObject, String key, long def) {
			long returnvalue = def;
			if(jsonObject != null) {
				try {
					returnvalue = jsonObject.getLong(key);
				} catch (JSONException e) {
				}
			}
			return returnvalue;
		}
		
		public static double getDouble(JSONObject jsonObject, String key) {
			return getDouble(jsonObject, key, 0d);
		}
		
		public static double getDouble(JSONObject jsonObject, String key, double def) {
			double returnvalue = def;
			if(jsonObject != null) {
				try {
					returnvalue = jsonObject.getDouble(key);
				} catch (JSONException e) {
				}
			}
			return returnvalue;
		}
		
		/**
		 * A JSON null comes back as the JSONObject.NULL sentinel rather than Java null; Java null
		 * means a null object or a missing key.
		 */
		public static Object get(JSONObject jsonObject, String key) {
			if(jsonObject == null) {
				return null;
			} else {
				Object returnvalue;
				try {
					returnvalue = jsonObject.get(key);
				} catch (JSONException e) {
					returnvalue = null;
				}
				return returnvalue;
			}
			
		}
		
		public static void put(JSONObject jsonObject, String key, Object value) {
			// A null object is ignored, and a JSONException from put, such as for a non-finite
			// number, is swallowed, so the caller cannot tell whether the value was stored.
			if(jsonObject != null) {
				try {
					jsonObject.put(key, value);
				} catch (JSONException e) {
				}
			}
		}
	}
	
	/**
	 * JSON 의 Array 객체를 다루는 Class 
	 */
	public static class Arr {
		
		/**
		 * Intent에 담긴 String json를 통해 JSONArray를 생성
		 * @param intent
		 * @param key
		 * @return
		 */
		public static JSONArray create(Intent intent, String key) {
			
			if ( intent == null ) {
				return null;
			} else {
				String jsonStr = intent.getStringExtra(key);
				return create(jsonStr);
			}
		}
		
		public static JSONArray create(String jsonStr) {
			if(empty(jsonStr)) {
				return null;
			}
			JSONArray returnvalue;
			try {
				returnvalue = new JSONArray(jsonStr);
			} catch (JSONException e) {
				returnvalue = null;
			}
			return returnvalue;
		}
		
		public static JSONObject getJSONObject(JSONArray jsonArr, int idx) {
			// An empty array returns null without using idx; an index org.json rejects, or an
			// element that is not an object, also gives null.
			if(jsonArr == null || jsonArr.length() == 0) {
				return null;
			} else {
				JSONObject returnvalue;
				try {
					returnvalue = jsonArr.getJSONObject(idx);
				} catch (JSONException e) {
					returnvalue = null;
				}
				return returnvalue;
			}
		}
		
		public static JSONArray getJSONArray(JSONArray jsonArr, int idx) {
			if(jsonArr == null || jsonArr.length() == 0) {
				return null;
			} else {
				JSONArray returnvalue;
				try {
					returnvalue = jsonArr.getJSONArray(idx);
				} catch (JSONException e) {
					returnvalue = null;
				}
				return returnvalue;
			}
		}
		
		public static String getString(JSONArray jsonArr, int idx) {
			// Unlike Obj.getString, this returns null rather than "" for a null or empty array or
			// a failed read.
			if(jsonArr == null || jsonArr.length() == 0) {
				return null;
			} else {
				String returnvalue = null;
				try {
					// Same rule as Obj.getString: an element whose text is exactly "null" becomes
					// "".
					returnvalue = jsonArr.getString(idx).replaceAll("^null$", "");
				} catch (JSONException e) {
					returnvalue = null;
				}
				return returnvalue;
			}
		}
		
		public static String getString(JSONArray jsonArr, int idx, String key) {
			// idx picks an object in the array and key reads its field, with "" when either step
			// fails.
			return getString(jsonArr, idx, key, "");
		}
		
		public static String getString(JSONArray jsonArr, int idx, String key,String def) {
			// A missing or non-object element gives a null jsonObj, which Obj.getString turns into
			// def.
			JSONObject jsonObj = getJSONObject(jsonArr, idx);
			return Obj.getString(jsonObj, key, def);
		}
		
		public static boolean getBoolean(JSONArray jsonArr, int idx) {
			// false stands for a null or empty array as well as for an unreadable element, so it
			// cannot be told apart from a stored false.
			if(jsonArr == null || jsonArr.length() == 0) {
				return false;
			} else {
				boolean returnvalue = false;
				try {
					returnvalue = jsonArr.getBoolean(idx);
				} catch (JSONException e) {
					returnvalue = false;
				}
				return returnvalue;
			}
		}
		
		public static boolean getBoolean(JSONArray jsonArr, int idx, String key) {
			return getBoolean(jsonArr, idx, key, false);
		}
		
		public static boolean getBoolean(JSONArray jsonArr, int idx, String key,boolean def) {
			JSONObject jsonObj = getJSONObject(jsonArr, idx);
			return Obj.getBoolean(jsonObj, key, def);
		}
		
		public static int getInt(JSONArray jsonArr, int idx) {
			// 0 stands for a null or empty array as well as for a failed read, so it cannot be
			// told apart from a stored 0; getDouble below does the same.
			if(jsonArr == null || jsonArr.length() == 0) {
				return 0;
			} else {
				int returnvalue = 0;
				try {
					returnvalue = jsonArr.getInt(idx);
				} catch (JSONException e) {
					returnvalue = 0;
				}
				return returnvalue;
			}
		}
		
		public static int getInt(JSONArray jsonArr, int idx, String key) {
			return getInt(jsonArr, idx, key, 0);
		}
		
		public static int getInt(JSONArray jsonArr, int idx, String key, int def) {
			JSONObject jsonObj = getJSONObject(jsonArr, idx);
			return Obj.getInt(jsonObj, key, def);
		}
		
		public static double getDouble(JSONArray jsonArr, int idx) {
			if(jsonArr == null || jsonArr.length() == 0) {
				return 0;
			} else {
				double returnvalue = 0;
				try {
					returnvalue = jsonArr.getDouble(idx);
				} catch (JSONException e) {
					returnvalue = 0;
				}
				return returnvalue;
			}
		}
		
		public static double getDouble(JSONArray jsonArr, int idx, String key) {
			return getDouble(jsonArr, idx, key, 0d);
		}
		
		public static double getDouble(JSONArray jsonArr, int idx, String key, double def) {
			JSONObject jsonObj = getJSONObject(jsonArr, idx);
			return Obj.getDouble(jsonObj, key, def);
		}

		public static void put(JSONArray jsonArray, Object object) {

			// Catching Exception also absorbs the NullPointerException from a null array, so a
			// null array is a no-op.
			try {
				jsonArray.put(object);
			}
			catch(Exception e) {

			}

		}

		public static void put(JSONArray jsonArray, int index, Object object) {

			// Any index or value org.json rejects is dropped silently.
			try {
				jsonArray.put(index, object);
			}
			catch(Exception e) {

			}

		}
	}
	
	/**
	 * The trim checks make "", "   ", "null" and " NULL " all count as empty, besides null itself.
	 */
	public static boolean empty(String str) {
		return str == null || str.trim().length() == 0 || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
	}
}
