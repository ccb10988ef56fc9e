package com.didi.dqr;

import com.didi.dqr.common.HybridBinarizer;

/**
 * Binarizer backed by the OpenCV native library. That library is not part of this build, so it
 * reports itself not loaded / failed and binarizes like HybridBinarizer.
 */
public class OpenCVBinarizer extends HybridBinarizer {

    public float scale = 1f;
    public Object openCVParams;

    public OpenCVBinarizer(LuminanceSource source) {
        super(source);
    }

    public static boolean isNotLoaded() {
        return true;
    }

    public static boolean hasError() {
        return isNotLoaded();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOpenCVParams(Object openCVParams) {
        this.openCVParams = openCVParams;
    }
}
