package com.didi.safety.onesdk.business.detect;

import android.graphics.Bitmap;

import com.didi.safety.onesdk.business.DetectController;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * How a business detects on the detect page: which camera and models the page opens, and what is
 * done with each analysed frame. The page hands it its controller once the presenter exists.
 */
public abstract class DetectStrategy {

    public DetectController detectController;

    public void setDetectController(DetectController detectController) {
        this.detectController = detectController;
    }

    public DetectController getDetectController() {
        return detectController;
    }

    /** A frame was analysed; width and height are the frame's as shown (portrait swapped). */
    public abstract void onFrameResult(DetectResultBean result, byte[] data, int width, int height);

    /** The detection of the page has started. */
    public abstract void onDetectStart();

    public void onDetectStop() {
    }

    public void onRetry() {
    }

    public void onBitmapResult(Bitmap bitmap) {
    }

    public void onDestroy() {
    }

    public boolean isFrontCamera() {
        return false;
    }

    public int getDetectMode() {
        return 0;
    }

    public int getModelType() {
        return 0;
    }

    public boolean needOneId() {
        return false;
    }

    public DetectModel[] getModels() {
        return new DetectModel[0];
    }

    /** Preview width then height. */
    public int[] getPreviewSize() {
        return new int[]{1280, 720};
    }

    public int getCaptureMode() {
        return 0;
    }

    public int getFrameCount() {
        return 0;
    }

    public boolean needQualityCheck() {
        return false;
    }

    public boolean needMosaic() {
        return false;
    }

    /** Which photo frame (GLSurfaceUtils hollow mode) the preview is fitted to; 0 for none. */
    public int getFrameArea() {
        return 0;
    }

    public Bitmap getGuideImage() {
        return null;
    }

    public Bitmap getThumbImage() {
        return null;
    }
}
