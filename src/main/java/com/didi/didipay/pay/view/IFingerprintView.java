/*
 * Contract of the fingerprint page: the presenter sets its listener, then drives the prompt text
 * and the failed or passed result.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listenter.FingerprintCallback;

/**
 * The fingerprint check page.
 */
public interface IFingerprintView extends IPayBaseView {

    void addListener(FingerprintCallback listener);

    void showMessage(CharSequence message);

    void verifyFail(CharSequence message);

    void verifySuccess();
}
