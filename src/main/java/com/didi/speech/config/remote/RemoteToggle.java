/*
 * Each call looks the toggle up afresh. The default wins when the toggle is missing or not
 * allowed, when it has no experiment, or when the experiment returns null for the key.
 */
package com.didi.speech.config.remote;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Reads speech parameters from remote toggles, falling back to the given default.
 */
public final class RemoteToggle {
    /**
     * Static helpers only; no instances.
     */
    private RemoteToggle() {}

    public static Integer getIntParam(String toggleName, String key, int defaultValue) {
        IToggle toggle = Apollo.getToggle(toggleName);
        if (toggle != null && toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            if (experiment != null) {
                Integer value = experiment.getParam(key, Integer.valueOf(defaultValue));
                if (value != null) {
                    return value;
                }
            }
        }
        return defaultValue;
    }
}
