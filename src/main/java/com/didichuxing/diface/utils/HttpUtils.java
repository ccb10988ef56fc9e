package com.didichuxing.diface.utils;

import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;

import java.io.IOException;

/**
 * Urls of the face gateway and the hand-over of its answers to AbsHttpCallback. The gateway's base
 * url is the setting {@value #BASE_URL_PROPERTY} (default {@value #DEFAULT_BASE_URL}).
 */
public class HttpUtils {
    public static final String BASE_URL_PROPERTY = "diface.base.url";
    public static final String DEFAULT_BASE_URL = "https://security.example/sec/risk-gateway/common/";

    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    /** The server root of the gateway: its base url without the gateway path. */
    public static String getHost() {
        String base = getBaseUrl();
        String gatewayPath = "sec/risk-gateway/common/";
        return base.endsWith(gatewayPath) ? base.substring(0, base.length() - gatewayPath.length()) : base;
    }

    /** The url of a gateway service, e.g. "dd_face_guide2". */
    public static String buildUrl(String path) {
        return getBaseUrl() + path;
    }

    /** The url the log reports of a channel go to. */
    public static String getReportUrl(String key) {
        return buildUrl(key);
    }

    /** An answer reaches onSuccess only when it arrived with apiCode 200; else onFailed(apiCode, apiMsg). */
    public static <T> void dispatchSuccess(AbsHttpCallback<T> callback, T response) {
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onFailed(-1, "empty response");
        } else if (response instanceof BaseResult && ((BaseResult) response).apiCode != BaseResult.API_SUCCESS) {
            callback.onFailed(((BaseResult) response).apiCode, ((BaseResult) response).apiMsg);
        } else {
            callback.onSuccess(response);
        }
    }

    public static <T> void dispatchFailure(AbsHttpCallback<T> callback, IOException e) {
        if (callback != null) {
            callback.onFailed(-1, e != null ? e.getMessage() : "");
        }
    }
}
