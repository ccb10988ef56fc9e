/*
 * Builds an attribute map for each voice-assistant tracking event and hands it, with the event
 * name, to Omega.trackEvent. Booleans are sent as 1 or 0. The events tied to a destination get
 * their coordinates from poiAttrs, which adds lat and lng only when a POI is given. The two record
 * events share reportRecord and differ only by event name. No state is kept between calls, so each
 * report stands alone and any order works.
 */
package com.didi.map.sdk.assistant.business;

import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The assistant's tracking events, sent through Omega.
 */
public class AssistantOmegaReport {

    /**
     * The location here comes from the caller rather than from a POI; micAllowed true becomes
     * mic_allowed 1.
     */
    public static void reportIconShowWithMic(String uid, double lat, double lng, String page,
                                             boolean micAllowed, String entryType) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("uid", uid);
        attrs.put("lat", lat);
        attrs.put("lng", lng);
        attrs.put("page", page);
        attrs.put("mic_allowed", micAllowed ? 1 : 0);
        attrs.put("entry_type", entryType);
        Omega.trackEvent("map_assistant_icon_sw", attrs);
    }

    /**
     * Starts from poiAttrs and then adds uid, page, trigger and session_id; with a null poi the
     * event carries no coordinates.
     */
    public static void reportActiveEntry(RpcPoiBaseInfo poi, String uid, String page, String trigger,
                                         String sessionId) {
        Map<String, Object> attrs = poiAttrs(poi);
        attrs.put("uid", uid);
        attrs.put("page", page);
        attrs.put("trigger", trigger);
        attrs.put("session_id", sessionId);
        Omega.trackEvent("map_assistant_active", attrs);
    }

    /**
     * Same attributes as reportActiveEntry, plus text; with poi null, only the five string
     * attributes are sent.
     */
    public static void reportListenSwitch(RpcPoiBaseInfo poi, String text, String uid, String page,
                                          String trigger, String sessionId) {
        Map<String, Object> attrs = poiAttrs(poi);
        attrs.put("text", text);
        attrs.put("uid", uid);
        attrs.put("page", page);
        attrs.put("trigger", trigger);
        attrs.put("session_id", sessionId);
        Omega.trackEvent("map_assistant_listen", attrs);
    }

    /**
     * closeType is passed through unchanged, next to the POI coordinates when poi is non-null.
     */
    public static void reportClose(RpcPoiBaseInfo poi, String page, String uid, String sessionId,
                                   int closeType) {
        Map<String, Object> attrs = poiAttrs(poi);
        attrs.put("page", page);
        attrs.put("uid", uid);
        attrs.put("session_id", sessionId);
        attrs.put("close_type", closeType);
        Omega.trackEvent("map_assistant_close", attrs);
    }

    /**
     * keep_listen is read from the result, or set to 0 when result is null, so the event is still
     * sent without a result.
     */
    public static void reportActionButton(ActionResult result, String uid, String sessionId,
                                          String action, String status) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("uid", uid);
        attrs.put("session_id", sessionId);
        attrs.put("action", action);
        attrs.put("status", status);
        attrs.put("keep_listen", result == null ? 0 : result.keep_listen);
        Omega.trackEvent("map_assistant_action", attrs);
    }

    public static void reportActionError(int code, String uid) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("code", code);
        attrs.put("uid", uid);
        Omega.trackEvent("map_assistant_action_error", attrs);
    }

    /**
     * time is sent as the caller's string, without being parsed.
     */
    public static void reportHomeCompanyNavi(String uid, String time, double lat, double lng,
                                             String page, String entrance, String poiType) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("uid", uid);
        attrs.put("time", time);
        attrs.put("lat", lat);
        attrs.put("lng", lng);
        attrs.put("page", page);
        attrs.put("entrance", entrance);
        attrs.put("poi_type", poiType);
        Omega.trackEvent("map_assistant_home_company", attrs);
    }

    public static void reportError(int code, String msg) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("code", code);
        attrs.put("msg", msg);
        Omega.trackEvent("map_assistant_error", attrs);
    }

    public static void reportHttpFail(String api, int code) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("api", api);
        attrs.put("code", code);
        Omega.trackEvent("map_assistant_http_fail", attrs);
    }

    /**
     * This event is sent with no attributes at all.
     */
    public static void reportOutwayClick() {
        Omega.trackEvent("map_assistant_outway_ck");
    }

    /**
     * Uses the same code and msg attributes as reportError, under its own event name.
     */
    public static void reportRecordError(int code, String msg) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("code", code);
        attrs.put("msg", msg);
        Omega.trackEvent("map_assistant_record_error", attrs);
    }

    public static void reportRecordRelease(String from, boolean outerUseRecord) {
        reportRecord("map_assistant_record_release", from, outerUseRecord);
    }

    public static void reportRecordSource(String from, boolean outerUseRecord) {
        reportRecord("map_assistant_record_source", from, outerUseRecord);
    }

    /**
     * For example, reportRecordRelease("page", true) sends map_assistant_record_release with
     * from=page and outer_record=1.
     */
    private static void reportRecord(String event, String from, boolean outerUseRecord) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("from", from);
        attrs.put("outer_record", outerUseRecord ? 1 : 0);
        Omega.trackEvent(event, attrs);
    }

    /**
     * Returns a new mutable map on each call, so callers can add their own keys; it is empty,
     * without error, when poi is null.
     */
    private static Map<String, Object> poiAttrs(RpcPoiBaseInfo poi) {
        Map<String, Object> attrs = new HashMap<>();
        if (poi != null) {
            attrs.put("lat", poi.lat);
            attrs.put("lng", poi.lng);
        }
        return attrs;
    }
}
