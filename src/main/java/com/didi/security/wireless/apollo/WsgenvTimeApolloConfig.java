/*
 * Builds the wsg_time_wsgenv snapshot as JSON for SafetyApollo to cache. It carries an event type
 * keyword, two time thresholds, a field name and a rate from the toggle's experiment. The stored
 * string is read later through the inherited getInt, getString and isAllowed.
 */
package com.didi.security.wireless.apollo;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONObject;

/**
 * Holds the wsg_time_wsgenv switch. allow is 1 only when the toggle is non-null and allow() returns
 * true.
 */
public class WsgenvTimeApolloConfig extends SafetyApollo.ApolloConfig {

    public WsgenvTimeApolloConfig() {

    }

    @Override
    public String getConfigName() {
        return "wsg_time_wsgenv";
    }

    /**
     * 采用开关中获取
     */
    @Override
    public String buildJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();

            IToggle toggle = Apollo.getToggle(getConfigName(), false);
            boolean wsgFormatAllow = toggle != null && toggle.allow();

            // 开关开启
            if (null != toggle && wsgFormatAllow) {
                json.put("allow", 1);
                IExperiment experiment = toggle.getExperiment();
                // Without an experiment only allow is written. String parameters default to empty
                // strings, so once an experiment exists, getString on this config returns an empty
                // string rather than the caller's default for those keys.
                if (null != experiment) {
                    json.put("event_type_keyword", experiment.getStringParam("event_type_keyword", ""));
                    json.put("wsgenv_time_threshold", experiment.getIntParam("wsgenv_time_threshold", 0));
                    json.put("field_time_threshold", experiment.getIntParam("field_time_threshold", 0));
                    json.put("field", experiment.getStringParam("field", ""));
                    json.put("rate", experiment.getDoubleParam("rate", (double) 0));
                }
            } else {
                json.put("allow", 0);
            }
            result = json.toString();
        } catch (Throwable ignore) {
        }
        return result;
    }
}
