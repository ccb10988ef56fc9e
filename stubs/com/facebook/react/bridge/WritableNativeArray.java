// Stand-in for React Native's (react-android) array backed by the native bridge: here a plain Java list.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    final List<Object> values = new ArrayList<>();

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof WritableNativeMap) {
            return ((WritableNativeMap) value).toJSONObject();
        } else if (value instanceof WritableNativeArray) {
            return ((WritableNativeArray) value).toJSONArray();
        }
        return value;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) values.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) values.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(values.get(index));
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    /**
     * Any ReadableArray is stored as given. React Native's WritableNativeArray throws an
     * IllegalArgumentException unless the array is null or a native one; this stub also accepts
     * other implementations.
     */
    @Override
    public void pushArray(ReadableArray array) {
        values.add(array);
    }

    /**
     * Likewise any ReadableMap is kept here, where React Native accepts only null or a native map.
     */
    @Override
    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    /** The array as a JSON array (nested maps and arrays converted too). */
    public JSONArray toJSONArray() {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(toJson(value));
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONArray().toString();
    }
}
