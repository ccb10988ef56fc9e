/*
 * Process-wide singleton over one private SharedPreferences file, storing and reading int values
 * by key.
 */
package com.didi.zxing.barcodescanner.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Scanner values kept across sessions (decode interval, pool size).
 */
public class DqrStore {

    public static final String PREFS = "dqr_store";
    public static final DqrStore INSTANCE = new DqrStore();

    public static DqrStore getInstance() {
        return INSTANCE;
    }

    public final SharedPreferences prefs(Context context) {
        // Looked up on every call rather than cached, so any Context of the app works.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void putAndSave(Context context, String key, int value) {
        putIntAndSave(context, key, value);
    }

    public void putIntAndSave(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background.
        prefs(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key, int defaultValue) {
        // Returns defaultValue when the key was never stored.
        return prefs(context).getInt(key, defaultValue);
    }
}
