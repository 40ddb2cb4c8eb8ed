/*
 * Wraps the app's default SharedPreferences with overloaded put and getValue methods chosen by
 * Java type, plus delete and clear. Types the store lacks are encoded: double, char, BigInteger
 * and Byte arrays become text, while string lists, string arrays and char arrays become string
 * sets, and the matching getValue overload decodes them. Each put commits synchronously through
 * one shared editor and appends its key to an in-memory keylist that savetoText and delete use;
 * that list is not persisted and starts empty in every new instance. Most getValue overloads fall
 * back to the caller's default, or its text form, when the key is missing or holds another type.
 */
package com.cyvavia.kissmiss.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class NaraePreference {

    SharedPreferences pref;
    /**
     * One editor obtained in the constructor serves every put, delete and clear of this instance.
     */
    SharedPreferences.Editor editor;
    Context mContext;

    /**
     * Holds each key put through this instance, once per put, so repeated puts of one key leave
     * duplicates.
     */
    ArrayList<String> keylist = new ArrayList<>();

    /**
     * Shared instance handed out by getInstance and replaced by getInstanceRefresh.
     */
    static NaraePreference instance = null;

    /**
     * Scratch fields overwritten by some get and put calls; their values only matter inside those
     * calls.
     */
    char[] target;
    ArrayList<String> list;
    String str;


    public NaraePreference(Context c){
        this.mContext = c;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = pref.edit();
        editor.apply();
    }

    public static NaraePreference getInstance(Context c){
        // Built once; later calls return the same object whatever Context they pass, so the first
        // caller's Context stays in use.
        if(instance==null){
            instance = new NaraePreference(c);
        }
        return instance;
    }

    public static NaraePreference getInstanceRefresh(Context c){
            // Replaces the shared instance, so keys recorded by the previous one no longer appear
            // in getKeylist or savetoText.
            instance = new NaraePreference(c);
        return instance;
    }

    /**
     * Dumps every key with its value as text, then the keys stored as int once more with their
     * int value.
     */
    public void savetoText(){
        StringBuilder sb = new StringBuilder();
        Map<String, ?> all = pref.getAll();

        // A key put twice is listed twice; a key stored outside this instance is not listed at
        // all.
        for(String s: keylist){
            sb.append("key: "+s);
            String strvalue = String.valueOf(all.get(s));
            sb.append(" value: " + strvalue);
            sb.append(System.getProperty("line.separator"));
        }
        for(String s:keylist){
            if(!(all.get(s) instanceof Integer)) continue;
            sb.append("key: "+s);
            int intvalue = pref.getInt(s, 0);
            sb.append(" value: "+ intvalue);
            sb.append(System.getProperty("line.separator"));
        }

        File file = new File(Environment.getExternalStorageDirectory() + "/palette/narae_pref.txt");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(sb.toString().getBytes());
        } catch (IOException e) {
            Log.d(",","Save Failed");
        }
        Log.d("NaraePreference", "save to " + file);
    }

    public ArrayList<String> getKeylist(){
        // Returns the live list, so a caller that changes it also changes what savetoText and
        // delete see.
        return this.keylist;
    }


    //putPreference
    public void put(String key, String value){
        editor.putString(key, value);
        // commit writes to disk before returning, and the key is recorded only afterwards, even if
        // the key is already in keylist.
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, CharSequence value){
        editor.putString(key,String.valueOf(value));
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, int value){
        editor.putInt(key, value);
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, long value){
        editor.putLong(key, value);
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, float value){
        editor.putFloat(key, value);
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, double value){
        // The store has no double type, so the value is kept as decimal text, e.g. 2.5 as "2.5",
        // which getValue(String, double) parses back.
        editor.putString(key,String.valueOf(value));
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, char value){
        // Kept as a one-character string; getValue(String, char) reads back its first character.
        editor.putString(key,String.valueOf(value));
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, BigInteger value){
        // Stores the bracketed text form of the bytes, e.g. 255 as "[0, -1]", which
        // getValue(String, BigInteger) reads back.
        editor.putString(key,Arrays.toString(value.toByteArray()));
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, Byte[] value){
        // Arrays.toString gives text such as "[1, 2]", the form getValue(String, byte[]) parses.
        editor.putString(key,Arrays.toString(value));
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, Set<String> value){
        editor.putStringSet(key,value);
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, Object value){
        // Any object is stored as its toString text, e.g. a boxed 7 as "7".
        editor.putString(key, Objects.toString(value, null));
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, ArrayList<String> value){
        // A set is stored, so duplicates collapse and order is lost, e.g. ["a", "b", "a"] comes
        // back as two items in any order.
        Set<String> list = new HashSet<String>(value);
        editor.putStringSet(key,list);
        editor.commit();
        keylist.add(key);
    }
    public void put(String key, String[] value){
        ArrayList<String> arraylist = new ArrayList<String>(Arrays.asList(value));
        Set<String> list = new HashSet<String>(arraylist);
        editor.putStringSet(key, list);
        editor.commit();
        keylist.add(key);
    }
    /**
     * Each char becomes a one-character string in a set, so "abca" is stored as the three strings
     * "a", "b", "c" with no order or repeats.
     */
    public void put(String key,char[] value){
        List<Character> chars = new ArrayList<>();
        for(char c : value){
            chars.add(c);
        }
        list = new ArrayList<>();
        for(Character c : chars){
            list.add(String.valueOf(c));
        }
        Set<String> setlist = new HashSet<>(list);
        editor.putStringSet(key,setlist);
        editor.commit();
        keylist.add(key);
    }

    //getPreference
    public ArrayList<String> getValue(String key, ArrayList<String> defaultvalue){
        try{
            // With no stored set, getStringSet returns null, the list constructor throws, and the
            // default is returned; a non-set value throws a cast error with the same result.
            ArrayList<String> arr = new ArrayList<>(pref.getStringSet(key,null));
            defaultvalue = arr;
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public String[] getValue(String key, String[] defaultvalue){
        String[] strarr;
        try{
            Set<String> arr = pref.getStringSet(key, null);
            // A missing key leaves arr null, so toArray throws and the default is returned.
            strarr = arr.toArray(new String[arr.size()]);
        }catch (Exception e){
            return defaultvalue;
        }
        return strarr;
    }
    public char[] getValue(String key, char[] defaultvalue){
        try{
            ArrayList<String> arrlist = new ArrayList<>(pref.getStringSet(key, null));
            String[] stringlist = arrlist.toArray(new String[0]);
            target = new char[stringlist.length];
            for(int i = 0; i < stringlist.length; i++){
                // An empty string in the set makes charAt throw, which returns the default for the
                // whole array.
                target[i] = stringlist[i].charAt(0);
            }
            defaultvalue = target;
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public Set<String> getValue(String key, Set<String> defaultvalue){
        try {
            // Returns the set object the store hands out, not a copy; a value of another type
            // throws and gives the default.
            defaultvalue = pref.getStringSet(key,defaultvalue);
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public String getValue(String key, String defaultvalue){
        try{
            defaultvalue = pref.getString(key, defaultvalue);
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }

    public char getValue(String key, char defaultvalue){
        try{
            // A missing key falls back to the default's own text, so charAt(0) returns the
            // default; a stored "" throws and also gives the default.
            String str = pref.getString(key, String.valueOf(defaultvalue));
            char value = str.charAt(0);
            defaultvalue = value;
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public CharSequence getValue(String key, CharSequence defaultvalue){
        try{
            // A missing key yields the default's text form rather than the default object itself.
            defaultvalue = pref.getString(key,String.valueOf(defaultvalue));
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public BigInteger getValue(String key, BigInteger defaultvalue){
        try{
            // Reads the bytes that put(String, BigInteger) stores; a missing key has none, so the
            // constructor throws and the caller's default is returned.
            BigInteger value = new BigInteger(getValue(key, (byte[]) null));
            defaultvalue = value;
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public byte[] getValue(String key, byte[] defaultvalue){
        try{
            // A missing key formats the default the same way, so it parses back to an array equal
            // to the default.
            str = pref.getString(key, Arrays.toString(defaultvalue));
            // Reads back the bytes that the stored text lists, e.g. "[1, 2]" as 1 and 2.
            String[] items = str.substring(1, str.length() - 1).split(", ");
            // "[]" has length 2, so the single empty item that split leaves is skipped and an
            // empty array results.
            byte[] bytearr = new byte[str.length() > 2 ? items.length : 0];
            for(int i = 0; i < bytearr.length; i++){
                bytearr[i] = Byte.parseByte(items[i]);
            }
            defaultvalue = bytearr;
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public int getValue(String key, int defaultvalue){
        try{
            // The store throws when the key holds another type, such as an int written with
            // put(String, long); the default is then returned. The boolean, long and float readers
            // below work the same way.
            defaultvalue = pref.getInt(key, defaultvalue);
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public boolean getValue(String key, boolean defaultvalue){
        try{
            defaultvalue = pref.getBoolean(key, defaultvalue);
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public long getValue(String key, long defaultvalue){
        try{
            defaultvalue = pref.getLong(key, defaultvalue);
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public float getValue(String key, float defaultvalue){
        try{
            defaultvalue = pref.getFloat(key, defaultvalue);
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public double getValue(String key, double defaultvalue){
        try{
            // A missing key parses the default's own text, e.g. "0.0", back to the default.
            str = pref.getString(key, String.valueOf(defaultvalue));
            double value = Double.parseDouble(str);
            defaultvalue = value;
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }
    public Object getValue(String key, Object defaultvalue){
        try{
            // Always returns a String: a missing key gives the default's text, so a default of 7
            // comes back as "7".
            defaultvalue = pref.getString(key, String.valueOf(defaultvalue));
        }catch (Exception e){
            return defaultvalue;
        }
        return defaultvalue;
    }


    //deletePreference
    public void delete(String key){
        // Removes the key from the store right away, whether or not this instance recorded it.
        editor.remove(key);
        editor.commit();
        // Removes every recorded copy of key, repeated puts included.
        while(keylist.contains(key)){
            keylist.remove(keylist.indexOf(key));
        }
    }

    public void clear(){
        // Clears every key in the default preferences, including ones never put through this
        // instance.
        editor.clear();
        editor.commit();
        keylist.clear();
    }
}
