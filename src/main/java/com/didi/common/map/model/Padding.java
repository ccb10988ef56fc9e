package com.didi.common.map.model;

/**
 * Screen padding in pixels, in left, top, right, bottom order.
 */
public class Padding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding() {
    }

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Padding(Padding other) {
        this(other.left, other.top, other.right, other.bottom);
    }
}
