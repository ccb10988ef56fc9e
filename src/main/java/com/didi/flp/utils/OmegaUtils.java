package com.didi.flp.utils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/** Tracking events of the fusion engine. */
public class OmegaUtils {
    public static final String EVENT_ERROR_CODE = "pub_flp_error_code_bt";

    /** An engine error code; -99: the engine's native library did not load. */
    public static void trackErrorCode(int code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        OmegaSDK.trackEvent(EVENT_ERROR_CODE, params);
    }
}
