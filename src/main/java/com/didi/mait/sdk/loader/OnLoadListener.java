package com.didi.mait.sdk.loader;

import com.didi.mait.sdk.bean.BundleResult;

public interface OnLoadListener {

    void onLoadSuccess(BundleResult result);

    /**
     * @param isNeedWaiting true when the load waits for an install that is still running
     */
    void onLoadStart(boolean isNeedWaiting);

    void onLoadFailed(Exception e);
}
