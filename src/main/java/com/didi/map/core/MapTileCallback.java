package com.didi.map.core;

/**
 * Told the number of each frame the engine draws.
 */
public interface MapTileCallback {
    void onMapFrame(int frameNum);
}
