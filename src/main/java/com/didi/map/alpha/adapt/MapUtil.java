package com.didi.map.alpha.adapt;

import com.didi.hawaii.basic.HWContextProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * Values the map SDK sends with its requests.
 */
public final class MapUtil {
    private MapUtil() {
    }

    /** The device fingerprint (ddfp) of this install. */
    public static String getDDFP() {
        return WsgSecInfo.deviceId(HWContextProvider.getContext());
    }
}
