package com.didi.hawaii.mapsdkv2.core;

/** Receives frame timings in milliseconds: the whole frame, its drawing and its finish callbacks. */
public interface RenderProfile {
    /** Frames longer than this are slow; 0 or less keeps the default. */
    int getSlowFrameThreshold();

    void onFrame(long usedTime, long frameTime, long finishTime);

    void onSlowFrame(long usedTime, long frameTime, long finishTime);
}
