/*
 * Singleton settings store over a private shared-preferences file. Booleans are stored directly,
 * and any object is stored as a Gson JSON string and read back by class.
 */
package com.sdk.poibase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The POI library's small key-value settings, kept in the app's shared preferences. */
public class MapPoiStoreWrapper {
    private static final String PREFS = "map_poi_store";
    private static volatile MapPoiStoreWrapper instance;
    private final SharedPreferences prefs;
    /**
     * One Gson instance per store, shared by getObject and putObject.
     */
    private final Gson gson = new Gson();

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

    /** The object saved under key (as JSON), or null when none is saved. */
    public <T> T getObject(String key, Class<T> cls) {
        String json = prefs.getString(key, null);
        // Reads must use a class that matches what putObject wrote, because Gson throws on JSON
        // that does not fit the class.
        return json == null ? null : gson.fromJson(json, cls);
    }

    public void putObject(String key, Object value) {
        // putObject(key, null) stores the text null, which getObject then reads back as null.
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }
}
