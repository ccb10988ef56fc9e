/*
 * Merges one map into another, doing nothing when either map is null, so callers can pass optional
 * maps without their own checks. The target is changed in place, and keys it already holds take
 * the source's values. The three methods differ only in the map types they accept.
 */
package com.didi.didipay.pay.util;

import java.util.Map;

/**
 * Null-safe map merges.
 */
public class DidiPayCollectionUtil {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void putAll(Map target, Map source) {
        if (target == null || source == null) {
            return;
        }
        target.putAll(source);
    }

    public static void putAllStringInObject(Map<String, Object> target, Map<String, String> source) {
        if (target == null || source == null) {
            return;
        }
        target.putAll(source);
    }

    public static void putAllStringInString(Map<String, String> target, Map<String, String> source) {
        if (target == null || source == null) {
            return;
        }
        target.putAll(source);
    }
}
