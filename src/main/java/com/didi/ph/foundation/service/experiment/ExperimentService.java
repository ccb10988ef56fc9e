package com.didi.ph.foundation.service.experiment;

/**
 * Experiments (feature toggles) the user is in.
 */
public interface ExperimentService {
    /** Whether the user is in the experiment. */
    boolean hasExperiment(String experimentName);

    /** A parameter of the experiment, or defaultValue when the user is not in it or it lacks the parameter. */
    Object getParam(String experimentName, String paramName, Object defaultValue);
}
