package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.concurrent.ThreadLocalRandom;

/** Sampling of the location SDK's reports. */
public class OmegaUtils {
    /** Whether this report falls in a sample of {@code percent} out of 100 (0 or less: never). */
    public static boolean isSampled(int percent) {
        if (percent <= 0) {
            return false;
        }
        return ThreadLocalRandom.current().nextInt(100) < percent;
    }

    /** A one-shot locate: whether permission was held and the location switch was off. */
    public static void trackLocateOnce(Context context, boolean permissionAllowed, boolean locationDisabled) {
        java.util.Map<String, Object> attrs = new java.util.HashMap<>();
        attrs.put("permission", permissionAllowed ? 1 : 0);
        attrs.put("loc_disabled", locationDisabled ? 1 : 0);
        com.didichuxing.omega.sdk.Omega.trackEvent("locsdk_locate_once", attrs);
    }
}
