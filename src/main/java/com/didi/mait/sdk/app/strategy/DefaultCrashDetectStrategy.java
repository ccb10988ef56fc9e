package com.didi.mait.sdk.app.strategy;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Marks an uncaught exception in the preferences before the previous handler runs; the next start
 * reads the mark (and clears it) to know the last run crashed.
 */
public class DefaultCrashDetectStrategy implements ICrashDetectStrategy {
    public static final String SP_NAME = "mait_crash_detect";
    public static final String KEY_CRASHED = "last_app_crash";

    private final boolean lastAppCrash;

    public DefaultCrashDetectStrategy(Application application) {
        final SharedPreferences sp = application.getSharedPreferences(SP_NAME, 0);
        lastAppCrash = sp.getBoolean(KEY_CRASHED, false);
        sp.edit().putBoolean(KEY_CRASHED, false).apply();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            sp.edit().putBoolean(KEY_CRASHED, true).commit();
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    @Override
    public boolean isLastAppCrash() {
        return lastAppCrash;
    }
}
