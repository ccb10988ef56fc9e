package com.didi.map.flow.scene.minibus;

public enum DoBestViewType {
    /**
     * Fit all points to be shown (start, end) on screen.
     */
    ZOOM_ALL,
    /**
     * Show start point only.
     */
    SHOW_START,
    /**
     * Show end point only.
     */
    SHOW_END,
}
