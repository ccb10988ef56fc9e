package com.didi.safety.onesdk.callback;

/** Result of one photo taken by the detect process. */
public interface CaptureCallback {

    void onCaptureError(Throwable throwable);

    void onCaptureSuccess(CaptureResult captureResult);

    class CaptureResult {
        /** The photo, JPEG encoded. */
        public byte[] imageData;
        public int width;
        public int height;
    }
}
