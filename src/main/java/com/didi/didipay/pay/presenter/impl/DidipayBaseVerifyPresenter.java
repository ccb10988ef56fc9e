/*
 * Abstract base for verification presenters. It holds the page parameters, a public completion
 * callback and a callback code for subclasses, and it declares initVerify, completeCallBack and
 * showOpenBiometricView as abstract while leaving goToFingerprint and goToPwd as empty defaults.
 */
package com.didi.didipay.pay.presenter.impl;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.view.IPayBaseView;

import java.util.Map;

/**
 * @desc : 验证基类
 */
public abstract class DidipayBaseVerifyPresenter<V extends IPayBaseView> extends IPresenter<V> {

    protected DDPSDKVerifyPwdPageParams mPageParams;

    public DiDiPayCompleteCallBack completionCallBack;

    protected int callbackCode;

    public abstract void initVerify();

    public abstract void completeCallBack(DDPSDKCode code, String message, Map otherInfo);

    public abstract void showOpenBiometricView();

    public void goToFingerprint() {

    }

    public void goToPwd() {

    }

}
