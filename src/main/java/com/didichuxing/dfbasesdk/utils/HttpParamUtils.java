/*
 * Parses the JSON text once per call and copies each top-level key into either the query map or
 * the body map, depending on whether the key is in the fixed system list.
 */
package com.didichuxing.dfbasesdk.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits a request given as JSON into the gateway's system fields (sent as query parameters) and
 * the business fields (sent in the body).
 */
public class HttpParamUtils {
    public static final List<String> SYSTEM_KEYS = Arrays.asList("token", "userInfo", "extra", "bizCode", "sessionId", "oneId");

    public static Map<String, Object> buildQueryParams(String json) {
        return split(json, true);
    }

    public static Map<String, Object> buildBodyParams(String json) {
        return split(json, false);
    }

    /**
     * For {"token":"t","name":"n"}, system=true gives {token=t} and false gives {name=n}. Values
     * stay as parsed, so a nested object stays a JSONObject. Text that fails to parse is logged
     * and yields an empty map.
     */
    public static Map<String, Object> split(String json, boolean system) {
        Map<String, Object> out = new HashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (SYSTEM_KEYS.contains(key) == system) {
                    out.put(key, o.get(key));
                }
            }
        } catch (JSONException | NullPointerException e) {
            LogUtils.logException(e);
        }
        return out;
    }
}
