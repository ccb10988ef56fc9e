package com.didi.safety.onesdk.business.callback;

import com.didi.safety.onesdk.callback.CaptureCallback;

/** Result of taking a photo on a detect page. */
public interface IPhotoCallback {

    void onPhotoResult(CaptureCallback.CaptureResult result);
}
