package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

/**
 * The experiment a toggle carries: its group name and its parameters. Each getter answers the
 * given default when the parameter is missing or can't be read as the default's type. The
 * one-letter methods are the short names some callers use for the same reads.
 */
public interface IExperiment {

    /** The parameter as the type of {@code defaultValue} (String, Integer, Long, Float, Double, Boolean). */
    <T> T getParam(String key, T defaultValue);

    String getStringParam(String key, String defaultValue);

    int getIntParam(String key, int defaultValue);

    double getDoubleParam(String key, double defaultValue);

    String getGroupName();

    /** All parameters as a JSON object (never null). */
    JSONObject getParamsJson();

    /** Same as {@link #getParam(String, Object)}. */
    default <T> T b(String key, T defaultValue) {
        return getParam(key, defaultValue);
    }

    /** Same as {@link #getStringParam(String, String)}. */
    default String g(String key, String defaultValue) {
        return getStringParam(key, defaultValue);
    }

    /** Same as {@link #getIntParam(String, int)}. */
    default int k(String key, int defaultValue) {
        return getIntParam(key, defaultValue);
    }

    /** Same as {@link #getDoubleParam(String, double)}. */
    default double j(String key, double defaultValue) {
        return getDoubleParam(key, defaultValue);
    }

    /** Same as {@link #getGroupName()}. */
    default String f() {
        return getGroupName();
    }
}
