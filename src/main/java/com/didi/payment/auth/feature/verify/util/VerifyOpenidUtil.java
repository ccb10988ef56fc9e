/*
 * Starts account binding through Alipay or WeChat and reports outcomes through
 * VerifyOpenidCallback. bindByChannel picks the channel from a string key. The Alipay path first
 * fetches a bind URL from the auth API, checks the response code and opens the Alipay app with
 * that URL. The WeChat path registers an app id, installs a result callback and launches a mini
 * program page carrying the user token and product line. Either path shows a not-installed dialog
 * when the target app is missing.
 */
package com.didi.payment.auth.feature.verify.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.auth.R;
import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.auth.open.DidiAuthFactory;
import com.didi.payment.auth.open.feature.callback.VerifyOpenidCallback;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.view.PayChinaDialog;
import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.didi.payment.thirdpay.openapi.IAliPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class VerifyOpenidUtil {

    public static void bindByChannel(final Activity activity, String bindType, int productLine, VerifyOpenidCallback callback) {
        // Keys other than "zfb" and "wx" reach the empty default and do nothing; bindType must be
        // non-null, since a string switch on null throws.
        switch (bindType) {
            case "zfb": {
                bindAlipay(activity, callback);
                break;
            }
            case "wx": {
                bindWechat(activity, callback, "YOUR_WECHAT_APP_ID", productLine);
                break;
            }
            default:
        }
    }

    public static void bindAlipay(final Activity activity, final VerifyOpenidCallback callback) {

        RpcService.Callback<BindUrlBean> rpcCallback = new RpcService.Callback<BindUrlBean>() {
            @Override
            public void onSuccess(BindUrlBean bean) {
                // Only failures reach callback in this method, so callback must be non-null here:
                // a null bean or a nonzero errNo other than 101 calls onFailure(null), while 101
                // goes to PayBaseParamUtil.handleTokenInvalid without notifying callback.
                if (bean == null) {
                    callback.onFailure(null);
                    return;
                }
                if (bean.errNo == 101) {
                    PayBaseParamUtil.handleTokenInvalid(activity);
                    return;
                }
                if (bean.errNo != 0) {
                    callback.onFailure(null);
                    return;
                }

                IAliPayApi api = ThirdPayFactory.createAliPayApi(activity);
                if (api.isAppInstalled()) {
                    api.startBind(activity, bean.bindUrl);
                } else {
                    // The dialog needs a FragmentActivity, so this cast throws if activity is a
                    // plain Activity.
                    PayChinaDialog.showMessage((FragmentActivity) activity, activity.getString(R.string.auth_alipay_not_installed));
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(null);
            }
        };

        // 128: Alipay channel type
        DidiAuthFactory.getAuthApi(activity).requestBindUrl(128, rpcCallback);
    }

    public static void bindWechat(Activity activity, final VerifyOpenidCallback callback, String wechatAppId, int productLine) {
        IWXPayApi api = ThirdPayFactory.createWXPayApi(activity);
        api.registerApp(wechatAppId);
        if (api.isAppInstalled()) {
            IWXPayCallback wxPayCallback = new IWXPayCallback() {
                @Override
                public void onResult(WXPayResult wxPayResult) {
                    // errCode 0 passes wxPayResult.data to onSuccess; any other code yields
                    // onFailure(null). A null callback is skipped on this path.
                    if (wxPayResult.errCode == 0) {
                        if (callback != null) callback.onSuccess(wxPayResult.data);
                    } else {
                        if (callback != null) callback.onFailure(null);
                    }
                }
            };
            api.setCallback(wxPayCallback);
            // Both product_line and unifiedProductId take productLine; for token "abc" and
            // productLine 3 the path is
            // pages/wallet/checkPay?token=abc&product_line=3&unifiedProductId=3.
            String path = String.format("pages/wallet/checkPay?token=%s&product_line=%d&unifiedProductId=%d", PayBaseParamUtil.getStringParam(activity, "token"), productLine, productLine);
            api.launchMiniProgram("YOUR_MINI_PROGRAM_ID", 0, path);
        } else {
            PayChinaDialog.showMessage((FragmentActivity) activity, activity.getString(R.string.auth_wechat_not_installed));
        }
    }
}
