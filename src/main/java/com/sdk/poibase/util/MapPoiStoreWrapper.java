package com.sdk.poibase.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The POI library's small key-value settings, kept in the app's shared preferences. */
public class MapPoiStoreWrapper {
    private static final String PREFS = "map_poi_store";
    private static volatile MapPoiStoreWrapper instance;
    private final SharedPreferences prefs;

    private MapPoiStoreWrapper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static MapPoiStoreWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (MapPoiStoreWrapper.class) {
                if (instance == null) {
                    instance = new MapPoiStoreWrapper(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
