package com.didi.safety.onesdk;

/** Receives the result of one verification. */
public interface OneSdkCallback {
    void onResult(CollectResult result);
}
