/*
 * Implements the pay service by adapting each call onto DidipayTask or DidipayPageSDK. startPay
 * maps the task's three outcomes onto the caller's callback. Each page-opening method wraps the
 * caller's complete callback in a CompletionCallBack that forwards code, message and extra map
 * through doCompleteCallBack, which skips null callbacks. Bind-card and verify-password results
 * are first merged with DidipayCommUtils.getCommMap(). Nothing is kept between calls.
 */
package com.didi.didipay.pay.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.DiDiPayCallBack;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation registers this class as the provider for IDidiPayService.
 */
@ServiceProvider(IDidiPayService.class)
public class DidiPayServiceImpl implements IDidiPayService {

    /**
     * Has no body, so no call has to come before the other methods.
     */
    @Override
    public void init(Context context) {
    }


    /**
     * A null callBack still starts the payment; each outcome is forwarded only when a callback was
     * given.
     */
    @Override
    public void startPay(Context context, DDPSDKPayParams payParams, final DiDiPayCallBack callBack) {
        DidipayTask.getInstance().pay(context, payParams, new DidipayTask.CallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }

            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }

            @Override
            public void onFailed() {
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * Shared null guard for all page callbacks. The extra map is passed on unchanged and may be
     * null on pages that do no merge.
     */
    private void doCompleteCallBack(DiDiPayCompleteCallBack callBack, DDPSDKCode code, String message, Map extInfo) {
        if (callBack != null) {
            callBack.onComplete(code, message, extInfo);
        }
    }

    @Override
    public void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams params, final DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.handleBiometricPay(context, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map extInfo) {
                doCompleteCallBack(callBack, code, message, extInfo);
            }
        });
    }

    @Override
    public void openBindCardPage(Context context, @NonNull DDPSDKBindCardParams pageParams, final DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.bindCardWithParams(context, pageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map extInfo) {
                // A null map is replaced with a new one so the common entries can always be added.
                // A non-null map is changed in place, and common entries overwrite keys of the
                // same name.
                Map params = extInfo == null ? new HashMap() : extInfo;
                params.putAll(DidipayCommUtils.getCommMap());
                doCompleteCallBack(callBack, code, message, params);
            }
        });
    }

    @Override
    public void openCommonPage(Context context, @NonNull DDPSDKPageParams pageParams, final DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.openPageWithParams(context, pageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map extInfo) {
                doCompleteCallBack(callBack, code, message, extInfo);
            }
        });
    }

    /**
     * The result is forwarded as is; no common entries are added here.
     */
    @Override
    public void openPageByUrl(Context context, String url, String title, Map<String, String> params, final DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.openNativeWeb(context, url, title, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map extInfo) {
                doCompleteCallBack(callBack, code, message, extInfo);
            }
        });

    }

    @Override
    public void openSignPage(Context context, @NonNull DDPSDKSignCardPageParams pageParams, final DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.signCardWithParams(context, pageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map extInfo) {
                doCompleteCallBack(callBack, code, message, extInfo);
            }
        });
    }

    @Override
    public void verifyPassword(Context context, @NonNull DDPSDKVerifyPwdPageParams pageParams, final DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.verifyWithParams(context, pageParams, new DidipayPageSDK.CompletionCallBack() {

            @Override
            public void onComplete(DDPSDKCode code, String message, Map extInfo) {

                // Same merge as in openBindCardPage: a null map becomes a fresh one, and common
                // entries overwrite matching keys before forwarding.
                Map params = extInfo == null ? new HashMap() : extInfo;
                params.putAll(DidipayCommUtils.getCommMap());
                doCompleteCallBack(callBack, code, message, params);
            }
        });
    }
}
