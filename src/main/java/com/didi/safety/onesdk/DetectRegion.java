package com.didi.safety.onesdk;

/** The part of a frame that is analysed, in frame pixels. */
public class DetectRegion {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public DetectRegion(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static DetectRegion of(int left, int top, int right, int bottom) {
        return new DetectRegion(left, top, right, bottom);
    }
}
