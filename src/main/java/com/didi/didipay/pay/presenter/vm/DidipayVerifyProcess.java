package com.didi.didipay.pay.presenter.vm;

/**
 * The verification the server chose for a payment.
 */
public enum DidipayVerifyProcess {
    PWD,
    BIOMETRIC
}
