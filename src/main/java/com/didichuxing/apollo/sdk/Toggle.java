/*
 * Parses one toggle's JSON entry once, at construction, into a name, an allow flag and an
 * experiment, and keeps the JSON object itself for toJson.
 */
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

/** A toggle read from the configuration: {"name": n, "allow": 0|1|true|false, "experiment": {...}}. */
public class Toggle implements IToggle {

    private final String mName;
    private final boolean mAllow;
    private final IExperiment mExperiment;
    private final JSONObject mJson;

    Toggle(JSONObject json) {
        mJson = json;
        mName = json.optString("name", "");
        Object allow = json.opt("allow");
        // A Boolean is used as it is, a number allows when its intValue is nonzero (0.5 truncates
        // to 0 and so denies), and text allows only as "true" in any case or as "1"; a missing key
        // denies.
        mAllow = allow instanceof Boolean ? (Boolean) allow
                : allow instanceof Number ? ((Number) allow).intValue() != 0
                : allow != null && ("true".equalsIgnoreCase(allow.toString()) || "1".equals(allow.toString()));
        JSONObject experiment = json.optJSONObject("experiment");
        // A missing or non-object experiment becomes an EmptyExperiment, so getExperiment never
        // returns null.
        mExperiment = experiment == null ? new EmptyExperiment() : new Experiment(experiment);
    }

    String getName() {
        return mName;
    }

    JSONObject toJson() {
        return mJson;
    }

    @Override
    public boolean allow() {
        return mAllow;
    }

    @Override
    public IExperiment getExperiment() {
        return mExperiment;
    }
}
