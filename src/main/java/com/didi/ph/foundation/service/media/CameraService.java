package com.didi.ph.foundation.service.media;

import android.app.Activity;

import com.didi.ph.foundation.service.callback.Callback;

/**
 * The camera.
 */
public interface CameraService {
    /** Takes a photo; success gets its path. */
    void takePhoto(Activity activity, Callback<String> callback);

    /** Takes a photo cropped to the width/height ratio (0: uncropped). */
    void takePhoto(Activity activity, float ratio, Callback<String> callback);

    void recordVideo(Activity activity, Callback<String> callback);
}
