package com.didichuxing.omega.sdk.analysis;

public class OMGUserStateSetting {

    /** The user's consent state, sent with each event once set. */
    public enum OMGUserState {
        OMGUserStateFullAuthorized
    }
}
