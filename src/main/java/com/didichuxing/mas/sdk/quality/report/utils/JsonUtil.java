package com.didichuxing.mas.sdk.quality.report.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

    /**
     * The map as a JSON object text. Nested maps, lists and arrays are written as JSON; other
     * objects by their toString. A null map gives "{}".
     */
    public static String toJson(Map<String, Object> map) {
        return mapToJson(map);
    }

    public static String mapToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json.toString();
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            Object value = entry.getValue();
            Object wrapped = value == null ? JSONObject.NULL : JSONObject.wrap(value);
            try {
                json.put(entry.getKey(), wrapped == null ? String.valueOf(value) : wrapped);
            } catch (Exception ignore) {
            }
        }
        return json.toString();
    }
}
