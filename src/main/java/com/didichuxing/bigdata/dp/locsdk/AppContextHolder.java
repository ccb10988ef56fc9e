/*
 * Holds one process-wide application context; getContext returns null until init receives a
 * non-null context.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import androidx.annotation.Nullable;

public class AppContextHolder {

    public static Context appContext;

    @Nullable
    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
