/*
 * Answers experiment questions from Apollo toggles. A missing or disallowed toggle means the user
 * is not in the experiment, and a parameter read then returns the default.
 */
package com.didi.ph.foundation.impl.experiment;

import com.didi.ph.foundation.service.experiment.ExperimentService;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Experiments from the app's toggle store (Apollo): the user is in an experiment when its toggle
 * is allowed.
 */
public class ExperimentServiceImpl implements ExperimentService {

    @Override
    public boolean hasExperiment(String experimentName) {
        IToggle toggle = Apollo.getToggle(experimentName);
        return toggle != null && toggle.allow();
    }

    @Override
    public Object getParam(String experimentName, String paramName, Object defaultValue) {
        IToggle toggle = Apollo.getToggle(experimentName);
        if (toggle == null || !toggle.allow()) {
            return defaultValue;
        }
        IExperiment experiment = toggle.getExperiment();
        if (experiment == null) {
            return defaultValue;
        }
        // A null default gives no type to read by, so the raw JSON value is taken. opt returns
        // null when the key is missing.
        if (defaultValue == null) {
            Object value = experiment.getParamsJson().opt(paramName);
            return value;
        }
        return experiment.getParam(paramName, defaultValue);
    }
}
