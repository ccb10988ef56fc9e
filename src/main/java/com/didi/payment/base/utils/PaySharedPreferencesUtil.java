/*
 * Stores the payment modules' boolean flags in one private preferences file, read and written by
 * key with a default given by the caller.
 */
package com.didi.payment.base.utils;

import android.content.Context;

/**
 * The payment modules' local settings.
 */
public class PaySharedPreferencesUtil {
    public static final String FILE_NAME = "one_payment_sp";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
