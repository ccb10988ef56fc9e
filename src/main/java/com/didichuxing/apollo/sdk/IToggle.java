package com.didichuxing.apollo.sdk;

/**
 * A feature toggle: whether the feature is allowed, and the experiment (group and parameters) it
 * carries.
 */
public interface IToggle {

    boolean allow();

    IExperiment getExperiment();
}
