package com.didi.payment.paymethod.open.callback;

/** The outcome of signing a pay channel. */
public interface SignCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
