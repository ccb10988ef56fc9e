/*
 * Process-wide singleton over one private shared-preferences file that stores longs by key. Writes
 * use apply, so they change memory at once and reach disk in the background.
 */
package com.sdk.poibase.store;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value store of the address library, kept in the app's shared preferences. */
public class AddressPoiStore {
    private static final String PREFS = "address_poi_store";
    private static volatile AddressPoiStore instance;
    private final SharedPreferences prefs;

    private AddressPoiStore(Context context) {
        // Keeps the application context, not the caller's, so the singleton does not hold an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field creates one store. The first call's Context is
     * used, and later contexts are ignored.
     */
    public static AddressPoiStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressPoiStore.class) {
                if (instance == null) {
                    instance = new AddressPoiStore(context);
                }
            }
        }
        return instance;
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
