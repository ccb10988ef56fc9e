/*
 * Stores and reads string and int values in a private SharedPreferences file named prefName. That
 * name is computed once from PREF_NAME by CipherUtil.encode in the static initializer.
 */
package com.weltetor.didispeech.framework.utils;

import android.content.Context;

public final class PreferenceSetting {
    public static final String PREF_NAME = "dd_speech_setting";
    /**
     * Every accessor opens the file by this computed name, not by PREF_NAME.
     */
    public static final String prefName;
    public static final String WAKE_RES = "wakeRes";


    public static void putString2(Context context, String key, String value) {
        // apply() makes the value visible to later reads at once and persists it in the
        // background.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static int getInt2(Context context, String key, int defaultValue){
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt2(Context context, String key, int value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    static {
        prefName = CipherUtil.encode(PREF_NAME.getBytes(), false);
    }
}
