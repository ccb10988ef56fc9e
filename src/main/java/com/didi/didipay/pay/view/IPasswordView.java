/*
 * Contract that the password page's presenter drives. The presenter registers a
 * PasswordViewCallback and sets up the keyboard, close icon and back behaviour. It then switches
 * the page between entry, loading, success, error and result states, and may afterwards show the
 * biometric opening and its outcome.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listenter.PasswordViewCallback;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

/**
 * The pay password page: the keyboard, its progress and its result.
 */
public interface IPasswordView extends IPayBaseView {

    void addListener(PasswordViewCallback listener);

    void initKeyboard();

    void setCloseDrawable(int drawable);

    void setBackAble(boolean backAble);

    void clearPassword();

    void showContent();

    void showLoading();

    void hideLoading(boolean isSuccess);

    void showSuccess(String msg);

    void showError(int responseCode, String content, String buttonText1, String buttonText2, String textColor2, DidipayErrorStateView.SingleListener listener);

    void showResult(DidipayResultInfoResponse response, String bizNo);

    void showBiometricOpenView(String verifyId);

    void showBiometricResultView(boolean success);
}
