package com.didi.ph.foundation.sdk;

import android.app.Application;

import com.didi.ph.foundation.impl.inner.tracker.TrackerServiceImpl;
import com.didi.ph.foundation.impl.keyboard.KeyboardServiceImpl;

/**
 * Holds the application and the host configuration the foundation services work with, and starts
 * the services that follow the app (keyboard height tracking, event tracking).
 */
public class FoundationSDK {

    private static Application sApp;
    private static FoundationConfig sConfig;

    public static void init(Application app, FoundationConfig config) {
        sApp = app;
        sConfig = config;
        KeyboardServiceImpl.init(app);
        TrackerServiceImpl.init(app);
    }

    public static Application getApp() {
        return sApp;
    }

    /** The host configuration, or null before init. */
    public static FoundationConfig aSn() {
        return sConfig;
    }
}
