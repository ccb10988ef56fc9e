package com.didi.nav.driving.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;
import androidx.core.content.SharedPreferencesCompat;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferencesUtils工具类简单实现SharedPreferences存储，取出操作<br>
 * 避免重复书写SharedPreferences中的模板代码。
 */

public class SharedPreferencesUtils {
    /**
     * The static fields track the most recently opened file; each instance keeps its own
     * preferences and editor for the file it was created with.
     */
    public static SharedPreferencesUtils instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public static Context appContext;
    public static final int defaultInt = 0;
    public static final float defaultFloat = 0.0f;
    public static final String defaultString = "";
    public static final boolean defaultBoolean = false;
    /**
     * Shared default for string-set reads; getStringSet can return this same object when the key
     * is absent, so callers must not modify the returned set.
     */
    public static final Set<String> emptySet = new HashSet<>(0);

    public static final String defaultSpName = "ThanosSP";

    /**
     * Name of the file the newest instance uses; every constructor overwrites it.
     */
    public static String spName = SharedPreferencesUtils.defaultSpName;


    /**
     * Each put or remove method applies right after editing, so every call is persisted on its own
     * and there is no batching across calls.
     */
    public static SharedPreferencesCompat.EditorCompat editorCompat = SharedPreferencesCompat.EditorCompat.getInstance();

    /**
     * 获取默认名称的单例，当前实例使用其他名称时重新创建
     *
     * @param context context
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        // Rebuilds whenever the last opened file had another name, so after getInstanceNamed this
        // call switches the shared state back to the default file.
        if (instance == null||!spName.equals(defaultSpName)) {
            instance = new SharedPreferencesUtils(context);
        }
        return instance;
    }

    /**
     * 需要定义名字的preference
     *
     * @param context context
     * @param spName  spName
     * @return utils
     */
    public static SharedPreferencesUtils getInstanceNamed(Context context, String spName) {
        // Reuses the instance only when the requested name matches the current file; otherwise a
        // new instance moves all static state to the requested file.
        if (instance == null) {
            instance = new SharedPreferencesUtils(context, spName);
        } else if (!spName.equals(SharedPreferencesUtils.spName)) {
            instance = new SharedPreferencesUtils(context, spName);
        }
        return instance;
    }


    public SharedPreferencesUtils(Context context) {
        this(context, SharedPreferencesUtils.defaultSpName);
    }

    public SharedPreferencesUtils(Context context, String spName) {
        // Only the application context is kept, so the static field does not hold an Activity.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // One editor is created here and reused by every write through this instance.
        editor = preferences.edit();
        // Set last so both getters compare against the file that was just opened.
        SharedPreferencesUtils.spName = spName;
    }


    /**
     * 查
     *
     * @param key      key
     * @param defValue defValue
     * @return String
     */

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 查
     *
     * @param id resource id
     * @return Set<String> 默认为空
     */

    public Set<String> getStringSetRes(@StringRes int id) {
        // The resource id is resolved to the key through appContext; an id that is not a string
        // resource makes getString throw Resources.NotFoundException.
        String key = appContext.getString(id);
        return getStringSet(key);
    }

    /**
     * 查
     *
     * @param id    resource id
     * @param value value
     * @return Set<String>
     * 可以根据条件返回任意默认值
     */

    public Set<String> getStringSetResOr(@StringRes int id, Set<String> value) {
        String key = appContext.getString(id);
        return getStringSetOr(key, value);
    }

    /**
     * 查
     *
     * @param key key
     * @return Set<String> 默认为空
     */

    public Set<String> getStringSet(String key) {
        return getStringSetOr(key, emptySet);
    }

    /**
     * 查
     *
     * @param key   key
     * @param value value
     * @return Set<String>
     */
    public Set<String> getStringSetOr(String key, Set<String> value) {
        return preferences.getStringSet(key, value);
    }

    /**
     * 增
     *
     * @param id    resource id
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putValueRes(@StringRes int id, Object value) {
        String key = appContext.getString(id);
        return putValue(key, value);
    }

    /**
     * 增
     *
     * @param key   key
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putValue(String key, Object value) {
        // The runtime type picks the typed setter. Any other type, Double for example, is stored
        // as its toString() and can only be read back as a String. A null value throws
        // NullPointerException at toString().
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editorCompat.apply(editor);
        // Returns this instance.
        return this;
    }

    /**
     * 增
     *
     * @param id    resource id
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putBooleanRes(@StringRes int id, boolean value) {
        String key = appContext.getString(id);
        return putBoolean(key, value);
    }

    /**
     * 增
     *
     * @param key   key
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * 增
     *
     * @param id    resource id
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putFloatRes(@StringRes int id, float value) {
        String key = appContext.getString(id);
        return putFloat(key, value);
    }

    /**
     * 增
     *
     * @param key   key
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putFloat(String key, float value) {
        editor.putFloat(key, value);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * 增
     *
     * @param id    resource id
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putIntRes(@StringRes int id, int value) {
        String key = appContext.getString(id);
        return putInt(key, value);
    }

    /**
     * 增
     *
     * @param key   key
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putInt(String key, int value) {
        editor.putInt(key, value);
        editorCompat.apply(editor);
        // Like the other setters, this returns this.
        return this;
    }

    /**
     * 增
     *
     * @param id    resource id
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putLongRes(@StringRes int id, long value) {
        String key = appContext.getString(id);
        return putLong(key, value);
    }

    /**
     * 增
     *
     * @param key   key
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putLong(String key, long value) {
        editor.putLong(key, value);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * 增
     *
     * @param id    resource id
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putStringRes(@StringRes int id, String value) {
        String key = appContext.getString(id);
        return putString(key, value);
    }

    /**
     * 增
     *
     * @param key   key
     * @param value value
     * @return utils
     */

    public SharedPreferencesUtils putString(String key, String value) {
        editor.putString(key, value);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * 写入 StringSet
     *
     * @param id    resid
     * @param value 值
     * @return SharedPreferencesUtils
     */
    public SharedPreferencesUtils putStringSetRes(@StringRes int id,
                                                  Set<String> value) {
        String key = appContext.getString(id);
        return putStringSet(key, value);
    }

    /**
     * 写入
     *
     * @param key   键
     * @param value 值
     * @return SharedPreferencesUtils
     */
    public SharedPreferencesUtils putStringSet(String key,
                                               Set<String> value) {
        editor.putStringSet(key, value);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * 删
     *
     * @param id resource id
     * @return utils
     */

    public SharedPreferencesUtils removeRes(@StringRes int id) {
        String key = appContext.getString(id);
        return remove(key);
    }

    /**
     * 删
     *
     * @param key key
     * @return utils
     */

    public SharedPreferencesUtils remove(String key) {
        editor.remove(key);
        editorCompat.apply(editor);
        return this;
    }

    /**
     * 删
     *
     * @return utils
     */
    public SharedPreferencesUtils clear() {
        // Removes every key in the current file, including keys written without this class.
        editor.clear();
        editorCompat.apply(editor);
        return this;
    }

    /**
     * contains
     *
     * @param id resource id
     * @return boolean
     */

    public boolean containsRes(@StringRes int id) {
        String key = appContext.getString(id);
        return contains(key);
    }

    /**
     * contains
     *
     * @param key key
     * @return boolean
     */

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * 查
     *
     * @param id   resource id
     * @param dValue dValue
     * @return Object
     */

    public Object getValueRes(@StringRes int id, Object dValue) {
        String key = appContext.getString(id);
        return getValue(key, dValue);
    }

    /**
     * 查
     *
     * @param key key
     * @return Object 默认值类型不支持时返回 null
     */

    public Object getValue(String key, Object defaultValue) {
        // The type of defaultValue picks the getter. If the stored value has another type,
        // SharedPreferences throws ClassCastException. A null or unsupported default, such as
        // Double or Set, returns null without reading.
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (int) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (long) defaultValue);
        }
        return null;
    }

    /**
     * 全查
     *
     * @return Map<String, ?>
     */

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * 查
     *
     * @param id resource id
     * @return boolean 默认false
     */

    public boolean getBooleanRes(@StringRes int id) {
        String key = appContext.getString(id);
        return getBoolean(key);
    }

    /**
     * 查
     *
     * @param id    resource id
     * @param value value
     * @return boolean
     */

    public boolean getBooleanResOr(@StringRes int id, boolean value) {
        String key = appContext.getString(id);
        return getBooleanOr(key, value);
    }

    /**
     * 查
     *
     * @param key key
     * @return boolean 默认false
     */

    public boolean getBoolean(String key) {
        return getBooleanOr(key, defaultBoolean);
    }

    public boolean getBooleanOr(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    /**
     * 查
     *
     * @param id resource id
     * @return float 默认0.0f
     */

    public float getFloatRes(@StringRes int id) {
        String key = appContext.getString(id);
        return getFloat(key);
    }

    /**
     * 查
     *
     * @param id    resource id
     * @param value value
     * @return float
     * 可以根据条件返回默认值
     */

    public float getFloatResOr(@StringRes int id, float value) {
        String key = appContext.getString(id);
        return getFloatOr(key, value);
    }

    /**
     * 查
     *
     * @param key key
     * @return float 默认0.0f
     */

    public float getFloat(String key) {
        return getFloatOr(key, defaultFloat);
    }

    /**
     * 查
     *
     * @param key   key
     * @param value value
     * @return float
     * 可以根据条件返回默认值
     */

    public float getFloatOr(String key, float value) {
        return preferences.getFloat(key, value);
    }

    /**
     * 查
     *
     * @param id resource id
     * @return int 默认0
     */

    public int getIntRes(@StringRes int id) {
        String key = appContext.getString(id);
        return getInt(key);
    }

    /**
     * 查
     *
     * @param id    resource id
     * @param value value
     * @return int
     * 可以根据条件返回默认值
     */

    public int getIntResOr(@StringRes int id, int value) {
        String key = appContext.getString(id);
        return getIntOr(key, value);
    }

    /**
     * 查
     *
     * @param key key
     * @return int 默认0
     */

    public int getInt(String key) {
        return getIntOr(key, defaultInt);
    }

    /**
     * 查
     *
     * @param key   key
     * @param value value
     * @return int
     * 可以根据条件返回默认值
     */

    public int getIntOr(String key, int value) {
        return preferences.getInt(key, value);
    }

    /**
     * 查
     *
     * @param id resource id
     * @return long 默认0
     */

    public long getLongRes(@StringRes int id) {
        String key = appContext.getString(id);
        return getLong(key);
    }

    /**
     * 查
     *
     * @param id    resource id
     * @param value value
     * @return long
     * 可以根据条件返回默认值
     */

    public long getLongResOr(@StringRes int id, long value) {
        String key = appContext.getString(id);
        return getLongOr(key, value);
    }

    /**
     * 查
     *
     * @param key key
     * @return long 默认0
     */

    public long getLong(String key) {
        // The literal 0 matches defaultInt widened to long.
        return getLongOr(key, 0);
    }

    /**
     * 查
     *
     * @param key   key
     * @param value value
     * @return long
     * 可以根据条件返回默认值
     */

    public long getLongOr(String key, long value) {
        return preferences.getLong(key, value);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * 查
     *
     * @param id resource id
     * @return String 默认空字符串
     */

    public String getStringRes(@StringRes int id) {
        // A missing key yields the empty string instead of null.
        return getString(appContext.getString(id), defaultString);
    }

    /**
     * 查
     *
     * @param id resource id
     * @return String 默认dValue
     */

    public String getStringResOr(@StringRes int id, String dValue) {
        return getString(appContext.getString(id), dValue);
    }

    /**
     * 查
     *
     * @param key key
     * @return String 默认空字符串
     */

    public String getStringDefault(String key) {
        return getString(key, defaultString);
    }

}
