/*
 * Holds one shared Gson, set up with a custom object adapter for maps, lists and DefaultData and
 * with GsonTypeAdapterFactory. Its helpers parse, check or write JSON and report failure as null
 * or false instead of throwing.
 */
package com.didi.express.ps_foundation.privacy.gson;

import androidx.annotation.Keep;

import com.didi.casper.core.util.CustomizedObjectTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class PSGsonUtil {
    /**
     * This single instance serves every registration below.
     */
    public static CustomizedObjectTypeAdapter typeAdapter = new CustomizedObjectTypeAdapter();

    /**
     * Gson gives later registrations precedence. GsonTypeAdapterFactory therefore wraps the map
     * and list adapters registered before it, while the DefaultData adapters registered after it
     * are reached first.
     */
    public static Gson gson = new GsonBuilder().registerTypeAdapter(Map.class, typeAdapter)
            .registerTypeAdapter(List.class, typeAdapter)
            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), typeAdapter)
            .registerTypeAdapter(new TypeToken<List<Object>>() {
            }.getType(), typeAdapter)
            .registerTypeAdapterFactory ( new GsonTypeAdapterFactory () )
            .registerTypeAdapter(PSGsonUtil.DefaultData.class, typeAdapter)
            .registerTypeAdapter(new TypeToken<PSGsonUtil.DefaultData>() { }.getType(), typeAdapter)
            .create();

    /**
     * Returns null when parsing throws; Gson also returns null for empty input.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            T result = gson.fromJson(json, type);
            return result;
        }catch (Exception e){
        }
        return null;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Parses leniently and reports whether the root is an array: "[1,2]" gives true, while "{}" or
     * malformed text gives false.
     */
    public static boolean isJsonArray2(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(json);
            return jsonElement.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJsonObject2(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(json);
            return jsonElement.isJsonObject();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Because parsing is lenient, a bare word such as abc counts as a primitive and gives true.
     */
    public static boolean isJsonPrimitive2(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(json);
            return jsonElement.isJsonPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when parsing succeeds with a non-null result, so the text null gives false.
     */
    public static boolean isValidJson(String json) {
        try {
            Gson gson = PSGsonUtil.getGson();
            Object object = gson.fromJson(json, Object.class);
            if (object != null) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns null when serialization throws.
     */
    public static String toJson(Object obj) {
        try {
            String ret = gson.toJson(obj);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    @Keep
    public static class DefaultData {
    }

}
