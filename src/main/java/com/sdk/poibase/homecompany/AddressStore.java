/*
 * Keeps each user's home, company, update time and loaded flag in one private SharedPreferences
 * file, each under a fixed prefix joined to the uid. Saving a home or company also writes the same
 * JSON under the place's poi key, so getPoiKey followed by getCachedPoi can read it back by place.
 * Removing a home or company slot leaves that cached copy until clearAddress removes it. Places go
 * in as Gson JSON through savePoi and come back out through parsePoi.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sdk.poibase.model.RpcPoi;

/**
 * Local store of each user's home and company addresses, their update time (seconds) and whether
 * the first load from the server has happened. Saved addresses are also cached under their poi key.
 */
public class AddressStore {
    private static final String PREFS = "poi_home_company_store";
    /**
     * Prefixes joined to a uid to form per-user keys; for uid 42 the home slot is home_42 and the
     * update time is update_time_42.
     */
    private static final String HOME = "home_";
    private static final String COMPANY = "company_";
    private static final String UPDATE_TIME = "update_time_";
    private static final String LOADED = "first_loaded_";
    private static final String COMMON = "common_";
    private static final String POI = "poi_";

    private static SharedPreferences prefs(Context context) {
        // The application context makes every call, whatever context is passed, read and write the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveHomePoi(Context context, String uid, RpcPoi poi) {
        savePoi(context, HOME + uid, poi);
    }

    public static void saveCompanyPoi(Context context, String uid, RpcPoi poi) {
        savePoi(context, COMPANY + uid, poi);
    }

    /** A null poi clears the slot. */
    private static void savePoi(Context context, String key, RpcPoi poi) {
        // Removing the key rather than storing an empty value lets getHomePoi and getCompanyPoi
        // return null for a cleared slot.
        if (poi == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        String json = new Gson().toJson(poi);
        // Both keys go into one editor, so the slot and the cached copy are applied together.
        SharedPreferences.Editor editor = prefs(context).edit().putString(key, json);
        String poiKey = getPoiKey(context, poi);
        if (poiKey != null) {
            editor.putString(poiKey, json);
        }
        editor.apply();
    }

    public static RpcPoi getHomePoi(Context context, String uid) {
        return parsePoi(context, prefs(context).getString(HOME + uid, null));
    }

    public static RpcPoi getCompanyPoi(Context context, String uid) {
        return parsePoi(context, prefs(context).getString(COMPANY + uid, null));
    }

    public static void saveUpdateTime(Context context, String uid, int updateTime) {
        prefs(context).edit().putInt(UPDATE_TIME + uid, updateTime).apply();
    }

    public static int getUpdateTime(Context context, String uid) {
        // 0 when no time was saved for this uid.
        return prefs(context).getInt(UPDATE_TIME + uid, 0);
    }

    /**
     * Only the slot is removed; the copy under the poi key stays readable through getCachedPoi.
     */
    public static void removeHomePoi(Context context, String uid) {
        prefs(context).edit().remove(HOME + uid).apply();
    }

    public static void removeCompanyPoi(Context context, String uid) {
        prefs(context).edit().remove(COMPANY + uid).apply();
    }

    public static void removeUpdateTime(Context context, String uid) {
        prefs(context).edit().remove(UPDATE_TIME + uid).apply();
    }

    public static void clearCommonAddresses(Context context, String uid) {
        prefs(context).edit().remove(COMMON + uid).apply();
    }

    /** Key of a poi in the cache: its poi_id, or its name and point when it has none. */
    public static String getPoiKey(Context context, RpcPoi poi) {
        if (poi == null || poi.base_info == null) {
            return null;
        }
        // A place with poi_id 123 gets poi_123; one without an id, named Gate at 1.5, 2.0, gets
        // poi_Gate_1.5_2.0.
        if (!TextUtils.isEmpty(poi.base_info.poi_id)) {
            return POI + poi.base_info.poi_id;
        }
        return POI + poi.base_info.displayname + "_" + poi.base_info.lat + "_" + poi.base_info.lng;
    }

    public static RpcPoi getCachedPoi(Context context, String poiKey) {
        return poiKey == null ? null : parsePoi(context, prefs(context).getString(poiKey, null));
    }

    /** Returns whether the key was stored. */
    public static boolean clearAddress(Context context, String poiKey) {
        SharedPreferences prefs = prefs(context);
        // Checking contains first is what lets the result tell a real removal apart from a missing
        // or null key.
        if (poiKey == null || !prefs.contains(poiKey)) {
            return false;
        }
        prefs.edit().remove(poiKey).apply();
        return true;
    }

    /** True once the user's home and company have been loaded from the server. */
    public static boolean isFirstLoad(Context context, String uid) {
        return prefs(context).getBoolean(LOADED + uid, false);
    }

    /**
     * Writes the same per-user flag that isFirstLoad reads.
     */
    public static void saveSwitchStatus(Context context, String uid, boolean loaded) {
        prefs(context).edit().putBoolean(LOADED + uid, loaded).apply();
    }

    /** Null for empty or unreadable JSON. */
    public static RpcPoi parsePoi(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson parse errors are runtime exceptions, so a corrupt entry reads as no address instead
        // of failing the caller.
        try {
            return new Gson().fromJson(json, RpcPoi.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
