package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.didichuxing.bigdata.dp.locsdk.AppContextHolder;

/** The location SDK's access to the device's Wi-Fi state, through the app context it holds. */
public class WifiManagerWrapper {
    private static final WifiManagerWrapper INSTANCE = new WifiManagerWrapper();

    public static WifiManagerWrapper getInstance() {
        return INSTANCE;
    }

    /** The Wi-Fi the device is connected to, or null without a context, Wi-Fi service or permission. */
    public WifiInfo getConnectionInfo() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        try {
            return wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
