package com.didi.safety.onesdk.callback;

import com.didi.safety.onesdk.OneSdkError;

/** Result of a dark-watermark detection on a picture. */
public interface DarkMarkCallback {
    void onMarkSuccess(WaterMarkResult result);

    void onError(OneSdkError error);

    class WaterMarkResult {
        public String mark;
    }
}
