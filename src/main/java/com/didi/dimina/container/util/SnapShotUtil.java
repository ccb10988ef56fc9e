package com.didi.dimina.container.util;

/**
 * Whether a page snapshot is being captured; a user's touch on the page ends the capture.
 */
public class SnapShotUtil {
    private static final SnapShotUtil INSTANCE = new SnapShotUtil();

    private volatile boolean capturing;

    public static SnapShotUtil getInstance() {
        return INSTANCE;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void stopCapture() {
        capturing = false;
    }
}
