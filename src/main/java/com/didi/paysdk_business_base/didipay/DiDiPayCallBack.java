/*
 * Three-way outcome of startPay: success, failure or cancel, with no data.
 */
package com.didi.paysdk_business_base.didipay;

public interface DiDiPayCallBack {

    void onSuccess();

    void onFailed();

    void onCancel();
}
