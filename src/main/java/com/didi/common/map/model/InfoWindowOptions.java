package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * Info window settings. Defaults: visible, anchored at the window center (0.5, 0.5), no auto-pan,
 * not draggable, and not hidden on a map tap.
 */
public final class InfoWindowOptions extends IMapElementOptions {
    public boolean visible = true;
    public boolean autoPan = false;
    public float anchorU = 0.5f;//水平方向比例
    public float anchorV = 0.5f;//竖直方向比例
    public boolean dragging = false;
    public boolean hideOnTap = false;//点击地图，是否收起infowindow

    /**
     * When InfoWindow is not in the visible window, move the map
     *
     * @param autoPan
     * @return
     */
    public InfoWindowOptions setAutoPan(boolean autoPan) {
        this.autoPan = autoPan;
        return this;
    }

    /**
     * 点击地图时隐藏掉infoWindow
     *
     * @param hide
     * @return
     */
    public InfoWindowOptions setHideOnTap(boolean hide) {
        this.hideOnTap = hide;
        return this;
    }

    /**
     * Get the distance proportion of horizontal direction. Refer to "setAnchor" comments.
     * @return float
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * Get the distance proportion of vertical direction. Refer to "setAnchor" comments.
     * @return float
     */
    public float getAnchorV() {
        return anchorV;
    }

    /**
     * is dragging or not
     * @return
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Set anchor
     *
     * @param u: float, values from 0 to 1. The proportion of left.
     * - u = 0: Position is mapped to the left border of the window
     * - u = 1: Position is mapped to the right border of the window
     * - u = 0.5(default): Position is mapped to the center of the border
     *
     * @param v: float, values from 0 to 1. The proportion of top.
     * - v = 0: Position is mapped to the up border of the window
     * - v = 1: Position is mapped to the bottom border of the window
     * - v = 0.5(default): Position is mapped to the center of the border
     */
    public InfoWindowOptions setAnchor(float u, float v) {
        // Stored without clamping, so values outside 0..1 are kept as given. Example: (0.5, 1)
        // maps the position to the middle of the bottom border, which puts the window above the
        // point.
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * set InfoWindow visible
     *
     * @param visible
     * @return
     */
    public InfoWindowOptions setWindowVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * set is dragging
     * @param drag
     */
    public InfoWindowOptions setDragging(boolean drag) {
        this.dragging = drag;
        return this;
    }

    /**
     * get is AutoPan
     *
     * @return
     */
    public boolean isAutoPan() {
        return autoPan;
    }

    /**
     * get is hide when tap map
     * @return
     */
    public boolean isHideOnTap() {
        return hideOnTap;
    }

    /**
     * get is visible
     *
     * @return
     */
    public boolean isWindowVisible() {
        return visible;
    }
}
