package com.didichuxing.omega.sdk.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.Event;

/**
 * Background reports of the SDK.
 */
public class AsyncWorker {

    private static final String PREFS = "omega_sdk";
    private static final String KEY_ODAT_DAY = "odat_day";

    /**
     * Tracks the once-a-day active event "OMGODAT": only the first call of each (local) day sends
     * it. Needs Omega.init first; before that it does nothing.
     */
    public static synchronized void trackODAT() {
        Context context = OmegaConfig.context;
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long day = (now + java.util.TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000);
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getLong(KEY_ODAT_DAY, -1L) == day) {
            return;
        }
        sp.edit().putLong(KEY_ODAT_DAY, day).apply();
        Tracker.trackEvent(new Event("OMGODAT"));
    }
}
