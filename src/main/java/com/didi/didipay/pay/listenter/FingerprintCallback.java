/*
 * Fingerprint view callback that adds a way to reach password entry.
 */
package com.didi.didipay.pay.listenter;

public interface FingerprintCallback extends BaseViewCallback{

    /**
     * 前往密码输入页
     */
    void goToPwd();
}
