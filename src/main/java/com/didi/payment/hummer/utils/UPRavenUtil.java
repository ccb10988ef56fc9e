/*
 * Initializes RavenSdk once with the application context and reports named errors under APP_ID.
 */
package com.didi.payment.hummer.utils;

import android.content.Context;

import com.didi.raven.RavenSdk;

/**
 * The cashier's error reports to the monitoring service.
 */
public class UPRavenUtil {
    public static final String APP_ID = "YOUR_RAVEN_APP_ID";

    public static void init(Context context) {
        // The isInit check stops repeated calls from initializing the SDK again.
        if (!RavenSdk.isInit()) {
            RavenSdk.init(context.getApplicationContext());
        }
    }

    public static void trackError(String name, String detail) {
        RavenSdk.getInstance().trackError(APP_ID, name, detail);
    }
}
