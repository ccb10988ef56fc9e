/*
 * Stores and reads single values in the "share_data" preferences file, picking the typed call from
 * the runtime class: put from the value, get from the default. A value must be read back with a
 * default of its written type.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in one shared-preferences file; the type follows the default / the value.
 */
public final class SPUtils {

    private static final String FILE = "share_data";

    private SPUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, null included, are stored as String.valueOf text: null becomes "null",
            // a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // With a null or other-typed default the key is read as a string; a key stored as an int
        // makes this throw ClassCastException.
        return sp.getString(key, null);
    }
}
