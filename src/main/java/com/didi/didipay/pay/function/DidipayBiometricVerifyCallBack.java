/*
 * Receives fingerprint verification outcomes: success, a failed attempt, other status text, or a
 * request to switch to password verification.
 */
package com.didi.didipay.pay.function;

public interface DidipayBiometricVerifyCallBack {

    /**
     * 指纹验证成功
     */
    void onSuccess();

    /**
     * 指纹验证失败
     */
    void onFailed(CharSequence letter);

    /**
     * 其他状态回调
     */
    void onMessage(CharSequence letter);

    /**
     * 跳转到密码验证
     */
    void goToPwd();

}
