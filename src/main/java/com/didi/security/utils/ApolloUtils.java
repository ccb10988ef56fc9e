/*
 * Wraps the Apollo SDK so that a failing or missing remote switch never throws to the caller and
 * only yields the caller's default.
 */
package com.didi.security.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Reads remote switches: a toggle's allow state, and params of the toggle's experiment (the
 * default when the toggle is off or the param is absent).
 */
public class ApolloUtils {

    public static boolean getApolloBoolean(String toggleName, boolean defaultValue) {
        try {
            IToggle toggle = Apollo.getToggle(toggleName, defaultValue);
            // Both a null toggle and anything the Apollo SDK throws give defaultValue.
            return toggle != null ? toggle.allow() : defaultValue;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static String getApolloString(String toggleName, String key, String defaultValue) {
        IExperiment experiment = experiment(toggleName);
        // Shares experiment() with getApolloInt, so a toggle that is off, missing or failing gives
        // defaultValue here as well.
        return experiment != null ? experiment.getStringParam(key, defaultValue) : defaultValue;
    }

    public static int getApolloInt(String toggleName, String key, int defaultValue) {
        IExperiment experiment = experiment(toggleName);
        return experiment != null ? experiment.getIntParam(key, defaultValue) : defaultValue;
    }

    /**
     * Experiment params are read only while the toggle allows. Turning a toggle off therefore
     * makes every param read return its default, even params the server still holds.
     */
    private static IExperiment experiment(String toggleName) {
        try {
            IToggle toggle = Apollo.getToggle(toggleName);
            if (toggle == null || !toggle.allow()) {
                return null;
            }
            return toggle.getExperiment();
        } catch (Throwable t) {
            return null;
        }
    }
}
