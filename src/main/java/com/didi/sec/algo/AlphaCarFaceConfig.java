package com.didi.sec.algo;

import android.graphics.RectF;

import java.util.Queue;

/**
 * Settings of one car-face detection run and the callback that hears it. The detector reads them
 * through its getters; the quality bounds go to QualifiedManage.
 */
public class AlphaCarFaceConfig {

    /** How many of the clearest pictures are kept for the upload. */
    public int pictureCount = 2;
    /** Pictures are collected when their exposure (mean light of the car, 0-1) is above this... */
    public float minExposure = 0.35f;
    /** ...or their car confidence (share of the box that is car, 0-1) is above this. */
    public float minCarConfidence = 0.6f;
    /** The detector finds a plate only when this share of its box is plate-bright. */
    public float minPlateConfidence = 0.3f;
    /** Frames blurrier than this (0 sharp - 1 flat) are not taken; the host is told to hold still. */
    public float maxBlur = 0.9f;
    /** After the picture is taken, detection goes on this long (ms) for the best frames. */
    public long captureTimeout = 3000;
    /** 0 back camera, 1 front camera. */
    public int cameraSide = 0;
    /** Every n-th preview frame is detected. */
    public int frameInterval = 1;
    public float minLightness = 0.15f;
    public float maxLightness = 0.9f;
    public float minCarRatio = 0.3f;
    public float maxCarRatio = 0.95f;
    public float minPlateScore = 0f;
    public float maxPlateScore = 1f;

    public final Callback callback;

    public AlphaCarFaceConfig(Callback callback) {
        this.callback = callback;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public Callback getCallback() {
        return callback;
    }

    public float getMinExposure() {
        return minExposure;
    }

    public float getMinPlateConfidence() {
        return minPlateConfidence;
    }

    public float getMinCarConfidence() {
        return minCarConfidence;
    }

    public long getCaptureTimeout() {
        return captureTimeout;
    }

    public int getCameraSide() {
        return cameraSide;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    /** Lets detection take its picture: the host calls it once it is ready for the capture. */
    public interface ISuccessCallback {
        void onConfirm();
    }

    /**
     * What the host hears of a run: every detected frame, the quality errors (and their running
     * counts since the last good frame), a good frame (with the confirmation to take the picture),
     * a blurry one, the picture taken and the end with the best picture and the clearest ones.
     */
    public interface Callback {

        void onFrame(long timestamp, int status, RectF location, RectF carLoc, float carObjectConfidence,
                     float carConfidence, float eyeDistance, float mcWidthMiniRatio, float faceSharpness,
                     float score, float trainMin, float trainMax);

        void onErrorCount(int lowErrorCount, int highErrorCount);

        void onSuccess(ISuccessCallback iSuccessCallback);

        void onStart();

        void onBestPicture(Picture bestPic);

        /** picture is null when no picture could be kept. */
        void onFinish(Picture picture, Queue<Picture> queue);

        void onDistance(float distance, ISuccessCallback iSuccessCallback);

        void onError(int code);

        /** A detected frame: its pixels (4 bytes each, R G B A) and what the detector read in it. */
        class Picture {
            public byte[] pixels;
            public int width;
            public int height;
            /** The car, as shares of the picture. */
            public final RectF faceRect = new RectF();
            /** The plate, as shares of the picture. */
            public final RectF carFaceRect = new RectF();
            public float imageRate;
            public float lossFrameCount;
            public float carRate;
            public float rateFrameCode;
            public float headRate;
            public float bodyRate;
            public float eyeRate;
            public float clarity;
            public final long timestamp = System.currentTimeMillis();
        }
    }
}
