/*
 * Builds the wsg_time_sign switch snapshot, carrying a sign time threshold and a rate, as JSON
 * that SafetyApollo caches for the next start.
 */
package com.didi.security.wireless.apollo;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONObject;

public class SignTimeApolloConfig extends SafetyApollo.ApolloConfig {

    public SignTimeApolloConfig() {
    }

    @Override
    public String getConfigName() {
        return "wsg_time_sign";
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
            // 开关
            boolean isAllow = toggle != null && toggle.allow();

            // A disallowed or absent toggle writes only allow 0. An allowed toggle without an
            // experiment writes allow 1 and neither threshold nor rate.
            if (null != toggle && isAllow) {
                json.put("allow", 1);

                IExperiment experiment = toggle.getExperiment();
                if (null != experiment) {
                    json.put("sign_time_threshold", experiment.getIntParam("sign_time_threshold", 0));
                    json.put("rate", experiment.getDoubleParam("rate", (double) 0));
                }
            } else {
                json.put("allow", 0);
            }

            result = json.toString();
        } catch (Throwable ignore) {
        }
        // Null on any exception, which scheduleRefresh skips without writing.
        return result;
    }
}
