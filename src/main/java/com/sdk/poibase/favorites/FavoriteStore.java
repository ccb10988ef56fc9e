/*
 * Saves, reads and clears a per-user favorites version number in an AddressPoiStore, keyed by the
 * prefix followed by the user id. A missing value, a null context or an empty user id reads as 0.
 */
package com.sdk.poibase.favorites;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.store.AddressPoiStore;

/**
 * 时间记录
 */
public class FavoriteStore {
    public static final String SYNC_TIME_KEY_PREFIX = "favorite_data_time_version_key";
    public static AddressPoiStore store;

    public static AddressPoiStore getStore(Context context) {
        // Created lazily on first use and then shared by all users.
        if (store == null) {
            store = FavoriteStoreWrapper.createStore(context);
        }
        return store;
    }

    public static void clearSyncTime(Context context, String userId) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            getStore(context).remove(SYNC_TIME_KEY_PREFIX + userId);
        }
    }

    public static void saveSyncTime(Context context, String userId, long serverTime) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            getStore(context).putLong(SYNC_TIME_KEY_PREFIX + userId, serverTime);
        }
    }

    public static long getSyncTime(Context context, String userId) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            return getStore(context).getLong(SYNC_TIME_KEY_PREFIX + userId, 0L);
        }
        return 0;
    }
}
