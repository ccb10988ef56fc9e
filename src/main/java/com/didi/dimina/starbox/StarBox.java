package com.didi.dimina.starbox;

import android.app.Application;

import com.didi.dimina.container.util.LogUtil;

/**
 * The container's developer toolbox, set up in debuggable builds.
 */
public class StarBox {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        LogUtil.iRelease("StarBox", "init");
    }

    public static boolean isInitialized() {
        return sApp != null;
    }
}
