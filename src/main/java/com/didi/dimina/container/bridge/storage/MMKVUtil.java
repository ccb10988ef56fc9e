/*
 * Wraps one private SharedPreferences file in a lazily built, process-wide instance. getInstance
 * opens it with the application context from Dimina, so Dimina.init must run first. put stores a
 * value by its runtime type, and get returns whatever type was stored.
 */
package com.didi.dimina.container.bridge.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.dimina.container.Dimina;

import java.util.Map;

/**
 * The container's key-value store (one preferences file), holding strings, numbers and booleans.
 */
public class MMKVUtil {

    private static final String NAME = "dimina_kv";
    /**
     * Volatile for the double-checked locking in getInstance; the second null check under the
     * class lock stops two threads from each building an instance.
     */
    private static volatile MMKVUtil sInstance;

    private final SharedPreferences mPrefs;

    private MMKVUtil(Context context) {
        mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static MMKVUtil getInstance() {
        if (sInstance == null) {
            synchronized (MMKVUtil.class) {
                if (sInstance == null) {
                    sInstance = new MMKVUtil(Dimina.getInstance().getApp());
                }
            }
        }
        return sInstance;
    }

    /** The stored value, or def when absent. */
    public Object get(String key, Object def) {
        // getAll returns a value of any stored type as it was stored, and containsKey tells a
        // missing key from a present one.
        Map<String, ?> all = mPrefs.getAll();
        return all.containsKey(key) ? all.get(key) : def;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Null removes the key, so a later get answers def.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without their own branch are stored as their string form: a Double 1.5 is
            // saved as "1.5" and read back as a String.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, reporting
        // no failure.
        editor.apply();
    }
}
