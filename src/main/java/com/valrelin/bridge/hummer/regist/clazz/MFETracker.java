/*
 * Exposes three static methods to Hummer scripts that send tracking data to Raven. Each call first
 * turns its first argument into an app id through TrackAppIdManger: a name registered with
 * putAppId resolves to its id, and any other string is sent unchanged. trackEvent passes its
 * params through as given. trackError swaps a null extra for an empty map. trackRequest packs its
 * request details into a single "request" event.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.raven.RavenSdk;
import com.valrelin.function.trance.TrackAppIdManger;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking for Hummer pages, as "MFETracker". The first argument names the business (its app id
 * is looked up in TrackAppIdManger) or is the app id itself.
 */
@Component("MFETracker")
public class MFETracker {

    @JsMethod("trackEvent")
    public static void trackEvent(String platform, String eventName, Map<String, Object> params) {
        RavenSdk.getInstance().trackEvent(TrackAppIdManger.getInstance().getAppId(platform), eventName, params);
    }

    @JsMethod("trackError")
    public static void trackError(String platform, String errorCode, Exception error, Map<String, Object> extra) {
        // A null extra becomes a new empty map, so Raven always receives a map.
        RavenSdk.getInstance().trackError(TrackAppIdManger.getInstance().getAppId(platform), errorCode, error,
                extra == null ? new HashMap<String, Object>() : extra);
    }

    @JsMethod("trackRequest")
    public static void trackRequest(String platform, String url, String result, Map<String, Object> request,
                                    Map<String, Object> response, long requestTime, long responseTime, int statusCode) {
        // The long and int arguments are boxed as Long and Integer under these keys. A null url,
        // result, request or response is stored as a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("result", result);
        params.put("request", request);
        params.put("response", response);
        params.put("requestTime", requestTime);
        params.put("responseTime", responseTime);
        params.put("statusCode", statusCode);
        // Request data goes out as an ordinary event named "request", not as an error, even when
        // statusCode shows a failure.
        RavenSdk.getInstance().trackEvent(TrackAppIdManger.getInstance().getAppId(platform), "request", params);
    }
}
