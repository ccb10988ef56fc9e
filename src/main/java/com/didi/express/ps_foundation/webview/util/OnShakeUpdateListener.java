package com.didi.express.ps_foundation.webview.util;

/**
 * 摇动事件监听
 */
public interface OnShakeUpdateListener {
    /**
     * 摇一摇动作回调
     */
    void onShake();

    /**
     * 失败回调
     */
    void onFail(int errorCode);
}
