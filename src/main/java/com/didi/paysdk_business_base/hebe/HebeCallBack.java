/*
 * Serializable listener for completion with a token flag, status and message, varargs messages, or
 * cancellation.
 */
package com.didi.paysdk_business_base.hebe;

import java.io.Serializable;

public interface HebeCallBack extends Serializable {

    void onComplete(boolean isReFetchToken, String status, String message);

    void onMessages(String... s);

    void onCancel();
}
