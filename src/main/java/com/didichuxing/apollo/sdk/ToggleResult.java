package com.didichuxing.apollo.sdk;

/** The answer to an asynchronous toggle request. */
public class ToggleResult {

    private final IToggle mToggle;

    public ToggleResult(IToggle toggle) {
        mToggle = toggle;
    }

    public IToggle getToggle() {
        return mToggle;
    }
}
