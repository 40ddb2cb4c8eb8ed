/*
 * Gates android.util.Log: every call first checks ENABLED, then writes under the shared
 * VALNEVIK_LOG tag or under the caller's tag. The dump helpers for exceptions, JSON and intents
 * write several lines whose tag carries one random number from 0 to 9999, for example
 * "VALNEVIK_LOG (4821)", so the lines of one dump can be told apart when dumps interleave.
 * Exception dumps go out at warning level, and JSON and intent dumps go out at debug level, framed
 * by ruler lines.
 */
package kr.co.valnevik.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logs {
	private static final String TAG = "VALNEVIK_LOG";
	/**
	 * Copied once when this class loads, so changing Constants.LOG_ENABLED afterwards has no
	 * effect here.
	 */
	private static boolean ENABLED = Constants.LOG_ENABLED;
	
	public static void e(String msg) {
		e(TAG, msg);
	}
	public static void e(String tag, String msg) {
		if (ENABLED) Log.e(tag, msg);
	}

	public static void w(Exception e) {
		w(TAG, e);
	}
	public static void w(String tag, Exception e) {
		if (ENABLED) {
			// Math.random() lies in [0,1), so the label ranges from 0 to 9999, and two dumps can
			// draw the same number.
			int random = (int)(Math.random()*10000);
			String header = tag + " ("+random+")";
			w(header, "message : " + e.getMessage());
			for (StackTraceElement el : e.getStackTrace()) {
				w(header, el.toString());
			}
		}
	}
	public static void w(String msg) {
		w(TAG, msg);
	}
	public static void w(String tag, String msg) {
		if (ENABLED) Log.w(tag, msg);
	}
	
	public static void i(String msg) {
		i(TAG, msg);
	}
	public static void i(String tag, String msg) {
		if (ENABLED) Log.i(tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}
	public static void d(String tag, String msg) {
		if (ENABLED) Log.d(tag, msg);
	}
	
	public static void v(String msg) {
		v(TAG, msg);
	}
	public static void v(String tag, String msg) {
		if (ENABLED) Log.v(tag, msg);
	}
	
	public static void json(JSONObject json) {
		json(TAG, json);
	}
	public static void json(String tag, JSONObject json) {
		if (ENABLED) {
			int random = (int)(Math.random()*10000);
			String header = tag + " jsonObject("+random+")";
			d(header, "=============================================================================================================================");
			try {
				// A null object is turned into an exception so that its message lands inside the
				// frame; the closing ruler in finally prints either way.
				if (json == null) {
					throw new Exception("json is null");
				} else {
					d(header, json.toString());
				}
			} catch (Exception e) {
				d(header, e.getMessage());
			} finally { d(header, "============================================================================================================================="); }
		}
	}
	
	public static void json(JSONArray json) {
		json(TAG, json);
	}
	public static void json(String tag, JSONArray json) {
		if (ENABLED) {
			int random = (int)(Math.random()*10000);
			String header = tag + " jsonArray("+random+")";
			d(header, "=============================================================================================================================");
			try {
				if (json == null) {
					throw new Exception("json is null");
				} else {
					// An empty array prints as "[]" on one line; otherwise each element gets its
					// own line, with its index added to the tag, as in "VALNEVIK_LOG jsonArray(37)
					// [2]".
					if (json.length() == 0) {
						d(header, json.toString());
					} else {
						for(int i=0;i<json.length();i++) {
							// Each element is read as an object, so an array of plain values stops
							// at its first element and the catch below takes over.
							d(header + " ["+i+"]", Json.Arr.getJSONObject(json, i).toString());
						}
					}
				}
			} catch (Exception e) {
				d(header, e.getMessage());
			} finally { d(header, "============================================================================================================================="); }
		}
	}

	public static void intent(Intent intent) {
		intent(TAG, intent);
	}
	public static void intent(String tag, Intent intent) {
		if (ENABLED) {
			int random = (int)(Math.random()*10000);
			String header = tag + " intent("+random+")";
			d(header, "=============================================================================================================================");
			try {
				if (intent == null) {
					throw new Exception("intent is null");
				} else {
					d(header, "action : " + intent.getAction());
					// The data line is written only when the intent carries a URI.
					if (intent.getData() != null) {
						d(header, "data : " + intent.getData().toString());
					}
					Bundle extras = intent.getExtras();
					if (extras != null) {
						// Bundle key order need not match the order in which the extras were put.
						Set<String> keys = extras.keySet();
						Iterator<String> it = keys.iterator();
						while(it.hasNext()) {
							String key = it.next();
							Object keyObj = extras.get(key);
							
							// Only these seven types print their value; any other type, and a null
							// value, logs the key with ??? in place of the value.
							if (keyObj instanceof String) {
								d(header, "extra(String)      : " + key + "=" + keyObj);
							} else if (keyObj instanceof Integer) {
								d(header, "extra(Integer)     : " + key + "=" + keyObj);
							} else if (keyObj instanceof Boolean) {
								d(header, "extra(Boolean)     : " + key + "=" + keyObj);
							} else if (keyObj instanceof Double) {
								d(header, "extra(Double)      : " + key + "=" + keyObj);
							} else if (keyObj instanceof Long) {
								d(header, "extra(Long)        : " + key + "=" + keyObj);
							} else if (keyObj instanceof Float) {
								d(header, "extra(Float)       : " + key + "=" + keyObj);
							} else if (keyObj instanceof ArrayList) {
								d(header, "extra(ArrayList<?>): " + key + "=" + keyObj);
							} else {
								d(header, "extra(UnknownType) : " + key + "=???");
							}
						}
					} else {
						d(header, "extras : empty");
					}
				}
			} catch (Exception e) {
				d(header, e.getMessage());
			} finally { d(header, "============================================================================================================================="); }
		}
	}


}
