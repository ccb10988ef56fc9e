/*
 * Reads and writes string values in the single private preferences file named below, through one
 * shared instance. The file is looked up again from the caller's context on every call.
 */
package com.valrelin.function.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the pay SDK's shared preferences file.
 */
public class BaseSharePreferencesManger {

    private static final String FILE_NAME = "valrelin_base_store";
    private static final BaseSharePreferencesManger INSTANCE = new BaseSharePreferencesManger();

    public static BaseSharePreferencesManger getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // The context is dereferenced here, so a null context fails on any read or write.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background. A
        // getString right after this sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
