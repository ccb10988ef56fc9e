// Stand-in for the multi-code scanner SDK's scan callback (outside code).
package com.didi.multicode.other;

import android.graphics.Bitmap;

/** Told what a ScanSurfaceView's scanning does; all calls come on the main thread. */
public interface OnScanCallback {

    /** The camera could not be used. */
    void onFail(String message);

    /** A code was read; bitmap is the frame it was read in, or null. */
    void onScanResult(String result, Bitmap bitmap);

    void onScanStarted();

    void onScanStopped();
}
