package com.didi.dqr;

/**
 * Greyscale pixels of a frame, as zxing reads them.
 */
public abstract class LuminanceSource extends com.google.zxing.LuminanceSource {

    protected LuminanceSource(int width, int height) {
        super(width, height);
    }
}
