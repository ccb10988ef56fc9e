/*
 * Collects package name, model and OS version into a static map on the first init with a non-null
 * context. getRiskParams hands out a copy, so callers cannot change the shared map.
 */
package com.garmetro.finance.dcep.util;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts the gateway's risk check reads, gathered once per process.
 */
public final class DidipayRiskUtil {
    private static final Map<String, String> RISK_PARAMS = new HashMap<>();

    private DidipayRiskUtil() {
    }

    public static synchronized void init(Context context) {
        // A filled map or a null context returns early, so values gathered once are never
        // refreshed in this process.
        if (!RISK_PARAMS.isEmpty() || context == null) {
            return;
        }
        RISK_PARAMS.put("packageName", context.getPackageName());
        RISK_PARAMS.put("model", WsgSecInfo.getModel(context));
        RISK_PARAMS.put("osVersion", WsgSecInfo.getOsVersion(context));
    }

    public static synchronized Map<String, String> getRiskParams() {
        return new HashMap<>(RISK_PARAMS);
    }
}
