/*
 * Wraps the "<package>_preferences" file, the name Android uses for default shared preferences,
 * behind one lazily created instance with string reads and writes.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file.
 */
public final class DefaultPreferences {

    private static volatile DefaultPreferences sInstance;

    private final SharedPreferences mSp;

    private DefaultPreferences(Context context) {
        // For a package com.example.app the file is "com.example.app_preferences".
        mSp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static DefaultPreferences getInstance() {
        if (sInstance == null) {
            synchronized (DefaultPreferences.class) {
                if (sInstance == null) {
                    sInstance = new DefaultPreferences(ContextUtils.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously; a getString right after still sees the new value
        // through the in-memory map.
        mSp.edit().putString(key, value).apply();
    }
}
