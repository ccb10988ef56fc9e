/*
 * Receives the outcome of an Alipay or WeChat bind started by VerifyOpenidUtil.
 */
package com.didi.payment.auth.open.feature.callback;

public interface VerifyOpenidCallback {
    void onSuccess(String openid);
    void onFailure(String openid);
}
