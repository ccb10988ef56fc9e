package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

/**
 * The experiment a toggle carries: its group name and its parameters. Each getter answers the
 * given default when the parameter is missing or can't be read as the default's type.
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
}
