/*
 * Gives every car-face callback event an empty body, so a host can subclass it and override only
 * the events it cares about.
 */
package com.didi.sec.algo;

import android.graphics.RectF;

import java.util.Queue;

/** A callback that ignores every event; subclasses override the ones they need. */
public abstract class CallbackAdapter implements AlphaCarFaceConfig.Callback {

    @Override
    public void onFrame(long timestamp, int status, RectF location, RectF carLoc, float carObjectConfidence,
                        float carConfidence, float eyeDistance, float mcWidthMiniRatio, float faceSharpness,
                        float score, float trainMin, float trainMax) {
    }

    @Override
    public void onErrorCount(int lowErrorCount, int highErrorCount) {
    }

    /**
     * Left empty, onSuccess never calls onConfirm, so the wrapper's confirmed flag stays false and
     * the capture is never allowed; a host that wants the picture must override this.
     */
    @Override
    public void onSuccess(AlphaCarFaceConfig.ISuccessCallback iSuccessCallback) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBestPicture(Picture bestPic) {
    }

    @Override
    public void onFinish(Picture picture, Queue<Picture> queue) {
    }

    @Override
    public void onDistance(float distance, AlphaCarFaceConfig.ISuccessCallback iSuccessCallback) {
    }

    @Override
    public void onError(int code) {
    }
}
