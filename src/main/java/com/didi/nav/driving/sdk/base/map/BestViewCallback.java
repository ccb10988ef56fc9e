package com.didi.nav.driving.sdk.base.map;

/**
 * Hears the end of an animated camera move: finished, or cancelled by another move.
 */
public interface BestViewCallback {
    void onFinish();

    void onCancel();
}
