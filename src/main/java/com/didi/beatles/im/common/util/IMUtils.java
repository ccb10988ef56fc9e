package com.didi.beatles.im.common.util;

import android.os.SystemClock;

public class IMUtils {
    private static long sLastClick;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /** Whether this tap comes within the interval (ms) of the last one counted. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < interval) {
            return true;
        }
        sLastClick = now;
        return false;
    }
}
