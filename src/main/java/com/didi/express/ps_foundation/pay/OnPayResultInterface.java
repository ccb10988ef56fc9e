/*
 * Native payment outcomes: success, cancel, coded error, unsupported app, or app missing.
 */
package com.didi.express.ps_foundation.pay;

public interface OnPayResultInterface {
    void onSuccess();

    void onCancel();

    void onError(int errorCode, String errorMsg);

    void onWxNotSupported();

    void onNotInstalled();
}
