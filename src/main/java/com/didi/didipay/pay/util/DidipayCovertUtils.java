/*
 * Conversion helpers: maps an app package name to a source id string, and converts between JSON,
 * objects and maps with Gson.
 */
package com.didi.didipay.pay.util;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class DidipayCovertUtils {

    /**
     * 将应用包名转换为对应的来源id
     */
    public static String appNameCovertId(String name) {
        // Switching on a null name throws NullPointerException; unknown names map to "99", the
        // same value DidipayCache uses as its default faceAppSource.
        switch(name) {
            case "com.garmetro.finance":
                return "3";

            case "com.sdu.didi.psnger":
                return "1";

            case "com.sdu.didi.gsui":
                return "2";

            default:
                return "99";
        }
    }

    public static <T> T convertJsonToObj(JSONObject jsonObject, Class<T> clazz) {
        Gson gson = new Gson();

        return gson.fromJson(jsonObject.toString(), clazz);
    }

    public static Map objToMap(Object obj) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        // Gson parses into a generic map, so numeric fields come back as Double; e.g. 3 becomes
        // 3.0.
        return gson.fromJson(json, Map.class);
    }
}
