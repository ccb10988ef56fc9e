package com.didi.hawaii.mapsdkv2.core;

/** Asks its listener for frames at the set rate while running. */
public interface RenderHeartbeat {
    void start(int fps);

    void setFps(int fps);

    void pause();

    void resume(int fps);

    void shutDown();
}
