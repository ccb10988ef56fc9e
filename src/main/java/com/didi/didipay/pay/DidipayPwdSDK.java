/*
 * Opens a password component page chosen by params.bizType and forwards that page's result to the
 * caller's CallBack. It first checks for a null context or params, then initialises RavenUtils and
 * checks the channel id. Finally it copies fields from the DDPSDKPasswordParams into either
 * verify-page params or component params for DidipayPageSDK.
 */
package com.didi.didipay.pay;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;
import com.didi.didipay.pay.model.pay.DDPSDKPsdComponentParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.DidipayUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.RavenUtils;

import java.util.Map;

/**
 * Desc:密码组件
 */
@Keep
public class DidipayPwdSDK {
    public static void openPwdComponent(Context context, DDPSDKPasswordParams params, final CallBack callBack) {
        // With a null context or params, no page is opened and the callback, if one is given,
        // receives DDPSDKCodeFail.
        if (context == null || params == null) {
            if (callBack != null) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "context或params参数为null", null);
            }
            return;
        }

        RavenUtils.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        // VERIFY opens the native password check, always with bioScene "3". SET, FORGET and CHANGE
        // share one component page whose pwdScene is the bizType's type string.
        switch (params.bizType) {
            case VERIFY:
                DDPSDKVerifyPwdPageParams verifyParams = new DDPSDKVerifyPwdPageParams();
                verifyParams.usageScene = params.usageScene;
                verifyParams.token = params.token;
                verifyParams.extInfo = params.extInfo;
                verifyParams.setUtmInfo(params.getUtmInfo());
                verifyParams.pwdPageStyle = params.pwdPageStyle;
                verifyParams.agreementParams = params.agreementParams;
                verifyParams.bioScene = "3";
                // The anonymous callback passes code, message and data through unchanged, and
                // drops the result when callBack is null.
                DidipayPageSDK.verifyPwdNativeWithParams(context, verifyParams, new DidipayPageSDK.CompletionCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode code, String msg, Map data) {
                        if (callBack != null) {
                            callBack.onComplete(code, msg, data);
                        }
                    }
                });
                break;
            case SET:
            case FORGET:
            case CHANGE:
                DDPSDKPsdComponentParams componentParams = new DDPSDKPsdComponentParams();
                componentParams.pwdScene = params.bizType.getType();
                componentParams.token = params.token;
                componentParams.usageScene = params.usageScene;
                componentParams.extInfo = params.extInfo;
                componentParams.setUtmInfo(params.getUtmInfo());
                DidipayPageSDK.openPageWithParams(context, componentParams, new DidipayPageSDK.CompletionCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode code, String msg, Map data) {
                        if (callBack != null) {
                            callBack.onComplete(code, msg, data);
                        }
                    }
                });
                break;
        }
    }

    @Keep
    public interface CallBack extends DiDiPayCompleteCallBack {
    }
}
