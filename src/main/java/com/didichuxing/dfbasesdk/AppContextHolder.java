/*
 * Stores one application context statically for later getAppContext calls; null input leaves the
 * stored one unchanged, and before any init it returns null.
 */
package com.didichuxing.dfbasesdk;

import android.content.Context;

/** Keeps the application context for the face/security modules. */
public class AppContextHolder {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
