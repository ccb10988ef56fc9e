/*
 * Stores the start and end scale factors of each axis as immutable fields for readers of the
 * animation.
 */
package com.didi.common.map.model.animation;

/**
 * Scales a marker from the from-factors to the to-factors on each axis.
 */
public class ScaleAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    /**
     * The arguments are grouped by axis (fromX, toX, fromY, toY), not by start and end; for
     * example, (1, 2, 1, 2) doubles the size on both axes.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    public float getFromX() {
        return fromX;
    }

    public float getToX() {
        return toX;
    }

    public float getFromY() {
        return fromY;
    }

    public float getToY() {
        return toY;
    }
}
