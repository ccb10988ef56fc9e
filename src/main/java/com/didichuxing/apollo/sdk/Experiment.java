/*
 * Parses an experiment JSON once into a group name and a map of raw values, and converts on each
 * read. getParam picks the conversion from the runtime type of the default. Numbers accept JSON
 * numbers or numeric strings. Booleans accept booleans, numbers or "true"/"1" text. A missing,
 * JSON-null or unparsable value gives the default. The typed getters go through getParam with
 * boxed defaults. A null JSON gives an empty group name and no parameters, which EmptyExperiment
 * relies on.
 */
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An experiment read from the toggle configuration: {"name": group, "params": {key: value}}.
 * mParamMap is public because native-bridge callers read it by reflection (getAllParam is their
 * fallback).
 */
public class Experiment implements IExperiment {

    /**
     * Holds raw values from JSONObject.opt, so nested objects, arrays and JSONObject.NULL can
     * appear.
     */
    public final Map<String, Object> mParamMap = new HashMap<>();
    private final String mGroupName;

    Experiment(JSONObject json) {
        // A null JSON object or a missing name gives an empty string.
        mGroupName = json == null ? "" : json.optString("name", "");
        JSONObject params = json == null ? null : json.optJSONObject("params");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mParamMap.put(key, params.opt(key));
            }
        }
    }

    /**
     * A read-only view that follows the live map rather than a copy.
     */
    public Map<String, Object> getAllParam() {
        return Collections.unmodifiableMap(mParamMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, T defaultValue) {
        Object value = mParamMap.get(key);
        // A JSON null in the configuration counts as missing.
        if (value == null || value == JSONObject.NULL) {
            return defaultValue;
        }
        // With a null default there is no type to convert to, so the raw value is returned as is
        // and T is not checked.
        if (defaultValue == null) {
            return (T) value;
        }
        try {
            if (defaultValue instanceof String) {
                return (T) String.valueOf(value);
            }
            if (defaultValue instanceof Integer) {
                // Numeric strings go through Double, so "3.7" gives 3 after truncation; a
                // non-numeric string throws and ends in the catch.
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue()
                        : (int) Double.parseDouble(value.toString().trim()));
            }
            if (defaultValue instanceof Long) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue()
                        : (long) Double.parseDouble(value.toString().trim()));
            }
            if (defaultValue instanceof Float) {
                return (T) Float.valueOf(value instanceof Number ? ((Number) value).floatValue()
                        : Float.parseFloat(value.toString().trim()));
            }
            if (defaultValue instanceof Double) {
                return (T) Double.valueOf(value instanceof Number ? ((Number) value).doubleValue()
                        : Double.parseDouble(value.toString().trim()));
            }
            if (defaultValue instanceof Boolean) {
                if (value instanceof Boolean) {
                    return (T) value;
                }
                if (value instanceof Number) {
                    // Any non-zero int value is true; intValue truncates first, so 0.5 becomes 0
                    // and gives false.
                    return (T) Boolean.valueOf(((Number) value).intValue() != 0);
                }
                String s = value.toString().trim();
                // Only "true" in any case or "1" give true; other text, such as "yes", gives false
                // rather than the default.
                return (T) Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
            }
            // For any other default type, the value is returned only when it already has the
            // default's class.
            if (defaultValue.getClass().isInstance(value)) {
                return (T) value;
            }
        } catch (RuntimeException e) {
            // Parse failures from the number branches, such as NumberFormatException, give the
            // default.
            return defaultValue;
        }
        return defaultValue;
    }

    @Override
    public String getStringParam(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    @Override
    public int getIntParam(String key, int defaultValue) {
        // The int default is boxed to Integer, which selects the Integer branch; unboxing the
        // result is fine because a missing value returns that boxed default.
        return getParam(key, defaultValue);
    }

    @Override
    public double getDoubleParam(String key, double defaultValue) {
        return getParam(key, defaultValue);
    }

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public JSONObject getParamsJson() {
        // Built fresh on each call from the map's current contents.
        return new JSONObject(mParamMap);
    }
}
