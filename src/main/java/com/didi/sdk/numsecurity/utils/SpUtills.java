/*
 * Reads and writes strings in one private SharedPreferences file; get returns null for a key that
 * has never been stored.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;

/**
 * Key-value store of the number-security module.
 */
public class SpUtills {
    private static final String NAME = "num_security";

    /**
     * context must be non-null here, because unlike push this method does not check it.
     */
    public static String get(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void push(String key, String value, Context context) {
        if (context == null) {
            return;
        }
        // apply writes to disk in the background, but a later get already sees the value in
        // memory.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
