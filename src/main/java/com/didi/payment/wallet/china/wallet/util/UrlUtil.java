package com.didi.payment.wallet.china.wallet.util;

import android.net.Uri;

import java.util.Map;

public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * Appends the params as a query; for a page address with a fragment ("...#/route") they go
     * after the fragment, where the page's router reads them.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        int start = url.lastIndexOf('#');
        boolean hasQuery = url.indexOf('?', Math.max(start, 0)) >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(hasQuery ? '&' : '?').append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue()));
            hasQuery = true;
        }
        return builder.toString();
    }
}
