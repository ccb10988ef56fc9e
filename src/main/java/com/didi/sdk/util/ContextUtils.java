/*
 * Holds the process-wide application context in a static field. Setters store the application
 * context of what they get, and the getter asks the running ActivityThread when nothing was set.
 */
package com.didi.sdk.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * The application context, as set by {@link ApplicationCompat#init} or found from the running
 * application.
 */
public final class ContextUtils {

    private static volatile Context sContext;

    private ContextUtils() {
    }

    static void setApplicationContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            // Keeps the application context where one exists; otherwise the given context itself.
            sContext = app != null ? app : context;
        }
    }

    @SuppressLint("PrivateApi")
    public static Context getApplicationContext() {
        if (sContext == null) {
            try {
                // Reflection on ActivityThread.currentApplication; any failure leaves the field
                // null, and null is returned.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    sContext = (Application) app;
                }
            } catch (Throwable ignored) {
                // no running application
            }
        }
        return sContext;
    }
}
