package com.didi.map.outer.model;

/**
 * A colour layer over the whole map.
 */
public class MaskLayerOptions {
    public int color;
    public float zIndex;
    public boolean visible = true;
    public boolean clickable;
    public long fadeDuration;

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }
}
