/*
 * Small helpers: a double-click guard that keeps the last call time in shared static state, plus
 * thin wrappers over the network check and the app version lookup.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.foundation.util.NetworkUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * Small app helpers.
 */
public final class Utils {

    private static final long DOUBLE_CLICK_MS = 500;
    /**
     * Elapsed-realtime millis of the previous call; 0 means no call yet, so the first call never
     * counts as fast.
     */
    private static long sLastClick;

    private Utils() {
    }

    /** True when called again within half a second of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        // The monotonic clock keeps wall-clock changes from skewing the gap.
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClick != 0 && now - sLastClick < DOUBLE_CLICK_MS;
        sLastClick = now;
        return fast;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isAvailable(context);
    }

    public static String getCurrentVersion(Context context) {
        return WsgSecInfo.appVersionName(context);
    }
}
