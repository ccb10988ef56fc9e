/*
 * Holds the context and DataProvider in static fields once init runs. The three plain context
 * getters return that same field and, like getProvider, give null before init, while
 * requireContext and requireDataProvider throw IllegalStateException instead.
 */
package com.didi.express.ps_foundation.core;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context and the host's {@link DataProvider}, set once by the Application.
 */
public final class PulsarContext {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static DataProvider sProvider;

    private PulsarContext() {
    }

    public static void init(Context context, DataProvider provider) {
        // The application context outlives any activity, so holding it statically keeps no screen
        // alive. The passed context is kept only when getApplicationContext yields null.
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sProvider = provider;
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

    public static Context requireContext() {
        if (sContext == null) {
            throw new IllegalStateException("PulsarContext.init has not been called");
        }
        return sContext;
    }

    public static DataProvider getProvider() {
        return sProvider;
    }

    public static DataProvider requireDataProvider() {
        if (sProvider == null) {
            throw new IllegalStateException("PulsarContext.init has not been called");
        }
        return sProvider;
    }
}
