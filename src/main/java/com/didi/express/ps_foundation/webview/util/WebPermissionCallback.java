package com.didi.express.ps_foundation.webview.util;

/**
 * Reports the permission outcome as one boolean, true meaning allowed.
 */
public interface WebPermissionCallback {
    /**
     * @param result true-允许使用 , false-拒绝使用
     */
    void onResult(boolean result);
}
