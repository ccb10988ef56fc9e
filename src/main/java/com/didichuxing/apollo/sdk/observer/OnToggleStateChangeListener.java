package com.didichuxing.apollo.sdk.observer;

/** Told when the toggle configuration has been updated. */
public interface OnToggleStateChangeListener {
    void onStateChanged();
}
