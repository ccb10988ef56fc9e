/*
 * Static facade used at init time: each call forwards to Omega or Tracker. The two exceptions are
 * setAppVersion, which writes OmegaConfig directly, and the business trackError, which builds its
 * attribute map first.
 */
package com.didichuxing.omega.sdk.init;

import android.content.Context;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.analysis.Tracker;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Init-time entry of the tracking SDK; the same state as Omega.
 */
public class OmegaSDK {

    public static void init(Context context) {
        Omega.init(context);
    }

    public static void setDebugModel(boolean debug) {
        Omega.setDebugModel(debug);
    }

    public static void setAppVersion(String appVersion) {
        // A null version is stored as the empty string, so OmegaConfig.appVersion is never null
        // after this call.
        OmegaConfig.appVersion = appVersion == null ? "" : appVersion;
    }

    public static void setGetUid(Omega.GetUid getter) {
        Omega.setGetUid(getter);
    }

    public static void setGetCityId(Omega.GetCityId getter) {
        Omega.setGetCityId(getter);
    }

    public static void setGetPhone(Omega.GetPhone getter) {
        Omega.setGetPhone(getter);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Tracker.trackEvent(eventId, null, attrs);
    }

    public static void trackEvent(Event event) {
        Tracker.trackEvent(event);
    }

    public static void trackError(String errorName, Throwable e) {
        // The throwable is handed to Tracker.trackGood under errorName, not to trackEvent.
        Tracker.trackGood(errorName, e);
    }

    /**
     * A business error: event eventName with biz_id, code, msg and the given attributes.
     */
    public static void trackError(String eventName, String bizId, String code, String msg, Map<String, Object> attrs) {
        // Caller attributes are copied into a fresh map, so the caller's map is left unchanged.
        // biz_id, code and msg are put afterwards and replace same-named caller keys: attrs {code:
        // "x"} with code "E1" sends code "E1".
        Map<String, Object> all = new HashMap<>();
        if (attrs != null) {
            all.putAll(attrs);
        }
        all.put("biz_id", bizId);
        all.put("code", code);
        all.put("msg", msg);
        Tracker.trackEvent(eventName, null, all);
    }
}
