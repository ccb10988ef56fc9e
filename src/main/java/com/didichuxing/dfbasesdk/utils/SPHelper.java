/*
 * Wraps one named private preferences file with a single editor made in the constructor, so put
 * and remove calls pile up in it until apply writes them. Reads go to the stored preferences, not
 * the editor, so values put but not yet applied are not seen by get or getAll.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** SharedPreferences wrapper: put/remove chain and end with apply(). */
public class SPHelper {
    private final SharedPreferences sp;
    private final SharedPreferences.Editor editor;

    public SPHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * A null value removes the key. Types other than int, long, boolean and float are stored as
     * their toString text, so a Double 1.5 reads back as the String "1.5".
     */
    public SPHelper put(String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        return this;
    }

    public Object get(String key, Object defValue) {
        Object v = sp.getAll().get(key);
        // The default is returned only when the key is absent from the stored values.
        return v != null ? v : defValue;
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public SPHelper remove(String key) {
        editor.remove(key);
        return this;
    }

    public void apply() {
        editor.apply();
    }
}
