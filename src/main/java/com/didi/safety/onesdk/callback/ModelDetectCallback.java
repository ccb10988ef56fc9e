package com.didi.safety.onesdk.callback;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/** What the detect process reports of the preview and its analysed frames. */
public interface ModelDetectCallback {

    void onModelChanged(String name);

    void onDetectResult(byte[] data, DetectResultBean result);

    void onPreviewSuccess(OneSdkCameraInfo info);

    void onPreviewError(Throwable e);
}
