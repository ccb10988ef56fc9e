// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static final String WXSDK_VERSION = "0.0.0-standin";
    /** Set once the engine has been initialised. */
    public static volatile boolean JsFrameworkInit = false;

    private static final Map<String, Object> CUSTOM_OPTIONS = new HashMap<>();

    public static synchronized void addCustomOptions(String key, String value) {
        CUSTOM_OPTIONS.put(key, value);
    }

    public static synchronized Map<String, Object> getCustomOptions() {
        return new HashMap<>(CUSTOM_OPTIONS);
    }
}
