package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.LocData;

import android.os.SystemClock;

/** Corrects fix times with the network-synchronised clock when the system has one. */
public class LocNTPHelper {

    /** The fix's time becomes network time, shifted by its age; left as it is without network time. */
    public static void correctTime(LocData loc) {
        if (loc == null) {
            return;
        }
        try {
            long networkNow = SystemClock.currentNetworkTimeClock().millis();
            long age = SystemClock.elapsedRealtime() - loc.elapsedRealtime;
            loc.time = networkNow - Math.max(0, age);
        } catch (RuntimeException e) {
            // no network time known: the device clock stays
        }
    }
}
