package com.didi.safety.onesdk;

/**
 * Shared state of the preview frame callback of the running detection: whether frames are still
 * handed on (a quit sets {@link PreviewCallbackStatus#CALLBACK_LAST}) and the face flags the
 * detection has recorded, in order.
 */
public class FrameCallbackHelper {
    private static final FrameCallbackHelper INSTANCE = new FrameCallbackHelper();

    private volatile PreviewCallbackStatus status = PreviewCallbackStatus.CALLBACK_NORMAL;
    private final StringBuilder faceFlags = new StringBuilder();

    public static FrameCallbackHelper getInstance() {
        return INSTANCE;
    }

    public PreviewCallbackStatus getStatus() {
        return status;
    }

    public void setStatus(PreviewCallbackStatus status) {
        this.status = status;
    }

    /** True while preview frames are still to be handed on. */
    public boolean isCallbackEnabled() {
        return status != PreviewCallbackStatus.CALLBACK_LAST;
    }

    public synchronized void recordFaceFlag(int flag) {
        if (faceFlags.length() > 0) {
            faceFlags.append(',');
        }
        faceFlags.append(flag);
    }

    public synchronized String getFaceFlags() {
        return faceFlags.toString();
    }

    /** A new detection starts: frames flow again and no flag is recorded. */
    public synchronized void reset() {
        status = PreviewCallbackStatus.CALLBACK_NORMAL;
        faceFlags.setLength(0);
    }
}
