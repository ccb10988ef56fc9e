/*
 * Static pass-throughs to WsgSecInfo: each method calls one of its methods and returns the result
 * unchanged, with no caching, checks or conversion. The three methods that take a Context forward
 * it as given.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class DeviceUtils {

    public static String getDeviceId () {
        return WsgSecInfo.c0();
    }

    public static String getSecurityToken () {
        return WsgSecInfo.m0();
    }

    public static String getSecureId(Context context) {
        return WsgSecInfo.n0(context);
    }

    public static int getRiskLevel () {
        return WsgSecInfo.l();
    }

    public static int getSecureStatus(Context context) {
        return WsgSecInfo.m(context);
    }

    public static String getSecureChannel() {
        return WsgSecInfo.p();
    }

    public static String getSecureSessionId(Context context) {
        return WsgSecInfo.q(context);
    }

}
