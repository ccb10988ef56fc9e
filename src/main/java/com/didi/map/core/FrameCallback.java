package com.didi.map.core;

/**
 * Told after the engine finished a frame.
 */
public interface FrameCallback {
    void onFrame();
}
