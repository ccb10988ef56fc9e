package com.sdk.address.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Image links of the address pages.
 */
public class UrlUtil {

    /** The image link asking the image server for a picture of at most width x height (dp). */
    public static String resizeUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            return url;
        }
        return uri.buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build().toString();
    }
}
