package com.didiglobal.domainservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the domain service in its own preferences file.
 */
public class SharedPrefUtil {

    private static final String FILE = "global_domain_service";

    /**
     * Stores a String, Integer, Long, Float or Boolean (other values as their text) and tells
     * whether it was written.
     */
    public static boolean save(Context context, String key, Object value) {
        if (context == null || key == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    /**
     * The stored value, or defaultValue when the key is missing (or no context).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        return sp.getAll().get(key);
    }
}
