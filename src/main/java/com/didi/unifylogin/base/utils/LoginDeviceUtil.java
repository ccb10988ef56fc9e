package com.didi.unifylogin.base.utils;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class LoginDeviceUtil {
    /** The device id the security collector reports. */
    public static String getIMEI() {
        try {
            return WsgSecInfo.deviceId();
        } catch (Throwable t) {
            return "";
        }
    }
}
