package com.didi.sdk.safety.onealarm.record;

/**
 * A fragment that wants the back press first; true means it handled it.
 */
public interface IFragmentBackHandler {
    boolean onBackPressed();
}
