/*
 * Adds key-value pairs to the query of a link string.
 */
package com.didi.beatles.im.utils;

import android.net.Uri;

import java.util.Map;

public class IMUriUtils {
    /** The link with the parameters added to its query. */
    public static String appendQueryParams(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }
}
