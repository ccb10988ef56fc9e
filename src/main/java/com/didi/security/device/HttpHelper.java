package com.didi.security.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters every device-fingerprint request carries: the user id and the device id.
 */
public class HttpHelper {

    private static final Map<String, String> COMMON = new HashMap<>();

    public static synchronized void setCommonParams(String userId, String deviceId) {
        COMMON.put("uid", userId != null ? userId : "");
        COMMON.put("deviceId", deviceId != null ? deviceId : "");
    }

    public static synchronized Map<String, String> getCommonParams() {
        return new HashMap<>(COMMON);
    }
}
