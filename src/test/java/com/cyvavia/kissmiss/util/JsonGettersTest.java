/*
 * Pins the fallback rules of three JSON helper sets. JSON returns empty values ("", 0, false, an
 * empty object or array) where a read fails, while NJSON and the valnevik Json return null or the
 * given default. One document, DOC, holds a plain string, a JSON null, a number as text, a double,
 * a boolean as text, an object and a mixed array, so each getter meets the right type, a wrong
 * type, a JSON null and a missing key.
 */
package com.cyvavia.kissmiss.util;

import static org.junit.Assert.*;

import android.content.Intent;

import kr.co.valnevik.util.Json;
import kr.co.valnevik.util.Valid;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three null-tolerant JSON helpers on missing keys, wrong types and JSON null. */
@RunWith(RobolectricTestRunner.class)
public class JsonGettersTest {
    /**
     * i and b are strings, so getters must parse text; array a holds a number, the text "null" and
     * an object.
     */
    private static final String DOC = "{\"s\":\"x\",\"n\":null,\"i\":\"12\",\"d\":3.9,\"b\":\"TRUE\","
            + "\"o\":{\"k\":1},\"a\":[1,\"null\",{\"k\":\"v\"}]}";

    @Test
    public void jsonFallsBackToEmptyValues() throws Exception {
        JSONObject o = new JSONObject(DOC);
        assertEquals("x", JSON.getString(o, "s"));
        // The two-argument getter maps JSON null to the empty string.
        assertEquals("", JSON.getString(o, "n"));
        assertEquals("", JSON.getString(o, "none"));
        assertEquals("", JSON.getString((JSONObject) null, "s"));
        assertEquals("null", JSON.getString(o, "n", "def")); // this overload keeps the text "null"
        assertEquals("def", JSON.getString(o, "none", "def"));
        // i is the text "12", parsed to 12; s is "x", which fails to parse and gives 0, or the
        // passed 7.
        assertEquals(12, JSON.getInt(o, "i"));
        assertEquals(0, JSON.getInt(o, "s"));
        assertEquals(7, JSON.getInt(o, "s", 7));
        // d is 3.9 and getLong truncates it to 3.
        assertEquals(3, JSON.getLong(o, "d"));
        assertEquals(1.5, JSON.getDouble(o, "o", 1.5), 0);
        // The text "TRUE" counts as true, so case is ignored; "x" gives false.
        assertTrue(JSON.getBoolean(o, "b"));
        assertFalse(JSON.getBoolean(o, "s"));
        assertTrue(JSON.getBoolean(o, "none", true));
        assertEquals(1, JSON.getObject(o, "o").getInt("k"));
        // Asking for the wrong container type returns an empty one, not null.
        assertEquals(0, JSON.getObject(o, "a").length());
        assertEquals(0, JSON.getArray(o, "o").length());

        JSONArray a = JSON.getArray(o, "a");
        // Array element 1 is the text "null", returned unchanged by this helper.
        assertEquals("null", JSON.getString(a, 1));
        assertEquals("v", JSON.getObject(a, 2).getString("k"));
        assertEquals(0, JSON.getObject(a, 9).length());
        assertEquals(5, JSON.getInt(a, 9, 5));
        // Putting at index 5 of a 3-element array pads it to length 6; a negative index is dropped
        // and leaves the length at 6.
        JSON.put(a, 5, "p");
        JSON.put(a, -1, "ignored");
        assertEquals(6, a.length());
        // Unparsable text and null both give empty containers.
        assertEquals(0, JSON.createObject("{bad").length());
        assertEquals(0, JSON.createArray((String) null).length());
    }

    @Test
    public void njsonGivesNullForMissingParts() throws Exception {
        // Padded NULL text and unparsable text both give null.
        assertNull(NJSON.Obj.create(" NULL "));
        assertNull(NJSON.Obj.create("{bad"));
        JSONObject o = NJSON.Obj.create(new Intent().putExtra("j", DOC), "j");
        assertNull(NJSON.Obj.getJSONObject(o, "s"));
        // The getters also take raw JSON text in place of a parsed object.
        assertNull(NJSON.Obj.getJSONArray(DOC, "o"));
        assertEquals("", NJSON.Obj.getString(o, "n"));
        assertEquals("def", NJSON.Obj.getString(o, "none", "def"));
        assertEquals("def", NJSON.Obj.getString(null, "s", "def"));
        // get tells JSON null apart from a missing key: JSONObject.NULL for the first, null for
        // the second.
        assertEquals(JSONObject.NULL, NJSON.Obj.get(o, "n"));
        assertNull(NJSON.Obj.get(o, "none"));
        assertEquals(12, NJSON.Obj.getInt(o, "i"));
        assertEquals(4L, NJSON.Obj.getLong(o, "s", 4L));

        JSONArray a = NJSON.Obj.getJSONArray(o, "a");
        // Unlike JSON.getString, the text "null" at index 1 reads as ""; an index past the end
        // gives null.
        assertEquals("", NJSON.Arr.getString(a, 1));
        assertNull(NJSON.Arr.getString(a, 9));
        // With a key, the getter reads that field of the object at the index; element 0 is a
        // number, so the default is used.
        assertEquals("v", NJSON.Arr.getString(a, 2, "k"));
        assertEquals("def", NJSON.Arr.getString(a, 0, "k", "def"));
        assertEquals(3, NJSON.Arr.getInt(a, 2, "none", 3));
        assertEquals(0, NJSON.Arr.getInt(new JSONArray(), 0));
        // Element 0 is the number 1, which reads as false.
        assertFalse(NJSON.Arr.getBoolean(a, 0));
        assertNull(NJSON.Arr.create("[bad"));
    }

    @Test
    public void valnevikJsonGivesNullOrDefault() throws Exception {
        assertNull(Json.Obj.create("  "));
        assertNull(Json.Obj.create((Intent) null, "j"));
        JSONObject o = Json.Obj.create(DOC);
        assertEquals("", Json.Obj.getString(o, "n"));
        assertEquals("def", Json.Obj.getString(o, "none", "def"));
        // 3.9 read as an int gives 3; s is not a number, so the default 9 comes back.
        assertEquals(3, Json.Obj.getInt(o, "d"));
        assertEquals(9, Json.Obj.getInt(o, "s", 9));
        assertTrue(Json.Obj.getBoolean(o, "b"));
        assertFalse(Json.Obj.getBoolean(o, "s"));
        assertNull(Json.Obj.get(o, "none"));
        assertNull(Json.Obj.getJSONArray(o, "s"));
        assertEquals(1, Json.Obj.getJSONObject(DOC, "o").getInt("k"));

        JSONArray a = Json.Obj.getJSONArray(o, "a");
        assertNull(Json.Arr.getString(null, 0));
        assertEquals("", Json.Arr.getString(a, 1));
        assertEquals("v", Json.Arr.getString(a, 2, "k"));
        // Index 7 is out of range, so the default d is returned.
        assertEquals("d", Json.Arr.getString(a, 7, "k", "d"));
        assertTrue(Json.Arr.getBoolean(a, 2, "none", true));
        // Element 0 is the number 1, read as 1.0; it is not an object, so getJSONObject gives
        // null.
        assertEquals(1.0, Json.Arr.getDouble(a, 0), 0);
        assertNull(Json.Arr.getJSONObject(a, 0));

        // Valid.empty treats a blank string and an object with no keys as empty.
        assertTrue(Valid.empty(" "));
        assertTrue(Valid.empty(new JSONObject()));
        assertFalse(Valid.empty(o));
    }
}
