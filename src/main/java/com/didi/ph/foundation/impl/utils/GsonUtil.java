package com.didi.ph.foundation.impl.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON helpers on Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** JSON of the object, or null when it can't be written. */
    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The JSON read as type, or null when it doesn't parse. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the text is a JSON object or array. */
    public static boolean isValidJsonString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() || element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
