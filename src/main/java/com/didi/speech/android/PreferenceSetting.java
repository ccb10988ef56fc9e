/*
 * Reads and writes string values in one private SharedPreferences file whose name is FILE_NAME
 * passed through CipherUtil.toMd5 once, when the class loads.
 */
package com.didi.speech.android;

import android.content.Context;

final class PreferenceSetting {
    private static final String FILE_NAME = "dd_speech_setting";
    private static final String FILE_NAME_MD5 = CipherUtil.toMd5(FILE_NAME.getBytes(), false);

    public PreferenceSetting() {}

    public static String getString(Context ctx, String key, String defVal) {
        return ctx.getSharedPreferences(FILE_NAME_MD5, 0)
                .getString(key, defVal);
    }

    public static void setString(Context ctx, String key, String val) {
        // apply stores the value in memory at once and writes the file in the background.
        ctx.getSharedPreferences(FILE_NAME_MD5, 0)
                .edit()
                .putString(key, val)
                .apply();
    }
}
