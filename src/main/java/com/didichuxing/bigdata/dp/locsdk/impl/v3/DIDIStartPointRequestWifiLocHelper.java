package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.AppContextHolder;

/**
 * While started, a one-shot locate also asks the network-location server for a Wi-Fi fix of the
 * start point; the shared network-location manager keeps it as its newest fix.
 */
public class DIDIStartPointRequestWifiLocHelper {
    private static final DIDIStartPointRequestWifiLocHelper INSTANCE = new DIDIStartPointRequestWifiLocHelper();

    private volatile boolean started;

    public static DIDIStartPointRequestWifiLocHelper getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestStartPoint() {
        Context context = AppContextHolder.getContext();
        if (!started || context == null) {
            return;
        }
        DIDINLPManager.getInstance(context).requestLocation(null);
    }
}
