/*
 * Serializable listener for payment success, varargs messages, or cancellation.
 */
package com.didi.paysdk_business_base.hebe;

import java.io.Serializable;

public interface PayCallBack extends Serializable {

    void onSuccess();

    void onMessages(String... s);

    void onCancel();
}
