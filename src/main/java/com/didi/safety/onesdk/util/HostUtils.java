/*
 * Appends one slash to a non-empty host that lacks a trailing slash. Null or empty input is
 * returned unchanged.
 */
package com.didi.safety.onesdk.util;

import android.text.TextUtils;

/**
 * Host相关工具
 */
public class HostUtils {

    public static String addTrailingSlash(String host) {
        if (!TextUtils.isEmpty(host) && '/' != host.charAt(host.length() - 1)) {
            host = host + "/";
        }
        return host;
    }

}
