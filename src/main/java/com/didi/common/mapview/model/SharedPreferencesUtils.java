/*
 * Wraps one Android SharedPreferences file with typed getters and putters; each putter applies its
 * change immediately and returns this for chaining. Every key-taking method also has a
 * string-resource form that resolves the id through the static context and then calls the string
 * form. getInstance and getInstanceWithName cache one shared instance and rebuild it when the
 * static name does not match what they need. Each constructor call replaces the static context and
 * name.
 */
package com.didi.common.mapview.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;
import androidx.core.content.SharedPreferencesCompat;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;


/**
 * Each instance reads and writes the file it was created with; the static name tracks the most
 * recent constructor call.
 */
public class SharedPreferencesUtils {
    public static final int DEFAULT_INT = 0;
    public static final float DEFAULT_FLOAT = 0.0f;
    public static final String DEFAULT_STRING = "";
    public static final boolean DEFAULT_BOOLEAN = false;
    public static final String DEFAULT_PREF_NAME = "ThanosSP";
    /**
     * Default returned by getStringSet when no value is stored.
     */
    public static final Set<String> EMPTY_SET = new HashSet<>(0);

    /**
     * Single cached instance shared by both factory methods; either one may replace it.
     */
    public static SharedPreferencesUtils instance = null;
    public SharedPreferences preferences = null;
    /**
     * One editor is created per instance and reused for every put, each followed by an apply.
     */
    public SharedPreferences.Editor editor = null;
    /**
     * Holds the application context from the most recent constructor call, which every resource-id
     * overload uses to look up key names.
     */
    public static Context context = null;

    /**
     * Each put finishes by applying the shared editor through this compat helper.
     */
    public static SharedPreferencesCompat.EditorCompat editorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
    public static String prefName = DEFAULT_PREF_NAME;

    public SharedPreferencesUtils(Context ctx) {
        this(ctx, DEFAULT_PREF_NAME);
    }

    /**
     * Replaces the shared context and name.
     */
    public SharedPreferencesUtils(Context ctx, String prefName) {
        // Storing the application context rather than ctx keeps the static field from holding a
        // shorter-lived context such as an activity.
        context = ctx.getApplicationContext();
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Assigns the static field, so the name changes for the class as a whole, not just this
        // object.
        this.prefName = prefName;
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        // If getInstanceWithName last set the name to "A", prefName is not the default, so a new
        // default instance is built, resetting prefName to "ThanosSP"; later calls then reuse it.
        if (null == instance || !(prefName.equals(DEFAULT_PREF_NAME))) {
            instance = new SharedPreferencesUtils(context);
        }
        return instance;
    }

    public static SharedPreferencesUtils getInstanceWithName(Context context, String prefName) {
        // A request for "B" while the cache holds "A" builds a new instance, and a request for the
        // same name reuses the cached one and ignores the context passed in.
        if (instance == null) {
            instance = new SharedPreferencesUtils(context, prefName);
        } else if (!(prefName.equals(SharedPreferencesUtils.prefName))) {
            instance = new SharedPreferencesUtils(context, prefName);
        }
        return instance;
    }

    public SharedPreferencesUtils putValue(@StringRes int nameId, Object value) {
        return putValue(context.getString(nameId), value);
    }

    public SharedPreferencesUtils putValue(String name, Object value) {
        // The runtime type of value picks the typed put; any other type, such as Double, is stored
        // as its toString text, and a null value reaches value.toString and throws
        // NullPointerException.
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            editor.putString(name, value.toString());
        }
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putBoolean(@StringRes int nameId, boolean value) {
        return putBoolean(context.getString(nameId), value);
    }

    public SharedPreferencesUtils putBoolean(String name, boolean value) {
        editor.putBoolean(name, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putFloat(@StringRes int nameId, float value) {
        return putFloat(context.getString(nameId), value);
    }

    public SharedPreferencesUtils putFloat(String name, float value) {
        editor.putFloat(name, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putInt(@StringRes int nameId, int value) {
        return putInt(context.getString(nameId), value);
    }

    public SharedPreferencesUtils putInt(String name, int value) {
        editor.putInt(name, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putLong(@StringRes int nameId, long value) {
        return putLong(context.getString(nameId), value);
    }

    public SharedPreferencesUtils putLong(String name, long value) {
        editor.putLong(name, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putString(@StringRes int nameId, String value) {
        return putString(context.getString(nameId), value);
    }

    public SharedPreferencesUtils putString(String name, String value) {
        editor.putString(name, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putStringSet(@StringRes int nameId, Set<String> values) {
        return putStringSet(context.getString(nameId), values);
    }

    public SharedPreferencesUtils putStringSet(String name, Set<String> values) {
        editor.putStringSet(name, values);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils remove(@StringRes int nameId) {
        return remove(context.getString(nameId));
    }

    public SharedPreferencesUtils remove(String key) {
        editor.remove(key);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * Removes every key in this instance's file, not just keys written through this class.
     */
    public SharedPreferencesUtils clear() {
        editor.clear();
        editorCompat.apply(editor);
        return this;
    }

    public boolean contains(@StringRes int nameId) {
        return contains(context.getString(nameId));
    }

    public boolean contains(String name) {
        return preferences.contains(name);
    }

    public Object getValue(@StringRes int nameId, Object defValue) {
        return getValue(context.getString(nameId), defValue);
    }

    public Object getValue(String name, Object defValue) {
        // The runtime type of defValue picks the typed read, so a null or unsupported default
        // returns null without reading; a stored value of a different type makes the
        // SharedPreferences getter throw ClassCastException.
        if (defValue instanceof String) {
            return preferences.getString(name, (String) defValue);
        } else if (defValue instanceof Integer) {
            return preferences.getInt(name, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(name, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(name, (Float) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(name, (Long) defValue);
        } else {
            return null;
        }
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public boolean getBoolean(@StringRes int nameId) {
        return getBoolean(context.getString(nameId));
    }

    public boolean getBoolean(@StringRes int nameId, boolean defValue) {
        return getBoolean(context.getString(nameId), defValue);
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, DEFAULT_BOOLEAN);
    }

    public boolean getBoolean(String name, boolean defValue) {
        return preferences.getBoolean(name, defValue);
    }

    public float getFloat(@StringRes int nameId) {
        return getFloat(context.getString(nameId));
    }

    public float getFloat(@StringRes int nameId, float defValue) {
        return getFloat(context.getString(nameId), defValue);
    }

    public float getFloat(String name) {
        return getFloat(name, DEFAULT_FLOAT);
    }

    public float getFloat(String name, float defValue) {
        return preferences.getFloat(name, defValue);
    }

    public int getInt(@StringRes int nameId) {
        return getInt(context.getString(nameId));
    }

    public int getInt(@StringRes int nameId, int defValue) {
        return getInt(context.getString(nameId), defValue);
    }

    public int getInt(String name) {
        return getInt(name, DEFAULT_INT);
    }

    public int getInt(String name, int defValue) {
        return preferences.getInt(name, defValue);
    }

    public long getLong(@StringRes int nameId) {
        return getLong(context.getString(nameId));
    }

    public long getLong(@StringRes int nameId, long defValue) {
        return getLong(context.getString(nameId), defValue);
    }

    public long getLong(String name) {
        // The int default of 0 widens to 0L.
        return getLong(name, DEFAULT_INT);
    }

    public long getLong(String name, long defValue) {
        return preferences.getLong(name, defValue);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(@StringRes int nameId) {
        return getString(context.getString(nameId));
    }

    public String getString(@StringRes int nameId, String defValue) {
        return getString(context.getString(nameId), defValue);
    }

    public String getString(String name) {
        return getString(name, DEFAULT_STRING);
    }

    public String getString(String name, String defValue) {
        return preferences.getString(name, defValue);
    }

    public Set<String> getStringSet(@StringRes int nameId) {
        return getStringSet(context.getString(nameId));
    }

    public Set<String> getStringSet(@StringRes int nameId, Set<String> defValue) {
        return getStringSet(context.getString(nameId), defValue);
    }

    public Set<String> getStringSet(String name) {
        // When nothing is stored, the shared static EMPTY_SET object itself is returned.
        return getStringSet(name, EMPTY_SET);
    }

    public Set<String> getStringSet(String name, Set<String> defValue) {
        return preferences.getStringSet(name, defValue);
    }

}
