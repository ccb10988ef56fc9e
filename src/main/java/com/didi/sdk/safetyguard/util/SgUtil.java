package com.didi.sdk.safetyguard.util;

import android.os.Build;

import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.util.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing and the User-Agent-Guard header of the safety guard requests.
 */
public final class SgUtil {

    private SgUtil() {
    }

    /**
     * Sign of a timestamped request: MD5 of the app id and the timestamp.
     */
    public static String getSign(long timestamp) {
        return MD5.toMD5(SafetyGuardCore.getInstance().getAppId() + timestamp);
    }

    /**
     * Sign of a parameter set: MD5 of "key=value" pairs in key order joined by '&', followed by
     * the app id.
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(SafetyGuardCore.getInstance().getAppId());
        return MD5.toMD5(sb.toString());
    }

    /**
     * "SafetyGuard/&lt;sdk version&gt; (Android &lt;os version&gt;; &lt;model&gt;) client/&lt;client type&gt;".
     */
    public static String getUA() {
        SafetyGuardCore core = SafetyGuardCore.getInstance();
        return "SafetyGuard/" + core.getVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") client/" + core.getClientType();
    }
}
