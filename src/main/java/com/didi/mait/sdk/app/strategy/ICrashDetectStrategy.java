package com.didi.mait.sdk.app.strategy;

/**
 * Tells whether the previous run of the host app ended in a crash.
 */
public interface ICrashDetectStrategy {

    boolean isLastAppCrash();
}
