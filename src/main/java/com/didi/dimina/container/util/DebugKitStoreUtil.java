package com.didi.dimina.container.util;

import android.content.Context;

import com.didi.dimina.container.Dimina;

/**
 * Switches the developer debug kit stores for a mini program.
 */
public class DebugKitStoreUtil {

    private static final String STORE = "dimina_debugkit";
    private static final String DOWNLOAD_LIMIT = "debugkit_dload_limit";

    /** The remote-download switch of an app: "debugkit_dload_limit" followed by true or false. */
    public static String getDownloadLimit(String appId) {
        Context context = Dimina.getInstance().getContext();
        boolean limited = context != null
                && context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getBoolean(DOWNLOAD_LIMIT + "_" + appId, false);
        return DOWNLOAD_LIMIT + limited;
    }
}
