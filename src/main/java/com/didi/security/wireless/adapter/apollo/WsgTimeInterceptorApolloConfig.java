/*
 * Turns the wsg_time_interceptor toggle into a JSON snapshot and reads it back as a typed Bean.
 * SafetyApollo calls buildJson on its background thread to query the Apollo toggle and its
 * experiment. When a cached copy exists, SafetyApollo passes it to setJson, which stores the raw
 * string through the parent class and then parses it with Gson so callers can read bean fields
 * directly.
 */
package com.didi.security.wireless.adapter.apollo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.security.wireless.apollo.SafetyApollo;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.Gson;

public class WsgTimeInterceptorApolloConfig extends SafetyApollo.ApolloConfig {
    public static final String CONFIG_NAME = "wsg_time_interceptor";
    @Keep
    public static class Bean {
        public int allow = 0;
        public String api_keyword = null;
        public int intercept_time_threshold = 0;
        public double rate = 0.0;
    }
    /**
     * Stays null until setJson parses successfully. A Gson failure is swallowed, so any earlier
     * bean is kept while the raw json is already replaced.
     */
    public Bean bean;

    @Override
    public String getConfigName() {
        return CONFIG_NAME;
    }

    @Override
    public void setJson(@NonNull String json) {
        super.setJson(json);
        try {
            bean = new Gson().fromJson(json, Bean.class);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public String buildJson() {
        try {
            Bean bean = new Bean();

            IToggle toggle = Apollo.getToggle(getConfigName(), false);
            // Only an allowed toggle sets allow to 1. Otherwise the defaults are serialized: allow
            // 0, threshold 0, rate 0.0, and api_keyword null, which Gson omits by default.
            if (null != toggle && toggle.allow()) {
                bean.allow = 1;
                IExperiment experiment = toggle.getExperiment();
                if (null != experiment) {
                    bean.api_keyword = experiment.getStringParam("api_keyword", "");
                    bean.intercept_time_threshold = experiment.getIntParam("intercept_time_threshold", 0);
                    bean.rate = experiment.getDoubleParam("rate", 0.0);
                }
            }
            return new Gson().toJson(bean);
        } catch (Throwable ignore) {
        }
        return null;
    }
}
