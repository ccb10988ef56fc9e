/*
 * Keeps one process-wide Context: setContextIfNecessary stores the application context of the
 * first non-null argument and leaves an already set value alone.
 */
package com.didi.hawaii.basic;

import android.annotation.SuppressLint;
import android.content.Context;

public final class HWContextProvider {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @SuppressWarnings("WeakerAccess")
    public static synchronized Context getContext() {
        // Returns null until a non-null context has been stored.
        return context;
    }

    public synchronized static void setContextIfNecessary(Context context) {
        if (context != null && HWContextProvider.context == null) {
            HWContextProvider.context = context.getApplicationContext();
        }
    }
}
