package com.didi.sdk.security;

import com.didi.express.ps_foundation.webview.Constant;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SUUIDHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * The device identities the app sends with its requests.
 */
public final class SecurityUtil {
    private SecurityUtil() {
    }

    /** The security collector's id of this device. */
    public static String getDeviceId() {
        return WsgSecInfo.deviceId();
    }

    /** The device's uuid: the security collector's device id. */
    public static String getUUID() {
        return WsgSecInfo.deviceId();
    }

    /** The per-installation id. */
    public static String getSUUID() {
        return SUUIDHelper.getDiDiSUUID();
    }

    /** The signature of the per-installation id that pages send as "susig". */
    public static String getSUSIGN() {
        return MD5.toMD5(getSUUID() + Constant.SUSIG_SALT).substring(3).toLowerCase();
    }
}
