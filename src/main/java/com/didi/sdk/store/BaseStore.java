package com.didi.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

/** A named key-value store kept in the app's preferences. */
public class BaseStore {
    private final String name;

    public BaseStore(String name) {
        this.name = name;
    }

    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value of the key, or null. */
    protected Object getInner(Context context, String key) {
        return sp(context).getString(key, null);
    }

    protected void putAndSave(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
