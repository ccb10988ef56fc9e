/*
 * Starts and cancels a phone fingerprint verification; DidipayBiometric23Function implements it.
 */
package com.didi.didipay.pay.function;

public interface DidipayFingerVerify {

    /**
     * 验证手机指纹
     */
    void authenticate();

    /**
     * 取消
     */
    void cancel();
}
