package com.didichuxing.apollo.sdk;

/** The experiment of a toggle that has none: no group and no parameters, so every read gives its default. */
public class EmptyExperiment extends Experiment {

    public EmptyExperiment() {
        super(null);
    }
}
