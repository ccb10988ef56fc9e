package com.didi.map.core;

/**
 * Told when the map drawing surface changed size.
 */
public interface SurfaceChangeListener {
    void onSurfaceChange();
}
