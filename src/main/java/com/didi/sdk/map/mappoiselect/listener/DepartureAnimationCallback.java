package com.didi.sdk.map.mappoiselect.listener;

/** Told when the departure map's style animation has ended. */
public interface DepartureAnimationCallback {
    void animationtEnd(boolean isInFence);
}
