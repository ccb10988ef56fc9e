package com.didi.sec.mark;

/**
 * Stand-in for the native watermark engine (its library is not available here): no model loads
 * and no mark is written, so Watermark reports "not ready" and the pictures go out unmarked.
 */
public class WatermarkNative {

    public boolean modelInit(String modelDir) {
        return false;
    }

    public void ModelUnInit() {
    }

    public int addWaterMark(byte[] srcData, int width, int height, byte[] outData, int position) {
        return 0;
    }
}
