/*
 * Builds the gateway URLs. The base is the custom config URL when debug is enabled and that URL is
 * non-empty, otherwise BASE_URL. It always ends with a slash followed by the common gateway path.
 */
package com.didichuxing.carface.http;

import android.text.TextUtils;

import com.didichuxing.carface.DiCarFace;

import java.util.HashMap;
import java.util.Map;

public final class HttpUtils {
    /**
     * A shared mutable map returned by getParams; every caller sees and changes the same instance.
     */
    public static Map<String, Object> params = new HashMap<>();
    public static final String BASE_URL = "https://security.example";

    public static String getBaseUrl() {
        String baseUrl = DiCarFace.isDebugEnabled() && !TextUtils.isEmpty(DiCarFace.getCustomConfigUrl()) ?
                DiCarFace.getCustomConfigUrl() : BASE_URL;

        // A base without a trailing slash gets one, so a custom URL given with or without the
        // slash yields the same result.
        if (baseUrl.charAt(baseUrl.length() - 1) != '/') {
            baseUrl = baseUrl + "/";
        }
        return baseUrl + "sec/risk-gateway/common/";
    }

    public static String getUrl(String path) {
        return getBaseUrl() + path;
    }

    public static final String getReportUrl() {
        return getBaseUrl() + "dd_carface_report_sdk_data?apiVersion=1.0.0&appKey=YOUR_APP_KEY";
    }

    public static final String getApiUrl(String path) {
        return getBaseUrl() + path + "?apiVersion=1.0.0&appKey=YOUR_APP_KEY";
    }

    public static Map<String, Object> getParams() {
        return params;
    }
}
