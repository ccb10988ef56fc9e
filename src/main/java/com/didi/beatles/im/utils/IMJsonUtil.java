/*
 * Converts objects to JSON text and back through one shared Gson instance, and logs any runtime
 * failure through IMLog instead of throwing. Serialising gives an empty string on null input or on
 * failure, and parsing gives null.
 */
package com.didi.beatles.im.utils;

import com.google.gson.Gson;

/**
 * JSON of the chat's data classes; a failure gives null.
 */
public class IMJsonUtil {
    private static final Gson GSON = new Gson();

    public static String jsonFromObject(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            IMLog.e("IMJsonUtil", "[jsonFromObject]", e);
            return "";
        }
    }

    /**
     * Null or empty text returns null at once without calling Gson, so a caller must check the
     * result before using it.
     */
    public static <T> T objectFromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            IMLog.e("IMJsonUtil", "[objectFromJson]", e);
            return null;
        }
    }
}
