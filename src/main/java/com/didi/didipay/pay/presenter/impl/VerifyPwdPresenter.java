/*
 * Drives a password-verification screen. The constructor reads the page params and a callback id
 * from the launching Activity's intent. User actions (close, back, forgot password, agreement
 * toggle) either change state or open web pages. Results arrive from a successful verify response
 * or from onActivityResult, and every reported outcome goes through completeCallBack, which hands
 * a code, message and extra-info map to the registered completion callback and decides whether to
 * finish the Activity. pwdPageStyle 2 selects a cashier flow that reports returned web-page
 * results to the callback; other styles only clear the password and reload control info.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.DidiPayTransformUtls;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.view.IPasswordView;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验密页面的 Presenter
 */
public class VerifyPwdPresenter extends BasePwdPresenter {

    /**
     * Host Activity; it is set to null in onDestroy, so every later use checks it for null first.
     */
    private Activity mActivity;

    /**
     * Whether the agreement is accepted, reported as "1" or "0" under needAgreement; it starts
     * true only for an agreement page that is opened and preselected, then follows the checkbox.
     */
    private boolean mNeedAgreement;

    /**
     * Password token from the last successful verification, kept for the biometric enrollment
     * view.
     */
    private String  payToken = "";

    /**
     * With a null activity or params it returns early and leaves mActivity, mPageParams and the
     * callback unset. A callback code of 0, which is also the default when the extra is missing,
     * skips the callback lookup. For example, needOpenAgreement "1" with agreementSelected 1 makes
     * mNeedAgreement true; any other combination leaves it false.
     */
    public VerifyPwdPresenter(Activity activity, DDPSDKVerifyPwdPageParams pageParams) {
        if (activity == null || pageParams == null) {
            return;
        }
        this.mActivity = activity;
        this.mPageParams = pageParams;
        DidipayCache.getInstance().setPageParams(mPageParams);
        Intent intent = activity.getIntent();
        callbackCode = intent.getIntExtra("extra_callback_code", 0);
        if (callbackCode != 0) {
            completionCallBack = DidipayCallbackManger.getCallBack(callbackCode);
        }
        if (pageParams.agreementParams != null) {
            this.mNeedAgreement = "1".equals(pageParams.agreementParams.needOpenAgreement) && 1 == pageParams.agreementParams.agreementSelected;
        }
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Cancels and finishes the Activity, then reports DDPSDKCodeCancel. Only for bioScene "3" is
     * extInfo built, holding holdPwdView "0" and, when an auth model is cached, its auth type;
     * otherwise the callback receives a null map.
     */
    private void doBack() {
        if (mActivity != null) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }
        if (completionCallBack != null) {
            HashMap<String, String> extInfo = null;
            //增加生物码验密请求的验密页被关闭事件的回调
            if (TextUtils.equals("3", mPageParams.bioScene)) {
                extInfo = new HashMap<>();
                extInfo.put("holdPwdView", "0");
                if(DidipayCache.getInstance().getAuthModel()!=null){
                    extInfo.put("auth_type", String.valueOf(DidipayCache.getInstance().getAuthModel().getAuthType()));
                }
            }
            completionCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, "\u5173\u95ed\u9a8c\u8bc1\u9875\u9762", extInfo);
        }

    }

    /**
     * Removes needAgreement from extInfo when there are no agreement params or needOpenAgreement
     * is empty, so only agreement pages report it. The page stays open only when biometric opening
     * is pending, the device supports it and tokenType is the verifyPwd value.
     */
    @Override
    public void completeCallBack(final DDPSDKCode code, final String message, final Map extInfo) {
        if (completionCallBack != null) {
            if(mPageParams.agreementParams == null || TextUtils.isEmpty(mPageParams.agreementParams.needOpenAgreement)){
                extInfo.remove("needAgreement");
            }
            completionCallBack.onComplete(code, message, extInfo);
        }
        // 验密成功且需要开通生物识别时保留页面，否则关闭页面
        if (!(DidipayCache.getInstance().getIsNeedOpenBiometricPay() && DidipayBiometricUtils.isSupportBiometric(getContext()) &&
                extInfo.get("tokenType") == "verifyPwd")) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
        // bioScene 不是 "3" 时主动关闭页面
        if(!TextUtils.equals("3", mPageParams.bioScene)){
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    /**
     * Non-cashier result path: the request and result codes are ignored, and while a view is
     * attached the typed password is cleared and control info is fetched again.
     */
    private void completeCallBack(final int requestCode, int resultCode, Intent data) {
        if (mView != null) {
            ((IPasswordView) mView).clearPassword();
            getCtrlInfo();
        }
    }

    //收银台逻辑回调
    private void completeCallBackForCashier(final int requestCode, final int resultCode, Intent data) {
        if (mPageParams.pwdPageStyle != 2) {
            return;
        }
        // A closed page may return no Intent; an empty one makes the extra lookups below return
        // null instead of failing.
        if (data == null) {
            data = new Intent();
        }
        Map<String, String> map = new HashMap<>();
        map.put("needAgreement", mNeedAgreement ? "1" : "0");
        // Only result code 131074 counts as success; any other result, including a plain cancel,
        // reports DDPSDKCodeCancel.
        final DDPSDKCode code = (resultCode == 131074) ? DDPSDKCode.DDPSDKCodeSuccess : DDPSDKCode.DDPSDKCodeCancel;
        // From the forgot-password page the session id is put under all three token keys, as ""
        // when absent, whatever the result code.
        if (requestCode == REQUEST_FORGOT_CODE) {
            String sessionId = TextUtils.isEmpty(data.getStringExtra("sessionId")) ? "" : data.getStringExtra("sessionId");
            map.put("tokenType", "forgetPwd");
            map.put("token", sessionId);
            map.put("payPwdToken", sessionId);
            map.put("pay_password_token", sessionId);
        } else if (requestCode == 4098) {
            String needAgreement = data.getStringExtra("needAgreement");

            map.put("needAgreement", !TextUtils.isEmpty(needAgreement) && "1".equals(needAgreement) ? needAgreement : "0");
            String bindCardToken = TextUtils.isEmpty(data.getStringExtra("bindCardToken")) ? "" : data.getStringExtra("bindCardToken");
            if (resultCode == 131074) {
                map.put("tokenType", "setPwd");
                map.put("token", bindCardToken);
                map.put("payPwdToken", bindCardToken);
                map.put("pay_password_token", bindCardToken);
            }
        }
        // Any other request code reaches the callback with only needAgreement in the map.
        completeCallBack(code, "", map);
    }

    @Override
    public void onClose() {
        doBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        doBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPageParams.pwdPageStyle != 2) {// 非收银台：清空密码并刷新
            completeCallBack(requestCode, resultCode, data);
        } else {//收银台逻辑
            completeCallBackForCashier(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // After this, doBack and the finish paths skip the Activity; the callback is unregistered
        // with the same code it was fetched with.
        mActivity = null;
        if (completionCallBack != null) {
            completionCallBack = null;
            DidipayCallbackManger.removeCallBack(callbackCode);
        }
    }

    @Override
    public void doContractClick(boolean isChecked) {
        this.mNeedAgreement = isChecked;
    }

    @Override
    public void onProtocolClick() {
        if (mPageParams.agreementParams != null && !TextUtils.isEmpty(mPageParams.agreementParams.agreementInfoUrl)) {
            DidipayPageSDK.openNativeWeb(mActivity, mPageParams.agreementParams.agreementInfoUrl, null, null);
        }
    }

    /**
     * Does nothing until control info with a forget-password URL has been loaded. The non-cashier
     * path registers an empty callback, appends only channelId to the URL and opens the web page
     * with the page token as ticket; its result returns through onActivityResult with
     * REQUEST_FORGOT_CODE. The cashier path appends every pay extInfo entry plus channelId and the
     * extInfo JSON under ext_info, and tracks that same map.
     */
    @Override
    public void onForgotPasswordClick() {
        if (mCtrlInfo != null && !TextUtils.isEmpty(mCtrlInfo.forget_password_url)) {
            if (mPageParams.pwdPageStyle != 2) {// 非收银台逻辑
                DidipayPageSDK.addEmptyCallBack();
                AbsParams payParams = getPayParams();
                Map<String, String> extInfo = new HashMap<>();
                if (payParams != null) {
                    String channelId = OmegaUtils.getChannelId(payParams);
                    extInfo.put("channelId", channelId);
                }
                String url = DidipayUrlUtils.appendParams(mCtrlInfo.forget_password_url, extInfo);
                DidipayWebParams webParams = new DidipayWebParams();
                webParams.url = url;
                webParams.ticket = mPageParams.token;
                FusionEngine.ensureApplication(mActivity);
                Intent intent = new Intent();
                intent.putExtra("didipay_extra_key_model", webParams);
                intent.setClass(mActivity, DidipayWebActivity.class);
                mActivity.startActivityForResult(intent, REQUEST_FORGOT_CODE);
                OmegaUtils.trackEvent("fin_pay_forgetpwd_ck", OmegaUtils.getOmegaAttrs());
            } else {// 收银台逻辑
                AbsParams payParams = getPayParams();
                Map<String, String> extInfo = new HashMap<>();
                if (payParams != null) {
                    String channelId = OmegaUtils.getChannelId(payParams);
                    if (!CollectionUtil.isEmpty(payParams.extInfo)) {
                        extInfo.putAll(payParams.extInfo);
                    }
                    extInfo.put("channelId", channelId);
                    extInfo.put("ext_info", DidipayCommUtils.mapToJson(payParams.extInfo));
                }
                String url = DidipayUrlUtils.appendParams(mCtrlInfo.forget_password_url, extInfo);
                gotoWebActivityForCashier(url, REQUEST_FORGOT_CODE);
                OmegaUtils.trackEvent("fin_pay_forgetpwd_ck", DidiPayTransformUtls.changeMapStringInObject(extInfo));
            }
        }
    }

    /**
     * Shows the success text, then after 500 ms builds the result map from the response data, so
     * the message is visible before the callback runs and the page may close. The map gets
     * needAgreement and tokenType verifyPwd, and the pay_password_token value is copied to
     * payPwdToken and token and saved in payToken.
     */
    @Override
    public void verifySuccess(DidipayVerifyBaseResponse response) {
        mView.showSuccess(getContext().getResources().getString(R.string.didipay_verify_success));

        final DidipayVerifyBaseResponse finalResponse = response;
        mView.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = DidipayTransUtil.getExtInfo(finalResponse.data);
                map = DidipayUrlUtils.addParam(map, "needAgreement", mNeedAgreement ? "1" : "0");
                map.put("tokenType", "verifyPwd");

                payToken = map.get("pay_password_token");
                map.put("payPwdToken", payToken);
                map.put("token", payToken);
                map.put("pay_password_token", payToken);
                // 需要开通生物识别且设备支持时保持验密页
                String holdPwdView = "0";
                if(DidipayCache.getInstance().getIsNeedOpenBiometricPay() && DidipayBiometricUtils.isSupportBiometric(getContext())){
                    holdPwdView = "1";
                }
                // For example, when biometric opening is pending and supported, holdPwdView is
                // "1", and for bioScene "1" or "3" it is sent both as keepOpen and as holdPwdView.
                if (TextUtils.equals("3", mPageParams.bioScene) ||
                        TextUtils.equals("1", mPageParams.bioScene)) {
                    map.put("keepOpen", holdPwdView);
                    map.put("holdPwdView", holdPwdView);
                    if(DidipayCache.getInstance().getAuthModel()!=null){
                        map.put("auth_type", String.valueOf(DidipayCache.getInstance().getAuthModel().getAuthType()));
                    }
                }
                completeCallBack(DDPSDKCode.DDPSDKCodeSuccess, finalResponse.errmsg, map);
            }
        }, 500);
    }

    /**
     * Uses the token saved by the last verifySuccess; before any success it is the initial empty
     * value.
     */
    @Override
    public void showOpenBiometricView() {
        mView.showBiometricOpenView(payToken);
    }
}
