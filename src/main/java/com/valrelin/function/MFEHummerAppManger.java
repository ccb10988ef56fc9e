package com.valrelin.function;

import android.app.Application;

import com.didi.hummer.HummerSDK;

/**
 * The application the Hummer pages of the finance modules run in.
 */
public class MFEHummerAppManger {
    private static Application application;

    public static void init(Application app) {
        if (application == null && app != null) {
            application = app;
            HummerSDK.init(app);
        }
    }

    public static Application getApplication() {
        return application;
    }
}
