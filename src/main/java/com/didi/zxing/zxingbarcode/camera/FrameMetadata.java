/*
 * Immutable frame size before rotation, plus rotation in degrees; BarcodeResult swaps width and
 * height when rotation is 90 or 270.
 */
package com.didi.zxing.zxingbarcode.camera;

/**
 * Size and rotation (degrees) of a camera frame.
 */
public class FrameMetadata {

    public final int width;
    public final int height;
    public final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
