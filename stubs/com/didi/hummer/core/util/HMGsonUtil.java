// Stand-in for the script engine's (Hummer) JSON helper, on Gson: turns the JSON strings the
// script's transArgs makes of objects and arrays back into Java values.
package com.didi.hummer.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class HMGsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Whether the text is a JSON array. */
    public static boolean isJsonArray(String text) {
        JsonElement element = parse(text);
        return element != null && element.isJsonArray();
    }

    /** Whether the text is a JSON object. */
    public static boolean isJsonObject(String text) {
        JsonElement element = parse(text);
        return element != null && element.isJsonObject();
    }

    private static JsonElement parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
