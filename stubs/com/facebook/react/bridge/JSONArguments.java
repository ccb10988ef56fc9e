// Stand-in for React Native's (react-android) conversion of JSON values into script-side maps and arrays.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class JSONArguments {
    private JSONArguments() {
    }

    public static ReadableMap fromJSONObject(JSONObject obj) throws JSONException {
        WritableNativeMap map = new WritableNativeMap();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.values.put(key, fromJson(obj.get(key)));
        }
        return map;
    }

    public static ReadableArray fromJSONArray(JSONArray arr) throws JSONException {
        WritableNativeArray array = new WritableNativeArray();
        for (int i = 0; i < arr.length(); i++) {
            array.values.add(fromJson(arr.get(i)));
        }
        return array;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return fromJSONObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return fromJSONArray((JSONArray) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Any other value type is passed through unchanged in this stub, while React Native's
        // JSONArguments throws on a value type it cannot convert.
        return value;
    }
}
