package com.didi.dimina.container.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL helpers.
 */
public class HttpUtil {

    /** The path of a URL, without its query and fragment; null for an empty URL. */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getPath();
    }
}
