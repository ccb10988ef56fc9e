/*
 * Static getters that return what a WsgSecInfo call returns: getDeviceId gives model(), and the
 * other six come in pairs, with and without a Context, over packageName, appVersionCode and
 * appVersionName.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class DeviceUtils {

    public static String getDeviceId () {
        return WsgSecInfo.model();
    }

    public static String getSecurityToken () {
        return WsgSecInfo.packageName();
    }

    /**
     * Same WsgSecInfo value as getSecurityToken, read through the passed Context.
     */
    public static String getSecureId(Context context) {
        return WsgSecInfo.packageName(context);
    }

    public static int getRiskLevel () {
        return WsgSecInfo.appVersionCode();
    }

    public static int getSecureStatus(Context context) {
        return WsgSecInfo.appVersionCode(context);
    }

    public static String getSecureChannel() {
        return WsgSecInfo.appVersionName();
    }

    public static String getSecureSessionId(Context context) {
        return WsgSecInfo.appVersionName(context);
    }

}
