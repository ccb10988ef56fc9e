// Stand-in for the Face++ liveness engine (vendor SDK, not served by Maven Central).
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

/**
 * The liveness detector. Its native engine and model are not part of this build and it holds no
 * licence (see LivenessLicenseManager), so init refuses and frames are not analysed.
 */
public class Detector {
    /** init's answer when the engine holds no licence. */
    public static final int ERROR_NO_LICENSE = 4;
    /** init's answer when no model was handed in. */
    public static final int ERROR_NO_MODEL = 2;

    public enum DetectionType {
        NONE, BLINK, MOUTH, POS_YAW, POS_PITCH, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH_UP, POS_PITCH_DOWN, DONE, AIMLESS
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, FACENOTCONTINUOUS, MASK, FACELOSTNOTCONTINUOUS, TOOMANYFACELOST, FACELOST
    }

    public interface DetectionListener {
        void onDetectionFailed(DetectionFailedType type);

        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onFrameDetected(long frameTime, DetectionFrame frame);
    }

    private final DetectionConfig config;
    private DetectionListener listener;
    private DetectionType type = DetectionType.NONE;
    private boolean ready;
    private final StringBuilder log = new StringBuilder();

    /** Version of the engine; none is loaded in this build. */
    public static String getVersion() {
        return "";
    }

    public Detector(Context context, DetectionConfig config) {
        this.config = config;
    }

    /** 0 when ready; this build's engine has no licence, so init never succeeds. */
    public int init(Context context, byte[] model, String modelPath, String licensePath, String extra) {
        ready = false;
        int code = model == null ? ERROR_NO_MODEL : ERROR_NO_LICENSE;
        log.append("init:").append(code).append(';');
        return code;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public void changeDetectionType(DetectionType type) {
        this.type = type;
    }

    public DetectionType getCurDetectType() {
        return type;
    }

    /** Analyses a frame; false when the detector is not ready (never, here). */
    public boolean doDetection(byte[] data, int width, int height, int rotation) {
        if (!ready || listener == null) {
            return false;
        }
        listener.onFrameDetected(System.currentTimeMillis(), new DetectionFrame(null));
        return true;
    }

    public FaceIDDataStruct getFaceIDDataStruct() {
        return new FaceIDDataStruct();
    }

    public void reset() {
        type = DetectionType.NONE;
    }

    public void release() {
        ready = false;
        listener = null;
    }

    public String getLog() {
        return log.toString();
    }
}
