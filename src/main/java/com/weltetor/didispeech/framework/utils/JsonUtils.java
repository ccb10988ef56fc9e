/*
 * Builds a JSONObject from the map's entries, or an empty one for a null map.
 */
package com.weltetor.didispeech.framework.utils;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {}

    public static JSONObject toJson(Map<String, Object> params) {
        return params == null ? new JSONObject() : new JSONObject(params);
    }
}
