/*
 * Singleton over a private shared-preferences file that holds strings by key. Each write is saved
 * with an asynchronous apply.
 */
package com.sdk.poibase.store;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value store of the address pages' cached addresses, kept in the app's shared preferences. */
public class PoiStore {
    private static final String PREFS = "poi_store";
    private static volatile PoiStore instance;
    private final SharedPreferences prefs;

    private PoiStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's Context builds the only instance. The volatile field and the lock stop
     * two threads from each creating one.
     */
    public static PoiStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PoiStore.class) {
                if (instance == null) {
                    instance = new PoiStore(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent. After remove, reads of that key fall back to
     * defValue too.
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
