/*
 * Keeps the app Context and its ActivityManager in shared static fields, which stay null until
 * init runs.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessCollector {
    public static ActivityManager activityManager = null;
    public static Context context = null;

    public static void init(Context appContext) {
        context = appContext;
        // Each call to init replaces both fields with values from the newly passed context.
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
