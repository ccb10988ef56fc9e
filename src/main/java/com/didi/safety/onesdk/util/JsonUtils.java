package com.didi.safety.onesdk.util;

import com.didichuxing.dfbasesdk.utils.GsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Request objects as JSON and as maps of their fields (through Gson). */
public class JsonUtils {

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }

    /** The object's fields as a JSON object; empty when it cannot be written. */
    public static JSONObject toJsonObject(Object object) {
        try {
            return new JSONObject(GsonUtils.toJson(object));
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Throwable ignored) {
                }
            }
        }
        return json;
    }

    /** The object's top-level fields, nested objects as JSON values. */
    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new HashMap<>();
        JSONObject json = toJsonObject(object);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
