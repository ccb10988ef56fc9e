package com.didi.onehybrid.util;

import android.net.Uri;

import com.didi.onehybrid.FusionEngine;

import java.util.Set;

public class InterceptUtil {

    // When the check is enabled, URLs accepted by Util.isHttpUrl are intercepted only if their host matches an offline host.
    public static boolean shouldIntercept(String url) {
        boolean support = FusionEngine.getInstance().getConfig().isInterceptSupported();
        // With interception checking disabled, every URL is intercepted.
        if (!support) {
            return true;
        }
        Set<String> offlineHostList = FusionEngine.getOfflineHosts();
        String host = Uri.parse(url).getHost();
        // Only HTTP URLs are filtered by host; everything else falls through to true.
        if (Util.isHttpUrl(url)) {
            for (String item : offlineHostList) {
                if (Util.matchesHost(host, item)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
