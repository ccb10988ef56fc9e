/*
 * Starts a WeChat payment from a hybrid page and reports its outcome back as JSON. payByWechatJson
 * reads the order fields into a CarPayParams.WXParams and hands them to startWechatPay.
 * startWechatPay registers a completion listener with DIDIPay, then either sends a PayReq through
 * the WeChat SDK or, when the app is absent or too old, shows a one-button dialog and answers at
 * once. Every reply to the page passes through wrapResult, so it has the same envelope. Only errno
 * (0 after a response, 1 when no request was sent) and the inner result differ.
 */
package com.didi.express.ps_foundation.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.model.CarPayParams;
import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.util.ResourcesHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class WechatPayService {
    public Logger logger = LoggerFactory.getLogger("AlipayService.class");

    public WechatPayService() {
    }

    /**
     * Returns the installed WeChat app's versionName. It returns null when getPackageInfo throws
     * (caught below) or returns no info.
     */
    public final String getWechatVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 微信支付
     */
    public void payByWechatJson(Context context, JSONObject jsonObject, CallbackFunction callback) {
        // A null request is only logged and the callback is never called, so the page gets no
        // reply.
        if (jsonObject == null) {
            logger.error("addJsPayByWX jsonObject=" + jsonObject);
            return;
        }
        CarPayParams.WXParams wxParams = new CarPayParams.WXParams();
        String appid = jsonObject.optString("appid");
        // A missing or empty appid falls back to AppUtils.getWechatAppId(). All other fields default to ""
        // through optString.
        wxParams.appId = TextUtils.isEmpty(appid) ? AppUtils.getWechatAppId() : appid;
        wxParams.appKey = jsonObject.optString("appkey");
        wxParams.partnerId = jsonObject.optString("partnerid");
        wxParams.prepayId = jsonObject.optString("prepayid");
        wxParams.nonceStr = jsonObject.optString("noncestr");
        wxParams.timeStamp = jsonObject.optString("timestamp");
        wxParams.packageValue = jsonObject.optString("package");
        wxParams.sign = jsonObject.optString("sign");

        startWechatPay(context, wxParams, callback);
    }

    public final void startWechatPay(final Context context, final CarPayParams.WXParams wxParams, final CallbackFunction callback) {
        // The listener is registered before any request is sent. It builds the page's reply from
        // the response fields.
        DIDIPay.getInstance().registerWXPayCallback(wxParams.appId, new DIDIPay.IWXPayCompleteListener() {
            @Override
            public void onComplete(BaseResp baseResp) {
                final JSONObject wechatResult = new JSONObject();
                final JSONObject jsonObject = new JSONObject();
                try {
                    logger.debug("onPayResponse errCode=" + baseResp.errCode
                            + ",errMsg=" + baseResp.errStr
                            + ",openId=" + baseResp.openId
                            + ",transaction=" + baseResp.transaction);
                    // When getWechatVersion returns null, org.json's put removes the key, so
                    // wxVersion is then absent from pay_back.
                    wechatResult.put("wxVersion", getWechatVersion(context));
                    wechatResult.put("errCode", baseResp.errCode);
                    wechatResult.put("errStr", baseResp.errStr);
                    wechatResult.put("type", baseResp.getType());
                    wechatResult.put("returnKey", baseResp.transaction);
                    // pay_back holds the response as a JSON string, not as a nested object.
                    jsonObject.put("pay_back", wechatResult.toString());
                    // errCode 0 maps to pay_result 0 and -2 maps to 2. -1 and any other code, for
                    // example -3, map to 1.
                    switch (baseResp.errCode) {
                        case 0:
                            jsonObject.put("pay_result", 0);
                            break;
                        case -1:
                            jsonObject.put("pay_result", 1);
                            break;
                        case -2:
                            jsonObject.put("pay_result", 2);
                            break;
                        default:
                            jsonObject.put("pay_result", 1);
                            break;
                    }
                } catch (JSONException e) {
                    logger.error("onPayResponse err:" + e.getMessage());
                }
                // If a put above throws, the fields already written are kept and the reply is
                // still sent with errno 0.
                JSONObject resultJson = wrapResult(0, jsonObject);
                if (callback != null) {
                    callback.onCallBack(resultJson);
                }
            }
        });
        // The API object is created and the app id registered on every call, before the install
        // and version check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxParams.appId);
        api.registerApp(wxParams.appId);
        if (api.isWXAppInstalled() // 手机安装了微信
                // 微信支付所需的最低 SDK 版本
                && api.getWXAppSupportAPI() >= 570425345) {
            PayReq req = new PayReq();
            req.appId = wxParams.appId;
            req.partnerId = wxParams.partnerId;
            req.prepayId = wxParams.prepayId;
            req.nonceStr = wxParams.nonceStr;
            // An empty package falls back to "Sign=WXPay" before signing, so a locally computed
            // sign covers that default value.
            req.packageValue = TextUtils.isEmpty(wxParams.packageValue) ? "Sign=WXPay" : wxParams.packageValue;
            req.timeStamp = wxParams.timeStamp;
            // When the page sends no sign, WxPayUtil.signParams computes one from the seven
            // fields, added in alphabetical key order. appKey is used only here and is never set
            // on the request.
            if (TextUtils.isEmpty(wxParams.sign)) {
                List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                signParams.add(new BasicNameValuePair("appid", wxParams.appId));
                signParams.add(new BasicNameValuePair("appkey", wxParams.appKey));
                signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                signParams.add(new BasicNameValuePair("package", req.packageValue));
                signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
                req.sign = WxPayUtil.signParams(signParams);
            } else {
                req.sign = wxParams.sign;

            }
            api.sendReq(req);
        } else { // 手机没安装微信
            // Not installed, or below that version: the dialog is shown and the callback fires
            // immediately with errno 1, pay_result 1 and an empty pay_back.
            showUninstallDialog(context, ResourcesHelper.getString(context, R.string.chuxing_pay_uninstall_or_lowversion_tip), ResourcesHelper.getString(context, R.string.confirm_txt));
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pay_result", 1);
                jsonObject.put("pay_back", "");
            } catch (JSONException e) {
                logger.error("err:" + e.getMessage());
            }
            JSONObject resultJson = wrapResult(1, jsonObject);
            if (callback != null) {
                callback.onCallBack(resultJson);
            }
        }
    }

    /**
     * The title is null and the content is the message. An empty button label falls back to the
     * guide_i_know string.
     */
    public final void showUninstallDialog(Context context, String content, String textContent) {
        DialogHelper dialog = new DialogHelper(context);
        dialog.setTitleContent(null, content);
        if (TextUtils.isEmpty(textContent)) {
            textContent = ResourcesHelper.getString(context, R.string.guide_i_know);
        }
        dialog.setSubmitBtnText(textContent);
        dialog.setButtonType(CommonDialog.ButtonType.ONE);
        dialog.show();
    }

    /**
     * Builds the envelope {errno, errmsg "", result, fusion_packaged true}. A JSONException is
     * only printed, so a partly filled object may be returned.
     */
    public final JSONObject wrapResult(int errno, JSONObject result) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("errno", errno);
            resultJson.put("errmsg", "");
            resultJson.put("result", result);
            resultJson.put("fusion_packaged", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }
}
