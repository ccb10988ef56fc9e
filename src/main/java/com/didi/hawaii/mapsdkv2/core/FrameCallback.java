package com.didi.hawaii.mapsdkv2.core;


/** Told before and after each frame the engine draws. */
public interface FrameCallback {
    void onFrameBefore();

    void onFrameFinish(boolean rendered);
}
