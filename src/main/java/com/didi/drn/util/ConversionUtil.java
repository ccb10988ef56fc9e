/*
 * Static helpers that convert between org.json trees, plain Map/List values, React Native
 * Readable/Writable structures, Android Bundles and Gson strings. Each converter recurses through
 * a paired helper: deepCopyValue with deepCopyObject/deepCopyArray, fromJsonValue with
 * jsonObjectToMap/fromJsonArray, getReadableValue with readableMapToMap/toObjectList,
 * toWritableMap with toWritableArray, and toJsonValue with primitiveArrayToJson. All Gson use goes
 * through getGson, which keeps one instance behind the weak reference in gsonRef. Most methods
 * return null for null input, and in the JSON walkers an entry that throws JSONException is logged
 * and skipped rather than failing the whole call.
 */
package com.didi.drn.util;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The raw Collection, Map and List types used below would otherwise raise unchecked warnings.
 */
@SuppressWarnings("unchecked")
public final class ConversionUtil {

    /**
     * 以弱引用缓存的 Gson 实例
     */
    public static WeakReference<Gson> gsonRef;

    /**
     * Copies nested objects and arrays but shares leaf values such as strings, numbers and
     * booleans. If get throws for an element, that element is skipped and later elements move down
     * one index, because put appends.
     */
    @Nullable
    public static JSONArray deepCopyArray(JSONArray src) {
        if (src == null) return null;
        JSONArray newArr = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            try {
                Object val = src.get(i);
                newArr.put(deepCopyValue(val));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newArr;
    }

    /**
     * A key whose value cannot be read is left out of the copy.
     */
    public static JSONObject deepCopyObject(JSONObject src) {
        if (src == null) return null;
        JSONObject newObj = new JSONObject();
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object val = src.get(key);
                newObj.put(key, deepCopyValue(val));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newObj;
    }

    /**
     * JSONObject.NULL is returned as the same sentinel, and any value that is not an object or
     * array is returned as is.
     */
    public static Object deepCopyValue(Object any) {
        if (any == null) {
            return null;
        }
        if (any == JSONObject.NULL) {
            return JSONObject.NULL;
        } else if (any instanceof JSONObject) {
            return deepCopyObject((JSONObject) any);
        } else if (any instanceof JSONArray) {
            return deepCopyArray((JSONArray) any);
        }
        return any;
    }

    /**
     * 将JSONObject对象转换成Map-List集合
     *
     * @param json JSONObject对象
     * @return Map-List集合
     */
    @Nullable
    public static Map<String, Object> jsonObjectToMap(JSONObject json) {
        // The result is a HashMap, so key order is not kept; nested objects and arrays are
        // converted through fromJsonValue, and JSONObject.NULL becomes a null map value.
        if (json == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = fromJsonValue(json.get(key));
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Each value goes through toJsonValue. An unsupported type gives null there, and putting null
     * into a JSONObject removes the key, so such keys do not appear in the result.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                object.put(key, toJsonValue(bundle.get(key)));
            } catch (JSONException e) {
                // 跳过无法写入的键
                continue;
            }
        }
        return object;
    }

    /**
     * JSONObject.NULL and null both become Java null, so callers cannot tell a JSON null from a
     * missing value.
     */
    public static Object fromJsonValue(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return fromJsonArray((JSONArray) value);
        } else {
            return value;
        }
    }

    /**
     * Returns null for null arguments and for any parse or mapping error.
     */
    public static <T> T fromJson(String jsonString, Class<T> t) {
        if (jsonString == null || t == null) {
            return null;
        }
        try {
            return getGson().fromJson(jsonString, t);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Narrows numbers to the smallest fitting type: 3.0 gives Integer 3, 3.5 gives Double 3.5, and
     * 4e9 does not fit an int (the cast saturates at 2147483647), so it gives Long 4000000000.
     */
    public static Object getReadableValue(@Nullable ReadableMap map, String key) {
        if (map == null) {
            return null;
        }
        Object value = null;
        ReadableType type = map.getType(key);
        switch (type) {
            case Null:
                break;
            case Boolean:
                value = map.getBoolean(key);
                break;
            case Number:
                try {
                    double dou = map.getDouble(key);
                    if (dou == (int) dou) {
                        value = (int) dou;
                    } else {
                        if (dou == ((long) dou)) {
                            value = (long) dou;
                        } else {
                            value = dou;
                        }
                    }
                } catch (Exception e) {
                    // Fallback used only when reading the number as a double throws.
                    value = map.getInt(key);
                }
                break;
            case String:
                value = map.getString(key);
                break;
            case Map:
                value = readableMapToMap(map.getMap(key));
                break;
            case Array:
                value = toObjectList(map.getArray(key));
                break;
            default:
                throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
        }

        return value;
    }

    /**
     * The weak reference lets the garbage collector drop the cached Gson, after which a new one is
     * made; two threads racing here may each build an instance, and the last assignment wins.
     */
    public static Gson getGson() {
        Gson gson = gsonRef == null ? null : gsonRef.get();
        if (gson == null) {
            gson = new Gson();
            gsonRef = new WeakReference<>(gson);
        }
        return gson;
    }

    /**
     * Integer values are pushed as ints and every other Number as a double, so Long 5 arrives as
     * 5.0. Elements of any type not listed are left out without an error, so later indexes shift.
     */
    public static WritableArray toWritableArray(JSONArray jArr) throws JSONException {
        if (jArr == null) {
            return null;
        }
        WritableArray wa = Arguments.createArray();
        for (int i = 0; i < jArr.length(); i++) {
            Object obj = jArr.get(i);
            if (obj instanceof Number) {
                if (obj instanceof Integer) {
                wa.pushInt((Integer) obj);
            } else {
                wa.pushDouble(((Number) obj).doubleValue());
            }
        }
            else if (obj instanceof String) {
                wa.pushString(jArr.getString(i));}
            else if (obj instanceof JSONObject) {
                wa.pushMap(toWritableMap(jArr.getJSONObject(i)));}
            else if (obj instanceof JSONArray) {
                wa.pushArray(toWritableArray(jArr.getJSONArray(i)));}
            else if (obj instanceof Boolean) {
                wa.pushBoolean(jArr.getBoolean(i));}
            else if (obj == JSONObject.NULL) {
                wa.pushNull();
            }
        }
        return wa;
    }

    /**
     * Mirrors toWritableArray per key: Integer is put as an int, other numbers as doubles, and
     * values of unlisted types leave the key out.
     */
    public static WritableMap toWritableMap(JSONObject jObj) throws JSONException {
        if (jObj == null) {
            return null;
        }
        WritableMap wm = Arguments.createMap();
        Iterator<String> iter = jObj.keys();
        while(iter.hasNext()){
            String key = iter.next();
            Object obj = jObj.get(key);
            if (obj instanceof Number) {
                if (obj instanceof Integer) {
                    wm.putInt(key, (Integer) obj);
                } else {
                    wm.putDouble(key, ((Number) obj).doubleValue());
                }
            }
            else if (obj instanceof String) {
                wm.putString(key, jObj.getString(key));}
            else if (obj instanceof JSONObject) {
                wm.putMap(key, toWritableMap(jObj.getJSONObject(key)));}
            else if (obj instanceof JSONArray) {
                wm.putArray(key, toWritableArray(jObj.getJSONArray(key)));}
            else if (obj instanceof Boolean) {
                wm.putBoolean(key, jObj.getBoolean(key));}
            else if (obj == JSONObject.NULL) {
                wm.putNull(key);
            }
        }
        return wm;
    }

    /**
     * Only Serializable values are copied, so a value of any other type is dropped without notice.
     */
    public static Bundle toBundle(Map<String, Object> params) {
        if (params == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object obj = e.getValue();
            if (obj instanceof Serializable) {
                bundle.putSerializable(e.getKey(), (Serializable) obj);
            }

        }
        return bundle;
    }

    /**
     * Accepts any array type, object arrays included, despite its name; object must be non-null.
     * Each element goes through toJsonValue, so a null element becomes JSONObject.NULL and nested
     * arrays recurse.
     */
    public static JSONArray primitiveArrayToJson(Object object) throws JSONException {
        JSONArray result = new JSONArray();

        Class<?> type = object.getClass();
        if (!type.isArray()) {
            throw new JSONException("Not a primitive array: " + type);
        }

        int length = Array.getLength(object);
        for (int i = 0; i < length; ++i) {
            result.put(toJsonValue(Array.get(object, i)));
        }
        return result;
    }

    /**
     * Returns null for a null object or when Gson throws.
     */
    public static String toJsonString(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return getGson().toJson(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getReadableValue, a number is narrowed only to int, so 4e9 stays a Double here.
     */
    @Nullable
    public static List<Object> toObjectList(@Nullable ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        List<Object> list = new ArrayList<>(readableArray.size());
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            switch (type) {
                case Null:
                    list.add(null);
                    break;
                case Boolean:
                    list.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    double dou = readableArray.getDouble(i);
                    if (dou == (int) dou) {
                        list.add((int) dou);
                    } else {
                        list.add(dou);
                    }
                    break;
                case String:
                    list.add(readableArray.getString(i));
                    break;
                case Map:
                    list.add(readableMapToMap(readableArray.getMap(i)));
                    break;
                case Array:
                    list.add(toObjectList(readableArray.getArray(i)));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object with index: " + i + ".");
            }
        }
        return list;
    }

    /**
     * array must be non-null; each element goes through fromJsonValue, so nested objects become
     * maps.
     */
    public static List fromJsonArray(JSONArray array) throws JSONException {
        List result = new ArrayList();
        for (int i = 0; i < array.length(); ++i) {
            result.add(fromJsonValue(array.get(i)));
        }
        return result;
    }

    /**
     * Every value is read through getReadableValue, so numbers are narrowed the same way; an empty
     * source gives a new empty map, not null.
     */
    @Nullable
    public static Map<String, Object> readableMapToMap(@Nullable ReadableMap map){
        if (map == null) {
            return null;
        }
        ReadableMapKeySetIterator itr = map.keySetIterator();
        if (!itr.hasNextKey()) {
            return new HashMap<>();
        }
        Map<String, Object> hashMap = new HashMap<>();
        while (itr.hasNextKey()) {
            String key = itr.nextKey();
            hashMap.put(key, getReadableValue(map, key));
        }
        return hashMap;
    }

    /**
     * The checks run in order: null becomes JSONObject.NULL; JSON types and the sentinel pass
     * through; collections, arrays and maps are wrapped; boxed primitives and strings are returned
     * as they are; any other java.* object becomes its toString(). Every other type, or an
     * exception during wrapping, gives null.
     */
    public static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        } else if (value.equals(JSONObject.NULL)) {
            return value;

        } else {
            try {
                if (value instanceof Collection) {
                    return new JSONArray((Collection) value);
                } else if (value.getClass().isArray()) {
                    return primitiveArrayToJson(value);
                } else if (value instanceof Map) {
                    return new JSONObject((Map) value);
                } else if (value instanceof Boolean ||
                        value instanceof Byte ||
                        value instanceof Character ||
                        value instanceof Double ||
                        value instanceof Float ||
                        value instanceof Integer ||
                        value instanceof Long ||
                        value instanceof Short ||
                        value instanceof String) {
                    return value;
                } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                    return value.toString();
                }
            } catch (Exception ignored) {
            }
            return null;
        }
    }
}
