package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.sign.channel.SignHelper;

/**
 * What the sign channels share: the server's sign requests and the caller's callback, told once
 * of the outcome.
 */
public abstract class BasePayImpl {
    protected final Context context;
    protected final SignHelper signHelper;
    protected SignCallback signCallback;
    protected int requestCode;

    public BasePayImpl(Context context) {
        this.context = context;
        this.signHelper = new SignHelper(context);
    }

    protected void notifySuccess() {
        SignCallback callback = signCallback;
        signCallback = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void notifyFailure(int code, String msg) {
        SignCallback callback = signCallback;
        signCallback = null;
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
