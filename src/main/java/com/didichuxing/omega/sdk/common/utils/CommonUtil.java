package com.didichuxing.omega.sdk.common.utils;

import com.didichuxing.apollo.sdk.Apollo;

public class CommonUtil {

    /**
     * Whether the remote toggle of that name is on. Any failure reads as off.
     */
    public static boolean allow(String toggleName) {
        try {
            return Apollo.getToggle(toggleName).allow();
        } catch (Throwable t) {
            return false;
        }
    }
}
