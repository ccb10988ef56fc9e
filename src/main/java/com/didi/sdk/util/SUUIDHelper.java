/*
 * Returns an id made once per installation: the first call reads it from the "suuid" preferences
 * file or creates and saves one, and later calls return the cached value.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in preferences.
 */
public final class SUUIDHelper {

    private static volatile String sSuuid;

    private SUUIDHelper() {
    }

    public static synchronized String getDiDiSUUID() {
        if (sSuuid == null) {
            Context c = ContextUtils.getApplicationContext();
            SharedPreferences sp = c == null ? null : c.getSharedPreferences("suuid", Context.MODE_PRIVATE);
            String id = sp == null ? null : sp.getString("suuid", null);
            if (id == null) {
                // Dropping the four dashes of a random UUID leaves 32 hex digits, upper-cased.
                id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                // Without a context the id lives only in memory for this process.
                if (sp != null) {
                    sp.edit().putString("suuid", id).apply();
                }
            }
            sSuuid = id;
        }
        return sSuuid;
    }

    public static String getSSUUID() {
        return getDiDiSUUID();
    }
}
