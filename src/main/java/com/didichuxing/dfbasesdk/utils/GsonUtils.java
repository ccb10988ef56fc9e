package com.didichuxing.dfbasesdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON text to objects and back with one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** As {@link #toJson(Object)}; with serializeNulls, null fields are written too. */
    public static String toJson(Object obj, boolean serializeNulls) {
        return serializeNulls ? new com.google.gson.GsonBuilder().serializeNulls().create().toJson(obj) : GSON.toJson(obj);
    }
}
