/*
 * Keeps text values in the "cache_shared_preferences" file through one lazily created instance;
 * setNativeCache writes with an asynchronous apply.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values cached by native pages.
 */
public final class CacheSharedPreferences {

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CacheSharedPreferences sInstance;

    private final SharedPreferences mSp;

    private CacheSharedPreferences(Context context) {
        mSp = context.getSharedPreferences("cache_shared_preferences", Context.MODE_PRIVATE);
    }

    public static CacheSharedPreferences getInstance() {
        if (sInstance == null) {
            synchronized (CacheSharedPreferences.class) {
                if (sInstance == null) {
                    // Built from ContextUtils' application context, so the file does not depend on
                    // any activity.
                    sInstance = new CacheSharedPreferences(ContextUtils.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** The cached text, "" when none. */
    public String getNativeCache(String key) {
        return mSp.getString(key, "");
    }

    public void setNativeCache(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
