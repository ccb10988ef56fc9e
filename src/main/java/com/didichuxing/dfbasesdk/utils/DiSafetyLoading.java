package com.didichuxing.dfbasesdk.utils;

import com.didichuxing.dfbasesdk.loading.ISecurityLoading;

/** Holds the host app's loading view. */
public class DiSafetyLoading {

    public static ISecurityLoading loading;

    public static void f(ISecurityLoading securityLoading) {
        loading = securityLoading;
    }
}
