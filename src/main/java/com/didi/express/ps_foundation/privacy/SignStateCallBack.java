/*
 * Listener that receives the new boolean sign state after it changes.
 */
package com.didi.express.ps_foundation.privacy;

public interface SignStateCallBack {

    /**
     * 状态更新后回调通知
     */
    void onSignStateChanged(boolean isSign);
}
