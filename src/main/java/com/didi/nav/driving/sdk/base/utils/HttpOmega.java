/*
 * Reports failed HTTP requests as tech_map_http_res_fail events that carry the url and a type
 * code; reportFailure picks the type from the error, while the other report methods fix it.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * http 请求加omega统计工具
 */
public class HttpOmega {

    /**
     * network相关的异常
     */
    public static final int TYPE_NETWORK = 1;
    /**
     * server相关的异常
     */
    public static final int TYPE_SERVER = 2;

    public static final int TYPE_OTHER = 3;

    public static boolean isConnectionException(@Nullable Throwable error) {
        if (error == null) {
            return false;
        }

        // Only the direct cause is checked, through its toString text, not the error itself: a
        // wrapper whose cause is a java.net.UnknownHostException matches, while an error with no
        // cause returns false.
        Throwable cause = error.getCause();
        if (cause != null) {
            String causeInfo = cause.toString();
            return !TextUtils.isEmpty(causeInfo) && (causeInfo.contains("ConnectException")
                    || causeInfo.contains("SocketTimeoutException")
                    || causeInfo.contains("UnknownHostException"));
        }

        return false;
    }

    public static void reportFailure(String url, @Nullable Throwable error) {
        // Every non-connection error, null included, is reported as TYPE_SERVER; this path never
        // yields TYPE_OTHER.
        reportHttpFail(url, isConnectionException(error) ? TYPE_NETWORK : TYPE_SERVER);
    }

    public static void reportHttpFail(String url, int type /* 1:网络异常 2：http异常 */) {
        OmegaBuilder.Companion.create("tech_map_http_res_fail")
                .addAttribute("name", url)
                .addAttribute("type", type)
                .track();
    }

    public static void reportNetworkFail(String url) {
        reportHttpFail(url, TYPE_NETWORK);
    }

    public static void reportServerFail(String url){
        reportHttpFail(url, TYPE_SERVER);
    }

    public static void reportOtherFail(String url){
        reportHttpFail(url, TYPE_OTHER);
    }
}
