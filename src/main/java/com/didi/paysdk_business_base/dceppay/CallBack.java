/*
 * Serializable listener receiving a payment result message with extra data, success, or
 * cancellation.
 */
package com.didi.paysdk_business_base.dceppay;

import java.io.Serializable;
import java.util.Map;

/**
 * Extends Serializable, so it can be passed along wherever the caller needs a serializable value.
 */
public interface CallBack extends Serializable {
    void onResult(String msg, Map extra);

    /**
     * 支付成功
     */
    void onSuccess();

    /**
     * 支付取消
     */
    void onCancel();
}
