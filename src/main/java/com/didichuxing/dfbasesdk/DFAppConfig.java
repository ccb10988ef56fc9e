package com.didichuxing.dfbasesdk;

import android.content.Context;

/** The SDKs' app-wide settings: the application context kept by {@link AppContextHolder}. */
public class DFAppConfig {

    private static final DFAppConfig INSTANCE = new DFAppConfig();

    public static DFAppConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getAppContext();
    }
}
