/*
 * Adds template-engine context to events before passing them to Tracker. The instance methods tag
 * each event with the engine version, module id, module version and page url given to the
 * constructor. trackEngineInit is static and tags only the engine version.
 */
package com.didichuxing.omega.sdk.analysis;

import com.didichuxing.omega.sdk.common.record.Event;

import java.util.Map;

/**
 * Tracker for pages of the template engine: each event carries the engine version, the module
 * id and version, and the page url.
 */
public class OmegaTH {

    private final String thVersion;
    private final String moduleId;
    private final String moduleVersion;
    private final String url;

    public OmegaTH(String thVersion, String moduleId, String moduleVersion, String url) {
        this.thVersion = thVersion;
        this.moduleId = moduleId;
        this.moduleVersion = moduleVersion;
        this.url = url;
    }

    public void trackEvent(String eventId, Map<String, Object> attrs) {
        Event event = new Event(eventId);
        event.putAllAttrs(attrs);
        // The common keys are written after the caller's map, so a caller's "th_v", "o_mi", "o_mv"
        // or "o_url" is replaced by the instance values.
        putCommon(event);
        Tracker.trackEvent(event);
    }

    public void trackError(String param, String code, String message, String module, Map<String, Object> extra) {
        Event event = new Event("OMGTHError");
        event.putAllAttrs(extra);
        // These four error fields are written after extra, so they replace any same-named keys it
        // holds.
        event.putAttr("param", param);
        event.putAttr("code", code);
        event.putAttr("message", message);
        event.putAttr("module", module);
        putCommon(event);
        Tracker.trackEvent(event);
    }

    public static void trackEngineInit(String thVersion, Map<String, Object> params) {
        Event event = new Event("OMGTHEngineInit");
        event.putAllAttrs(params);
        // Written after params, so a "th_v" in params is replaced by thVersion.
        event.putAttr("th_v", thVersion);
        Tracker.trackEvent(event);
    }

    private void putCommon(Event event) {
        event.putAttr("th_v", thVersion);
        event.putAttr("o_mi", moduleId);
        event.putAttr("o_mv", moduleVersion);
        event.putAttr("o_url", url);
    }
}
