/*
 * Serves three info maps to Hummer scripts as static JsMethods. Each map is taken from MFEInfo and
 * returned unchanged.
 */
package com.valrelin.info;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.function.info.MFEInfo;

import java.util.Map;

/**
 * The app, user and location info Hummer pages read, as "MFEContext".
 */
@Component("MFEContext")
public class MFEContext {

    @JsMethod("appInfo")
    public static Map<String, Object> appInfo() {
        return MFEInfo.getAppInfo();
    }

    @JsMethod("userInfo")
    public static Map<String, Object> userInfo() {
        return MFEInfo.getUserInfo();
    }

    @JsMethod("locationInfo")
    public static Map<String, Object> locationInfo() {
        // Location comes from MFEInfo.getLocationInfo2.
        return MFEInfo.getLocationInfo2();
    }
}
