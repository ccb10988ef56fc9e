/*
 * Wraps Apollo toggle lookups. isToggleAllowed asks for the toggle with a default. The parameter
 * getters go through getExperiment, which yields no experiment when the toggle is missing or off,
 * and then return the caller's default.
 */
package com.didi.payment.base.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Toggle and experiment lookups; each falls back to the given default when the toggle is off or
 * has no experiment.
 */
public class ApolloUtil {

    public static boolean isToggleAllowed(String toggleName, boolean defaultValue) {
        IToggle toggle = Apollo.getToggle(toggleName, defaultValue);
        // A null toggle gives the default; otherwise the toggle's own allow() decides.
        return toggle == null ? defaultValue : toggle.allow();
    }

    public static <T> T getApolloExperimentParam(String toggleName, String key, T defaultValue) {
        IExperiment experiment = getExperiment(toggleName);
        if (experiment == null) {
            return defaultValue;
        }
        // The default is also handed to getParam, which may return it when the key is absent.
        return experiment.getParam(key, defaultValue);
    }

    public static int getIntParam(String toggleName, String key, int defaultValue) {
        IExperiment experiment = getExperiment(toggleName);
        if (experiment == null) {
            return defaultValue;
        }
        return experiment.getIntParam(key, defaultValue);
    }

    private static IExperiment getExperiment(String toggleName) {
        IToggle toggle = Apollo.getToggle(toggleName);
        // A missing toggle and a toggle that is off both count as having no experiment, so callers
        // get their default in either case.
        if (toggle == null || !toggle.allow()) {
            return null;
        }
        return toggle.getExperiment();
    }
}
