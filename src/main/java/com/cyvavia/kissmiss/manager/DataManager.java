/*
 * Saves Java-serializable objects as files in the app's cache directory and reads them back, with
 * every I/O error swallowed. The public setter and getter pass a fixed file name to saveObject or
 * readObject. Those resolve the name against the cache directory through getPath and open a
 * buffered object stream with getObjectOutput or getObjectInput. A failed read comes back as null,
 * not an exception, so callers must treat null as nothing stored. removeAll deletes every file
 * directly inside the cache directory, not only the ones written here.
 */
package com.cyvavia.kissmiss.manager;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

public class DataManager {
    /**
     * File names are appended straight to the cache directory path, so each begins with a slash.
     */
    private static final String EVENT_POPUP = "/event.ser";
    private static final String RECENT_SEARCH = "/search.ser";

    private static final String USER_INFO = "/user_info.ser";

    /**
     * 날자 관련 정보
     */
    private static final String DATE_SEARCH = "/search.ser";

    private Context contex;

    public DataManager(Context context) {
        this.contex = context;
    }

    private void saveObject(Object obj, String path) {
        try {
            // If the stream cannot be opened, getObjectOutput returns null and the write throws;
            // the outer catch absorbs that, so a failed save leaves no trace for the caller.
            ObjectOutput out = getObjectOutput(getPath(path));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

    private Object readObject(String path) {
        Object obj = null;
        try {
            // A missing or unreadable file makes getObjectInput return null; the failure that
            // follows lands in the catch below, and the method returns null.
            ObjectInput in = getObjectInput(getPath(path));
            try {
                obj = in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        return obj;
    }

    private String getPath(String path) {
        return contex.getCacheDir().getAbsolutePath() + path;
    }

    private ObjectInput getObjectInput(String path) {
        ObjectInput in = null;
        InputStream file = null;
        try {
            file = new FileInputStream(path);
            InputStream buffer = new BufferedInputStream(file);
            in = new ObjectInputStream(buffer);
        } catch (Exception e) {
            // An empty or broken file fails on the stream header; the opened file is closed then.
            try { if (file != null) file.close(); } catch (IOException e1) { }
        }
        return in;
    }

    private ObjectOutput getObjectOutput(String path) {
        ObjectOutput out = null;
        try {
            // FileOutputStream truncates an existing file, so each save replaces the previous
            // content.
            OutputStream file = new FileOutputStream(path);
            OutputStream buffer = new BufferedOutputStream(file);
            out = new ObjectOutputStream(buffer);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return out;

    }

    public void removeAll() {
        File file = new File(contex.getCacheDir().getAbsolutePath());
        File[] listFile = file.listFiles();
        for (File file2 : listFile) {
            file2.delete();
        }
    }

    public void setRecentSearch(List<String> kwdList) {
        saveObject(kwdList, RECENT_SEARCH);
    }

    public List<String> getRecentSearch() {
        Object obj = readObject(RECENT_SEARCH);
        // Unchecked cast; the result is null when nothing was saved or the read failed.
        return (List<String>) obj;
    }
}
