/*
 * Forwards script tracking calls, both named events and errors, to TrackerService from
 * ServiceLoader.
 */
package com.didi.hummerx.comp;

import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.ph.foundation.service.tracker.TrackerService;
import com.didi.ph.serviceloader.ServiceLoader;

import java.util.Map;

@Component("Omega")
public class HMXOmega {

    @JsMethod("trackEvent")
    public static void trackEvent(String event, Map<String, Object> params) {
        // Events with a null or empty name are dropped; params may be null and are passed through
        // as they are.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        TrackerService trackerService = ServiceLoader.load(TrackerService.class);
        trackerService.trackEvent(event, params);
    }

    @JsMethod("trackError")
    public static void trackError(String errno, String err, String msg, String tag, String event, Map<String, Object> extra) {
        // Nothing is checked here: all six arguments, any of which may be null, reach trackError
        // unchanged.
        TrackerService trackerService = ServiceLoader.load(TrackerService.class);
        trackerService.trackError(errno, err, msg, tag, event, extra);
    }

}
