package com.didi.sdk.keyreport.tools;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/** Tracks failed report-server requests: a thrown I/O error, or an answer the caller could not use. */
public class HttpOmega {
    public static void trackMapHttpResException(String api, Exception e) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("api", api);
        attrs.put("error", e == null ? "" : String.valueOf(e.getMessage()));
        Omega.trackEvent("map_http_res_exception", attrs);
    }

    public static void trackMapHttpResRetFail(String api) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("api", api);
        Omega.trackEvent("map_http_res_ret_fail", attrs);
    }
}
