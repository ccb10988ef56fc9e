/*
 * Holds one event's id, its creation time in milliseconds and an insertion-ordered attribute map,
 * and serializes it for upload as {"e": id, "ts": time, "attrs": {...}}. Attribute reads and
 * writes are synchronized on the event, so one thread can add attributes while another serializes.
 */
package com.didichuxing.omega.sdk.common.record;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didichuxing.omega.sdk.common.OmegaConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracked event: its id, the time it was made and its attributes.
 */
public class Event {

    private final String eventId;
    private final long ts;
    /**
     * Insertion order is kept, so attributes serialize in the order they were added; a repeated
     * key keeps its first position but takes the latest value.
     */
    private final Map<String, Object> attrs = new LinkedHashMap<>();

    public Event(String eventId) {
        this.eventId = eventId;
        this.ts = System.currentTimeMillis();
    }

    public String getEventId() {
        return eventId;
    }

    public long getTs() {
        return ts;
    }

    public synchronized Map<String, Object> getAllAttrs() {
        // Returns a copy, so the caller can read it without holding the lock, and changes to the
        // copy do not reach the event.
        return new LinkedHashMap<>(attrs);
    }

    public synchronized void putAttr(String key, Object value) {
        // Null keys are ignored; null values are kept and serialize as JSON null.
        if (key != null) {
            attrs.put(key, value);
        }
    }

    public synchronized void putAllAttrs(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            putAttr(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Adds the current network type ("WIFI", "MOBILE", "NONE"; "" when unknown) as attribute "nt".
     */
    public void putNetType() {
        String netType = "";
        Context context = OmegaConfig.context;
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // No active network or one that is not connected reads as "NONE"; any connected
                // type other than Wi-Fi reads as "MOBILE".
                if (info == null || !info.isConnected()) {
                    netType = "NONE";
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else {
                    netType = "MOBILE";
                }
            }
        } catch (Throwable ignore) {
        }
        putAttr("nt", netType);
    }

    public synchronized JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("e", eventId);
            json.put("ts", ts);
            JSONObject attrsJson = new JSONObject();
            for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                Object value = entry.getValue();
                // Null becomes JSONObject.NULL; when wrap returns null for a value, the value's
                // string form is stored instead.
                Object wrapped = value == null ? JSONObject.NULL : JSONObject.wrap(value);
                attrsJson.put(entry.getKey(), wrapped == null ? String.valueOf(value) : wrapped);
            }
            json.put("attrs", attrsJson);
        } catch (JSONException ignore) {
        }
        return json;
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
