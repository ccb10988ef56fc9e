/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, with one
 * Editor reused by every write. Each put method stages its value and commits synchronously, so the
 * value is on disk when the call returns. Reads go directly to the preferences.
 */
package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class OnePerformancePreferences {
    public static volatile OnePerformancePreferences instance;
    public static final String PREFS_NAME = "one_performance_detect";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;
    public static final String MEMORY_KEY = "memory";

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is kept;
     * contexts from later calls are ignored.
     */
    public static OnePerformancePreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (OnePerformancePreferences.class) {
                if (instance == null) {
                    instance = new OnePerformancePreferences(context);
                }
            }
        }
        return instance;
    }

    public OnePerformancePreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // One editor is shared by all writers, so any commit writes whatever is staged on it at
        // that moment.
        editor = prefs.edit();
    }

    public void clearAll() {
        editor.clear();
        commit();
    }

    /**
     * commit() blocks until the write finishes, and its success flag is discarded.
     */
    public final void commit() {
        editor.commit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }


    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }


    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        commit();
    }

    public void putString(String key, String value) {
        // A null or empty value removes the key, so later getString calls return their supplied
        // default, which is how MEMORY_KEY is cleared.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        commit();
    }

}
