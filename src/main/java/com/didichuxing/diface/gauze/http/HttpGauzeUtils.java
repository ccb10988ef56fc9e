/*
 * Builds the gateway URLs for the mask flow. A custom host wins over a debug host, which is used
 * only in debug mode, and the debug host wins over the default. A trailing slash is then ensured
 * and the common path is appended.
 */
package com.didichuxing.diface.gauze.http;

import android.text.TextUtils;

import com.didichuxing.diface.gauze.DiFaceGauze;

public final class HttpGauzeUtils {

    public static final String DEFAULT_HOST = "https://security.service.example/";

    public static final String COMMON_PATH = "sec/risk-gateway/common/";

    public static String buildBaseUrl() {
        String baseUrl = DEFAULT_HOST;

        if (DiFaceGauze.isDebug() && !TextUtils.isEmpty(DiFaceGauze.getDebugHost())) {
            baseUrl = DiFaceGauze.getDebugHost();
        }

        if (!TextUtils.isEmpty(DiFaceGauze.getCustomHost())) {
            baseUrl = DiFaceGauze.getCustomHost();
        }

        if (baseUrl.charAt(baseUrl.length() - 1) != '/') {
            baseUrl += "/";
        }

        return baseUrl + COMMON_PATH;
    }

    public static String buildUrl(String suffixUrl) {
        return buildBaseUrl() + suffixUrl;
    }

    /**
     * 上报接口地址
     */
    public static final String buildMaskReportUrl() {
        // The report endpoint carries its API version and app key as a fixed query string.
        return buildBaseUrl() + "dd_mask_report_sdk_data?apiVersion=1.0.0&appKey=APP_KEY_PLACEHOLDER";
    }

}
