/*
 * Reads and writes single values in a named, app-private SharedPreferences file. Every method
 * takes the context and the file name, so callers choose the file per call. Writes go through
 * apply(), so later reads see the change at once while the disk write happens in the background.
 */
package com.cyvavia.kissmiss.util;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.valnevik.util.Json;

import org.json.JSONObject;

/**
 * 이름별 SharedPreferences 읽기/쓰기
 */
public class SPUtilBase {

    private SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String readString(Context context, String name, String key, String def) {
        return prefs(context, name).getString(key, def);
    }

    public void writeString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public boolean readBoolean(Context context, String name, String key, boolean def) {
        return prefs(context, name).getBoolean(key, def);
    }

    public void writeBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    /**
     * 저장된 값이 없거나 JSON이 아니면 null
     */
    public JSONObject readJSONObject(Context context, String name, String key) {
        return Json.Obj.create(readString(context, name, key, ""));
    }

    public void deleteData(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }

    /**
     * Removes every key in the named file, not only the keys written through this class.
     */
    public void clearData(Context context, String name) {
        prefs(context, name).edit().clear().apply();
    }
}
