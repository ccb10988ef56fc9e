/*
 * Saves the report SDK's last config change time in its private preferences; apply updates memory
 * at once and writes to disk in the background.
 */
package com.didi.sdk.keyreport;

import android.content.Context;

/** The report SDK's stored values. */
public class Preferences {
    private static final String NAME = "one_key_report";
    private static final String KEY_LAST_MODIFY_CONFIG_TIME = "last_modify_config_time";

    public static void setLastModifyConfigTime(Context context, long time) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_MODIFY_CONFIG_TIME, time).apply();
    }

}
