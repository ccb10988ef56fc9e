// Stand-in for the Face++ liveness engine (vendor SDK, not served by Maven Central).
package com.megvii.livenessdetection;

import java.util.ArrayList;
import java.util.List;

/** Checks a frame's face against the quality thresholds; only "no face" can be told here. */
public class FaceQualityManager {
    public enum FaceQualityErrorType {
        NONE, FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    public float faceMaxSizeRatioThreshold;
    public float faceWidthThreshold;
    public float minBrightnessThreshold;
    public float maxBrightnessThreshold;
    public final float minFaceQuality;
    public final float maxFaceMotion;

    public FaceQualityManager(float minFaceQuality, float maxFaceMotion) {
        this.minFaceQuality = minFaceQuality;
        this.maxFaceMotion = maxFaceMotion;
    }

    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<>();
        if (frame == null || frame.getFaceInfo() == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
        }
        return errors;
    }
}
