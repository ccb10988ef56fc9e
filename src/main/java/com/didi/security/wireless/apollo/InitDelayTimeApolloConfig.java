/*
 * Captures the init and config delay values from the wsg_init_report_delay_switcher toggle as JSON
 * for SafetyApollo to cache. buildJson queries the toggle and its experiment on each run and
 * returns a fresh string. Readers later go through the inherited getInt and isAllowed, which parse
 * the stored json on every call.
 */
package com.didi.security.wireless.apollo;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONObject;

/**
 * Holds the init_delay and config_delay values under wsg_init_report_delay_switcher. allow is 1
 * only when the toggle is non-null and allow() returns true.
 */
public class InitDelayTimeApolloConfig extends SafetyApollo.ApolloConfig {

    /**
     * Apollo开关名称
     */
    public static final String SWITCHER_NAME = "wsg_init_report_delay_switcher";

    public static final String INIT_DELAY_KEY = "init_delay";

    public static final String CONFIG_DELAY_KEY = "config_delay";

    /**
     * @return Apollo开关名称
     */
    @Override
    public String getConfigName() {
        return SWITCHER_NAME;
    }

    /**
     * 构建Json格式字符串，总开关未开启时只有 allow=0
     * json格式：
     * {
     * "allow":1,
     * "init_delay":0,
     * "config_delay":0
     * }
     */
    @Override
    public String buildJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();

            IToggle toggle = Apollo.getToggle(getConfigName(), false);
            boolean isAllow = toggle != null && toggle.allow();

            if (isAllow) {
                json.put("allow", 1);

                IExperiment experiment = toggle.getExperiment();
                // A missing experiment still yields allow 1 but no delay keys, so getInt callers
                // fall back to the default they pass in.
                if (experiment != null) {
                    json.put(CONFIG_DELAY_KEY, experiment.getIntParam(CONFIG_DELAY_KEY, 0));
                    json.put(INIT_DELAY_KEY, experiment.getIntParam(INIT_DELAY_KEY, 0));
                }
            } else {
                json.put("allow", 0);
            }
            // Any exception, including one from the SDK calls, leaves result null, and
            // scheduleRefresh treats that as nothing to write.
            result = json.toString();
        } catch (Throwable ignore) {
        }
        return result;
    }
}
