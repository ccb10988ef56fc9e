// Stand-in for React Native's (react-android) factory of the maps and arrays passed to script code.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Collection;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** The bundle's values as a map: numbers, strings, booleans, nested bundles, arrays and lists; a null bundle gives an empty map. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        // React Native's Arguments.fromBundle does not accept a null bundle; it fails on
        // bundle.keySet().
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            map.values.put(key, convert(bundle.get(key)));
        }
        return map;
    }

    static Object convert(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Character) {
            return value.toString();
        } else if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        } else if (value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        } else if (value instanceof Map) {
            WritableNativeMap map = new WritableNativeMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.values.put(String.valueOf(e.getKey()), convert(e.getValue()));
            }
            return map;
        } else if (value instanceof Collection) {
            WritableNativeArray array = new WritableNativeArray();
            for (Object item : (Collection<?>) value) {
                array.values.add(convert(item));
            }
            return array;
        } else if (value.getClass().isArray()) {
            WritableNativeArray array = new WritableNativeArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.values.add(convert(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        // React Native throws IllegalArgumentException for a value type it cannot convert, while
        // this stub passes on its toString().
        return value.toString();
    }
}
