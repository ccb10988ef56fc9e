package com.didi.sdk.map.common.base.recommend.entity;

/**
 * A pin-select recommended-point label's box on screen, for the collision layout: its left/top corner and
 * size, and the side (0 left, 1 right) the label is drawn on.
 */
public interface ICommonSquare extends Comparable<ICommonSquare> {
    double getX();

    double getY();

    float getWidth();

    float getHeight();

    int getDirection();

    /** Changes the side at once. */
    void setDirection(int direction);

    /** Records a side to take on the next apply(). */
    void handler(int direction);

    /** Redraws the label when the side recorded by handler() changed. */
    void apply();
}
