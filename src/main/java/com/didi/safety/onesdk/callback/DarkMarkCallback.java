package com.didi.safety.onesdk.callback;

import com.didi.safety.onesdk.OneSdkError;

/** Result of putting the dark watermark on a picture. */
public interface DarkMarkCallback {
    void onMarkSuccess(WaterMarkResult result);

    void onMarkFailed(OneSdkError error);

    class WaterMarkResult {
        /** The mark that was put on the picture. */
        public String mark;
        /** The picture with the mark on it. */
        public byte[] markedImage;
    }
}
