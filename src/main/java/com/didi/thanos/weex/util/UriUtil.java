/*
 * Small helpers for URL strings and Android Uri objects: strip the query to get a key, collect
 * query parameters into a map, and rebuild a URL without one parameter.
 */
package com.didi.thanos.weex.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class UriUtil {

    /**
     * Null or empty gives an empty string, and a URL without '?' comes back whole. For example,
     * "a/b?x=1" gives "a/b".
     */
    public static String getKey(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start = url.indexOf("?");
        if (start == -1) {
            return url;
        }
        return url.substring(0, start);
    }

    public static HashMap<String, String> getQueryMap(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        // Any failure while reading parameters (for example, Uri throws on opaque URIs) is logged.
        // The entries collected so far are returned rather than an error.
        try {
            Set<String> names = uri.getQueryParameterNames();

            for (String name : names) {
                if (name != null) {
                    // For a repeated name, Uri returns only the first value, so later values are
                    // dropped.
                    String value = uri.getQueryParameter(name);
                    if (value != null) {
                        params.put(name, value);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.log("getQueryMap error", e);
        }

        return params;
    }

    public static String removeQueryParam(String url, String param) {
        try {
            Uri uri = Uri.parse(url);
            Set<String> names = uri.getQueryParameterNames();
            // Rebuilds the query from scratch, keeping one value per remaining name.
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : names) {
                if (!TextUtils.equals(name, param)) {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            // On any parse or build failure the input URL is returned unchanged.
            return url;
        }
    }


}
