/*
 * Sends share events to the tracking SDK. trackShareResult copies the caller's attributes into one
 * event and adds platform and result, overwriting any attributes of those names. trackClick and
 * trackShow append "_ck" and "_sw" to the given event name.
 */
package com.didi.onekeyshare.track;

import com.didichuxing.omega.sdk.Omega;
import java.util.HashMap;
import java.util.Map;

/** Tracking events of sharing. */
public class OmegaTrack {
    public static void trackShareResult(String platformName, Map<String, String> attributes, String result) {
        Map<String, Object> map = new HashMap<>();
        // Null attributes are allowed; the event then carries only platform and result.
        if (attributes != null) {
            map.putAll(attributes);
        }
        map.put("platform", platformName);
        map.put("result", result);
        Omega.trackEvent("tone_share_result", map);
    }

    public static void trackClick(String eventName, Map<String, Object> params) {
        Omega.trackEvent(eventName + "_ck", params);
    }

    public static void trackShow(String eventName, Map<String, Object> params) {
        Omega.trackEvent(eventName + "_sw", params);
    }
}
