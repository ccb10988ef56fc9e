package com.didi.didipay.pay;

/**
 * Outcome of a payment started with DiDiPaySDK.startPay.
 */
public interface DiDiPayCallBack {

    void onSuccess();

    void onFailed();

    void onCancel();
}
