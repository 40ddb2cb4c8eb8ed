package com.cyvavia.kissmiss.util;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers around org.json that never throw: every failure is swallowed and turned into an
 * empty container, "", 0, false or the caller's default.
 */
public class JSON {
	
	/**
	 * JSONObject 를 생성한다. [문자열을 표준으로 JSONObject 생성]
	 * @param token
	 * @return
	 */
	public static JSONObject createObject(String token) {
		
		JSONObject ret;
		
		try {
			
			// A null, empty or malformed token makes this constructor throw, so callers receive an
			// empty object instead of an error.
			ret = new JSONObject(token);
			
		}
		catch(Exception e) {
			
			ret = new JSONObject();
			
		}
		
		return ret;
	}
	
	/**
	 * JSONObject 를 생성한다. [Map 을 표준으로 JSONObject 생성]
	 * @param map
	 * @return
	 */
	public static JSONObject createObject( Map map ) {
		
		JSONObject ret;
		
		try {
			
			// Any failure while copying the map falls back to an empty object, so the result is
			// never null.
			ret = new JSONObject(map);
			
		}
		catch(Exception e) {
			
			ret = new JSONObject();
			
		}
		
		return ret;
	}
	
	
	/**
	 * JSONArray 를 생성한다. [문자열을 표준으로 JSONArray 를 생성]
	 * @param token
	 * @return
	 */
	public static JSONArray createArray(String token) {
		
		JSONArray ret;
		
		try {
			
			// A string that does not parse as a JSON array gives an empty array here, never null.
			ret = new JSONArray(token);
			
		}
		catch(Exception e) {
			
			ret = new JSONArray();
			
		}
		
		return ret;
		
	}
	
	/**
	 * JSONArray 를 생성한다. [List 을 표준으로 JSONArray 를 생성]
	 * @param list
	 * @return
	 */
	public static JSONArray createArray(List list) {
		
		JSONArray ret;
		
		try {
			
			ret = new JSONArray(list);
			
		}
		catch(Exception e) {
			
			ret = new JSONArray();
			
		}
		
		return ret;
		
	}



    /**
     * 안전하게 JSONObject 를 가져온다.
     * @param jsonObject
     * @param key
     * @return
     */
    public static JSONObject getObject(JSONObject jsonObject, String key) {
        JSONObject ret;

        try {

            // A missing key, a non-object value or a null jsonObject all end in the catch and
            // yield a new empty JSONObject, detached from the source.
            ret = jsonObject.getJSONObject(key);

        }
        catch(Exception e) {

            ret = new JSONObject();

        }
        return ret;
    }

    /**
     * 안정하게 JSONObject를 가져온다.
     * @param jsonArray
     * @param index
     * @return
     */
    public static JSONObject getObject(JSONArray jsonArray, int index) {
        JSONObject ret;

        try {

            // An out-of-range index or a non-object element gives a fresh empty object; writes to
            // it do not reach jsonArray.
            ret = jsonArray.getJSONObject(index);

        }
        catch(Exception e) {

            ret = new JSONObject();

        }
        return ret;
    }


	/**
	 * 안전하게 JSONArray 를 가져온다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static JSONArray getArray(JSONObject jsonObject, String key) {
		JSONArray ret;
		
		try {
			
			// The fallback array is new and unattached, so items put into it are not stored under
			// key.
			ret = jsonObject.getJSONArray(key);
		
		}
		catch(Exception e) {
			
			ret = new JSONArray();
			
		}
		return ret;
	}
	
	/**
	 * 안정하게 JSONArray를 가져온다.
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public static JSONArray getArray(JSONArray jsonArray, int index) {
		JSONArray ret;
		
		try {
			
			// As with the object variant, a bad index or a non-array element gives a new empty
			// array.
			ret = jsonArray.getJSONArray(index);
		
		}
		catch(Exception e) {
			
			ret = new JSONArray();
			
		}
		return ret;
	}
	
	/*************************************************************************************************
	
			문자열 관련 메서드
	
	*************************************************************************************************/
	/**
	 * 안전하게 String 을 가져온다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject jsonObject, String key) {
		
		String ret = "";
		
		try {
			
			// A JSON null read as a string comes back as the text "null"; the regex blanks only
			// that exact value, so "nullable" is left as is.
			ret = jsonObject.getString(key).replaceAll("^null$", "");
			
		}
		catch(Exception e) {
			
			// Don't worry!!
			
		}
		
		return ret;
	}

	public static String getString(JSONArray jsonArray, int index) {
		
		String ret = "";
		
		try {
			
			// Unlike the object overload, a literal "null" element is returned unchanged here.
			ret = jsonArray.getString(index);
			
		}
		catch(Exception e) {
			
			// Don't worry!!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 String 을 가져온다.
	 * @param jsonObject JSONObject
	 * @param key 키
	 * @param default_value 기본값
	 * @return 
	 */
	public static String getString(JSONObject jsonObject, String key, String default_value) {
		
		String ret = default_value;
		
		try {
		
			// No "null" stripping in this overload: a JSON null yields the text "null", not
			// default_value.
			ret = jsonObject.getString(key);
			
		}
		catch(Exception e) {
			
			// Don't worry!!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 String 을 가져온다.
	 * @param jsonArray JSONArray
	 * @param index int
	 * @param default_value 기본값
	 * @return 
	 */
	public static String getString(JSONArray jsonArray, int index, String default_value) {
		
		String ret = default_value;
		
		try {
		
			ret = jsonArray.getString(index);
			
		}
		catch(Exception e) {
			
			// Don't worry!!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 int를 가져온다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static int getInt(JSONObject jsonObject, String key) {
		int ret = 0;
		
		try {
		
			// getInt also coerces numeric strings such as "12"; anything unconvertible leaves ret
			// at 0.
			ret = jsonObject.getInt(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static int getInt(JSONArray jsonArray, int index) {
		int ret = 0;
		
		try {
		
			ret = jsonArray.getInt(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 int 를 가져온다.
	 * @param jsonObject JSONObject
	 * @param key 키
	 * @param default_value 기본값
	 * @return
	 */
	public static int getInt(JSONObject jsonObject, String key, int default_value) {
		int ret = default_value;
		
		try {
		
			ret = jsonObject.getInt(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 int를 가져온다.
	 * @param jsonArray JSONArray
	 * @param index int
	 * @param default_value 기본값
	 * @return
	 */
	public static int getInt(JSONArray jsonArray, int index, int default_value) {
		int ret = default_value;
		
		try {
		
			ret = jsonArray.getInt(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 boolean을 가져온다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(JSONObject jsonObject, String key) {
		boolean ret = false;
		
		try {
		
			// getBoolean accepts true/false or the strings "true"/"false" in any case; other
			// values keep false.
			ret = jsonObject.getBoolean(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static boolean getBoolean(JSONArray jsonArray, int index) {
		boolean ret = false;
		
		try {
		
			ret = jsonArray.getBoolean(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 boolean 을 가져온다.
	 * @param jsonObject JSONObject
	 * @param key 키
	 * @param default_value 기본값
	 * @return
	 */
	public static boolean getBoolean(JSONObject jsonObject, String key, boolean default_value) {
		boolean ret = default_value;
		
		try {
		
			ret = jsonObject.getBoolean(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 boolean을 가져온다.
	 * @param jsonArray JSONArray
	 * @param index int
	 * @param default_value 기본값
	 * @return
	 */
	public static boolean getBoolean(JSONArray jsonArray, int index, boolean default_value) {
		boolean ret = default_value;
		
		try {
		
			ret = jsonArray.getBoolean(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 double을 가져온다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static double getDouble(JSONObject jsonObject, String key) {
		// 0 is returned both for a stored 0 and for a missing or unparsable value, so the two
		// cannot be told apart here.
		double ret = 0;
		
		try {
		
			ret = jsonObject.getDouble(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static double getDouble(JSONArray jsonArray, int index) {
		double ret = 0;
		
		try {
		
			ret = jsonArray.getDouble(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static double getDouble(JSONObject jsonObject, String key, double default_value) {
		
		double ret = default_value;
		
		try {
		
			ret = jsonObject.getDouble(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static double getDouble(JSONArray jsonArray, int index, double default_value) {
		
		double ret = default_value;
		
		try {
		
			ret = jsonArray.getDouble(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	/**
	 * 안전하게 long을 가져온다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static long getLong(JSONObject jsonObject, String key) {
		
		// A fractional value such as 3.9 is truncated to 3 by getLong rather than failing.
		long ret = 0;
		
		try {
		
			ret = jsonObject.getLong(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static long getLong(JSONArray jsonArray, int index) {
		
		long ret = 0;
		
		try {
		
			ret = jsonArray.getLong(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static long getLong(JSONObject jsonObject, String key, long default_value) {
		
		long ret = default_value;
		
		try {
		
			ret = jsonObject.getLong(key);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	public static long getLong(JSONArray jsonArray, int index, long default_value) {
		
		long ret = default_value;
		
		try {
		
			ret = jsonArray.getLong(index);
			
		}
		catch(Exception e) {
			
			// Don't worry !!
			
		}
		
		return ret;
	}
	
	
	/************************** put 관련 메서드 *********************************************/
	public static void put(JSONObject jsonObject, String key, Object object) {
		
		try {
			// Failures such as a null key or a non-finite number are dropped silently, leaving
			// jsonObject unchanged.
			jsonObject.put(key, object);
		}
		catch(Exception e) {
			
		}
		
	}
	
	public static void put(JSONArray jsonArray, Object object) {
		
		try {
			jsonArray.put(object);
		}
		catch(Exception e) {
			
		}
		
	}
	
	public static void put(JSONArray jsonArray, int index, Object object) {
		
		try {
			// Putting past the end pads the array with nulls up to index; a negative index throws
			// and is ignored.
			jsonArray.put(index, object);
		}
		catch(Exception e) {
			
		}
		
	}
	
}
