package com.didi.express.ps_foundation.webview.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context for the web container, set once by the Application.
 */
public final class ContextUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private ContextUtils() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
