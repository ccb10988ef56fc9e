/*
 * Wraps the private "thanos_preferences" SharedPreferences file. with creates a new wrapper on
 * each call, but Android hands back the same preferences object for that name within the process.
 */
package com.didi.thanos.weex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thanos 的本地键值存储
 */
public final class SharedPreferencesUtils {

    private static final String NAME = "thanos_preferences";

    private final SharedPreferences mPreferences;

    private SharedPreferencesUtils(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils with(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false; getString likewise returns null for a missing key.
        return mPreferences.getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void put(String key, int value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // crash right after can lose the change.
        mPreferences.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
