/*
 * Converts maps between String and Object values and wraps protocol titles in 《》 brackets.
 */
package com.didi.didipay.pay.util;

import java.util.HashMap;
import java.util.Map;

public class DidiPayTransformUtls {

    public static Map<String, String> changeMapStringInString(Map<String, Object> mapInObject) {
        if (mapInObject == null) {
            return null;
        }
        Map<String, String> mapInString = new HashMap<>(mapInObject.size());
        for (String key : mapInObject.keySet()) {
            // Each value goes through String.valueOf, so a null value becomes the text "null" and
            // 3 becomes "3".
            mapInString.put(key, String.valueOf(mapInObject.get(key)));
        }
        return mapInString;
    }

    public static Map<String, Object> changeMapStringInObject(Map<String, String> mapInString) {
        if (mapInString == null) {
            return null;
        }
        // The result is a new HashMap, so adding or removing keys in it does not change the input
        // map.
        return new HashMap<String, Object>(mapInString);
    }

    /**
     * Adds only the missing bracket: "协议" becomes "《协议》", "《协议" also becomes "《协议》", and ""
     * becomes "《》"; s must not be null.
     */
    public static String createProtocol(String s) {
        if (!s.startsWith("《")) {
            s = "《" + s;
        }
        if (!s.endsWith("》")) {
            s = s + "》";
        }
        return s;
    }
}
