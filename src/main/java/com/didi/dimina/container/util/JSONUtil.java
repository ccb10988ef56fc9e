/*
 * Wraps org.json so that failing puts and parses log through LogUtil and return instead of
 * throwing. A shared Gson instance does the mapping between JSON text and Java objects. The typed
 * put helpers all forward to put. parseList builds on parseArray and fromJson, so its elements go
 * through both paths.
 */
package com.didi.dimina.container.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * org.json helpers that never throw: puts and parses that log and go on.
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";
    /**
     * One Gson instance is reused by every call. Gson is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    /**
     * In org.json, putting a null value removes the key rather than storing null.
     */
    public static void put(JSONObject obj, String key, Object value) {
        // A null object or key is ignored silently, without a log line.
        if (obj == null || key == null) {
            return;
        }
        try {
            // org.json throws here, for example, for a NaN or infinite number.
            obj.put(key, value);
        } catch (JSONException e) {
            LogUtil.e(TAG, "put " + key + " failed: " + e.getMessage());
        }
    }

    public static void putInt(JSONObject obj, String key, int value) { put(obj, key, value); }
    public static void putBoolean(JSONObject obj, String key, boolean value) { put(obj, key, value); }
    public static void putDouble(JSONObject obj, String key, double value) { put(obj, key, value); }
    public static void putObject(JSONObject obj, String key, Object value) { put(obj, key, value); }


    /**
     * A null array is ignored.
     */
    public static void putValue(JSONArray array, Object value) { if (array != null) array.put(value); }

    /** Parses an object; null on bad input. */
    public static JSONObject parseObject(String json) {
        // Null or empty text returns null without logging. Only malformed text is logged.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "parse object failed: " + e.getMessage());
            return null;
        }
    }

    /** Parses an array; null on bad input. */
    public static JSONArray parseArray(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "parse array failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toJsonString(Object obj) { return toJson(obj); }

    /** A map as a JSON string. */
    public static String stringify(Map<?, ?> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    /** A JSON object as a JSON string. */
    public static String stringify(JSONObject obj) {
        return obj == null ? null : obj.toString();
    }

    /** A JSON array as a JSON string. */
    public static String stringify(JSONArray array) {
        return array == null ? null : array.toString();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Any Gson exception, including malformed or mismatched JSON, yields null after a log
            // line.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    /** A JSON array string as a list of the class's objects; empty when it cannot be read. */
    public static <T> java.util.ArrayList<T> parseList(String json, Class<T> clazz) {
        java.util.ArrayList<T> list = new java.util.ArrayList<>();
        JSONArray array = parseArray(json);
        if (array == null) {
            return list;
        }
        for (int k = 0; k < array.length(); k++) {
            Object value = array.opt(k);
            // Elements already of the class are cast. Others are written back to text and read
            // through Gson. A JSONObject element {"x":1} becomes the text {"x":1} mapped onto
            // clazz. JSONObject.NULL becomes "null", Gson returns null, and the element is
            // skipped, so the list can be shorter than the array.
            T item = clazz.isInstance(value) ? clazz.cast(value) : fromJson(String.valueOf(value), clazz);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The Type overload serves generic targets such as a list type built with a Gson TypeToken,
     * which a Class cannot express.
     */
    public static Object fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
