/*
 * Exposes payment bridge calls to hybrid pages: closing the cashier, reporting biometric support,
 * opening an external app or its store page, starting a payment, and opening a payment SDK page.
 * Each handler reads its arguments from the request JSON and acts through the web view's context.
 * getBioVerifyInfo, open19Pay and open19PayPage answer through their CallbackFunction, while
 * closePage and openApp do not. The pay listener is read from the DidipayTask singleton once, at
 * construction, so closePage reports to whichever listener was set then.
 */
package com.didi.didipay.web.hybird;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DidiPayModule extends BaseHybridModule {

    /**
     * Package name that checkSupport looks up to decide whether openApp launches appUrl or
     * storeUrl.
     */
    private final static String DCEP_PACK_NAME = "cn.gov.pbc.dcep";

    /**
     * Captured once in the constructor. A listener set on DidipayTask later is not seen by this
     * instance.
     */
    private DidipayTask.CallBack mDidipayCallBack;

    private FusionWebView mWebView;

    public DidiPayModule(HybridableContainer container) {
        super((IWebView) container);
        mWebView = container.getWebView();
        mDidipayCallBack = DidipayTask.getInstance().getPayListener();
    }

    public DidiPayModule(DidipayHybirdContainer container) {
        super((IWebView) container);
        mWebView = container.getWebView();
        mDidipayCallBack = DidipayTask.getInstance().getPayListener();
    }

    /**
     * Maps the page's code onto the pay listener: 0 calls onSuccess, 1 calls onFailed, 2 calls
     * onCancel. Any other code notifies no one, but the activity is still finished.
     */
    @JsInterface({"closeCashier"})
    public void closePage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (jsonObject == null) {
            return;
        }

        try {
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            String extInfo = jsonObject.optString("extInfo");
            if (mDidipayCallBack != null) {
                if (code == 0) {
                    mDidipayCallBack.onSuccess();

                } else if (code == 1) {
                    mDidipayCallBack.onFailed();

                } else if (code == 2) {
                    mDidipayCallBack.onCancel();
                }
            }

            //结束收银台
            if (mWebView != null && mWebView.getActivity() != null) {
                mWebView.getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replies with deviceNo, bioType, code and isSupportBiometricVerify. code is 0 when biometrics
     * are supported and 99 otherwise, for example {"code":99,"isSupportBiometricVerify":false} on
     * a device without support.
     */
    @JsInterface({"getBioVerifyInfo"})
    public void getBioVerifyInfo(JSONObject jsonObject, CallbackFunction callbackFunction) {
        try {
            JSONObject result = new JSONObject();
            try {
                //设备号
                result.put("deviceNo", Omega.getOmegaId());
                // bioType
                result.put("bioType", "TouchID");
                //code 0 支持
                result.put("code", DidipayBiometricUtils.isSupportBiometric(mWebView.getContext()) ? 0 : 99);
                result.put("isSupportBiometricVerify", DidipayBiometricUtils.isSupportBiometric(mWebView.getContext()));

                // The result is also stored in the request object. If the request is null, or
                // mWebView is null, the resulting NullPointerException is not a JSONException, so
                // it skips the inner catch and the outer catch replies with no arguments.
                jsonObject.put("result", result);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            callbackFunction.onCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
            callbackFunction.onCallBack();
        }

    }

    /**
     * Returns without acting when the request or the web view is null. No reply is sent on any
     * path.
     */
    @JsInterface({"openApp"})
    public void openApp(JSONObject jsonObject, CallbackFunction callbackFunction) {
        try {
            if (jsonObject == null) {
                return;
            }
            if (mWebView == null) {
                return;
            }

            String appUrl = jsonObject.optString("appUrl");
            String storeUrl = jsonObject.optString("storeUrl");

            // If the package is installed, appUrl is opened as a browsable VIEW intent; otherwise
            // storeUrl is opened with a plain VIEW intent. An empty URL or a missing handler
            // throws, and the exception is only printed.
            boolean bInstalled = checkSupport(mWebView.getContext());

            if (bInstalled) {
                Intent LaunchIntent = new Intent(Intent.ACTION_VIEW);
                LaunchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(appUrl);
                LaunchIntent.setData(uri);
                mWebView.getContext().startActivity(LaunchIntent);
            } else {
                //未安装app， 跳到应用商店下载
                Intent intent = new Intent();
                Uri content_url = Uri.parse(storeUrl);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(content_url);
                mWebView.getContext().startActivity(intent);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fields read with getString are required: if any one is missing, a JSONException is thrown,
     * nothing is paid and the page gets "1". deviceNo is optional and defaults to an empty string.
     */
    @JsInterface({"open19Pay"})
    public void open19Pay(JSONObject jsonObject, final CallbackFunction callbackFunction) {
        try {

            final DDPSDKPayParams params = new DDPSDKPayParams();
            params.token = jsonObject.getString("token");
            params.merchant_id = jsonObject.getString("merchantId");
            params.prepay_id = jsonObject.getString("prepayId");
            params.out_trade_no = jsonObject.getString("outTradeNo");
            params.noncestr = jsonObject.getString("noncestr");
            params.timestamp = jsonObject.getString("timestamp");
            params.device_no = jsonObject.optString("deviceNo");
            params.sign = jsonObject.getString("sign");
            params.sign_type = jsonObject.getString("signType");
            if (mWebView != null) {
                params.extInfo.put("sourceUrl", mWebView.getUrl());
            }

            if (jsonObject.has("extInfo")) {
                params.extInfo = DidipayTransUtil.getExtInfo(jsonObject.getJSONObject("extInfo"));
            }

            // The context is checked only after parsing, so a null web view returns silently with
            // no reply, even though the fields were valid.
            if (mWebView == null || mWebView.getContext() == null) {
                return;
            }

            // The outcome is passed back as a string code: "0" for success, "1" for failure, "2"
            // for cancel. These are the same numbers closePage accepts from the page.
            DidipayTask.getInstance().pay(mWebView.getContext(), params, new DidipayTask.CallBack() {
                @Override
                public void onSuccess() {
                    callbackFunction.onCallBack("0");
                }

                @Override
                public void onFailed() {
                    callbackFunction.onCallBack("1");
                }

                @Override
                public void onCancel() {
                    callbackFunction.onCallBack("2");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackFunction.onCallBack("1");
        }
    }

    /**
     * 打开支付SDK页面，结果回调给H5
     *
     * @param jsonObject
     * @param callbackFunction
     */
    @JsInterface({"open19PayPage"})
    public void open19PayPage(JSONObject jsonObject, final CallbackFunction callbackFunction) {
        // Without a web view or context the page is not opened and the callback is never called.
        if (mWebView == null || mWebView.getContext() == null) {
            return;
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            // Any token in the request is replaced by the logged-in user's token from the login
            // store. A null request first becomes an empty object, so that the token can still be
            // sent.
            jsonObject.put("token", OneLoginFacade.getStore().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DDPSDKPageParams params = DidipayTransUtil.getPageParams(jsonObject);

        // extInfo is made non-null so that the sourceUrl put below cannot fail.
        if (params.extInfo == null) {
            params.extInfo = new HashMap<>();

        }

        // 加上当前url
        params.extInfo.put("sourceUrl", mWebView.getUrl());

        DidipayPageSDK.openPageWithParams(mWebView.getContext(), params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String info, Map extMap) {

                // Builds the reply with resultCode as a string, message, and otherInfo only when
                // extMap is non-null. For example, a code of 0 with extMap {k=v} gives
                // {"resultCode":"0","message":info,"otherInfo":{"k":"v"}}. Keys are converted with
                // String.valueOf.
                JSONObject responseDataJson = new JSONObject();
                try {
                    responseDataJson.put("resultCode", code.getCode() + "");
                    responseDataJson.put("message", info);

                    JSONObject otherInfoJson = null;
                    if (extMap != null) {
                        otherInfoJson = new JSONObject();

                        for (Object key : extMap.keySet()) {
                            otherInfoJson.put(String.valueOf(key), extMap.get(key));
                        }
                    }
                    if (otherInfoJson != null) {
                        responseDataJson.put("otherInfo", otherInfoJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If building the JSON fails partway, the page still gets whatever fields were
                // added before the failure.
                callbackFunction.onCallBack(responseDataJson);
            }
        });
    }

    /**
     * 检查应用是否安装
     *
     * @param context
     * @return
     */
    private boolean checkSupport(Context context) {
        // Returns false for a null context. Any lookup error, such as the package not being found,
        // also gives false.
        if (context == null || TextUtils.isEmpty(DCEP_PACK_NAME)) {
            return false;
        }

        ApplicationInfo appInfo;

        PackageManager pckMan = context.getPackageManager();

        try {
            // GET_UNINSTALLED_PACKAGES asks the package manager to include packages that still
            // have data on the device.
            appInfo = pckMan.getApplicationInfo(DCEP_PACK_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            appInfo = null;
        }

        if (appInfo != null) {
            return true;

        } else {
            return false;
        }
    }


}
