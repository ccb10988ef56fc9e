package com.didi.sdk.keyreport.eventbus;

/** A touch on a gallery picture (its MotionEvent action), so the page can hide or show its controls. */
public class TouchImageEvent {
    private final int action;

    public TouchImageEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
