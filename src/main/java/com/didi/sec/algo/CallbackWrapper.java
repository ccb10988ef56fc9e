package com.didi.sec.algo;

import android.graphics.RectF;

import java.util.Queue;

/**
 * Turns the detector's steps into the host's callback events and keeps the state of a run: whether
 * a car has been seen (onStart at the first), the error counts since the last good frame (errors
 * 5-7, no usable car, count low; quality errors count high) and whether the host has confirmed
 * the capture. Called on the detection thread.
 */
class CallbackWrapper implements AlphaCarFaceConfig.ISuccessCallback {

    public final AlphaCarFaceConfig.Callback callback;
    public final AlphaCarFace carFace;
    public final AlphaCarFaceConfig config;

    public boolean started;
    public volatile boolean confirmed;
    public int lowErrorCount;
    public int highErrorCount;

    CallbackWrapper(AlphaCarFaceConfig.Callback callback, AlphaCarFace carFace, AlphaCarFaceConfig config) {
        this.callback = callback;
        this.carFace = carFace;
        this.config = config;
    }

    public void onError(int code) {
        if (code >= 5) {
            lowErrorCount++;
        } else {
            highErrorCount++;
        }
        callback.onError(code);
        callback.onErrorCount(lowErrorCount, highErrorCount);
    }

    /** Every detected frame. */
    public void onFrame(long castTime, int status, RectF location, RectF carLoc, float carObjectConfidence,
                  float carConfidence, float eyeDistance, float mcWidthMiniRatio, float faceSharpness,
                  float score, float trainMin, float trainMax) {
        callback.onFrame(castTime, status, location, carLoc, carObjectConfidence, carConfidence, eyeDistance,
                mcWidthMiniRatio, faceSharpness, score, trainMin, trainMax);
    }

    /** A car is in the frame: the run starts with the first. */
    public void onCarFound() {
        if (!started) {
            started = true;
            callback.onStart();
        }
    }

    /** The frame passed the quality checks: the error counts start again. */
    public void resetErrorCounts() {
        lowErrorCount = 0;
        highErrorCount = 0;
    }

    /** Whether the frame is too blurry to be taken. */
    public boolean isTooBlurry(float blur) {
        return blur > config.maxBlur;
    }

    public void onDistance(float blur) {
        callback.onDistance(blur, this);
    }

    /** Whether the picture may be taken: the host has confirmed. */
    public boolean isConfirmed() {
        return confirmed;
    }

    public void onBestPicture(AlphaCarFaceConfig.Callback.Picture picture) {
        callback.onBestPicture(picture);
    }

    /** A good frame was handled: the host may confirm the capture. */
    public void onSuccess() {
        callback.onSuccess(this);
    }

    /** At the end: whether a best frame was kept after the picture was taken. */
    public boolean hasBestPicture() {
        return carFace.topQueue.peek() != null;
    }

    public void onFinish(AlphaCarFaceConfig.Callback.Picture best, Queue<AlphaCarFaceConfig.Callback.Picture> clearest) {
        callback.onFinish(best, clearest);
    }

    /** The end without a best frame. */
    public void finishWithoutBest() {
        callback.onFinish(null, carFace.pictureQueue);
    }

    /** A new run (or its end): nothing seen, nothing confirmed. */
    public void reset() {
        started = false;
        confirmed = false;
        lowErrorCount = 0;
        highErrorCount = 0;
    }

    @Override
    public void onConfirm() {
        confirmed = true;
    }
}
