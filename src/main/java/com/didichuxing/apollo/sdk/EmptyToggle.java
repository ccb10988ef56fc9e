package com.didichuxing.apollo.sdk;

/** What a lookup of a toggle missing from the configuration gives: the caller's default, with an empty experiment. */
public class EmptyToggle implements IToggle {

    private final boolean mAllow;
    private final IExperiment mExperiment = new EmptyExperiment();

    public EmptyToggle(boolean allow) {
        mAllow = allow;
    }

    @Override
    public boolean allow() {
        return mAllow;
    }

    @Override
    public IExperiment getExperiment() {
        return mExperiment;
    }
}
