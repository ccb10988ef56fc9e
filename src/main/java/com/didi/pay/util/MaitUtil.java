package com.didi.pay.util;

import android.content.Context;

import com.didi.mait.sdk.Mait;

/**
 * Installs the cashier script bundles through the package SDK ahead of their first page: each
 * bundle ships in the app's assets and is brought up to the version its package service publishes.
 */
public final class MaitUtil {
    public static final String GENERAL_RES_ID = "general";
    public static final String TRAVEL_RES_ID = "travel";
    public static final String NEW_CASHIER_RES_ID = "newcashier";

    private MaitUtil() {
    }

    /**
     * @param resId     the cashier bundle's resource id, the version its configs are published under
     * @param assetsDir the assets folder of the bundle shipped with the app
     */
    public static void preloadBundle(Context context, String appId, String resId, String assetsDir) {
        Mait.install(context, appId, resId, assetsDir, new Mait.ExtConfig.Builder()
                .setEnv(Mait.Env.ENV_2)
                .build());
    }
}
