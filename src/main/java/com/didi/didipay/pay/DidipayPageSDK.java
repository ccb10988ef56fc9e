/*
 * Opens payment pages and sends each flow's result back to the caller. The pages are web checkout
 * routes, native or Hummer password screens, fingerprint screens and result screens. Web pages
 * opened through gotoWebActivity find their callback on a static stack: getCallBack reads the top
 * and clearCallBack pops it. Native and Hummer activities instead look up a callback registered in
 * DidipayCallbackManger, using the hash code passed as "extra_callback_code". Most entry points
 * first run DidipayAPI.init and a channel-id check, then wrap the caller's callback in
 * CompletionCallBackWithRaven, which tracks a start event now and a complete event when the flow
 * ends.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.didipay.hummer.view.DidipayHummerVerifyActivity;
import com.didi.didipay.pay.activity.DidiFingerVerifyActivity;
import com.didi.didipay.pay.activity.DidipayShowResultActivity;
import com.didi.didipay.pay.activity.DidipayVerifyProcessActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.WebViewModel;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidiPayCollectionUtil;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.DidipayUtils;
import com.didi.didipay.pay.util.LocalHummerUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.RavenTrackUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.valrelin.hummer.bean.MFEMaitNavPage;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

@Keep
public class DidipayPageSDK {
    private static final String TAG = "DidipayPageSDK";

    /**
     * Last-in-first-out store of callbacks for web flows. Each web entry point pushes one,
     * getCallBack reads the top without removing it, and clearCallBack removes it, so a nested
     * flow answers its innermost caller first. Entries may be null, because openPageWithParams
     * pushes the caller's callback as given, or an EmptyCallBack marker.
     */
    private static Stack<CompletionCallBack> mCallBackStack = new Stack<>();

    /**
     * Set by the deprecated init, or filled lazily by getBusinessDataParam; it stays null until
     * one of them runs.
     */
    private static IBusinessDataParam mDataParam = null;

    /**
     * Kept only for callers of getWebListener; nothing in this class invokes it.
     */
    private static WebViewListener mWebViewListener;

    /**
     * Creating an instance has a side effect: it loads an IBusinessDataParam implementation
     * through the SPI loader. When one is found, it is stored through the deprecated init, which
     * also logs a deprecation warning.
     */
    public DidipayPageSDK() {
        IBusinessDataParam dp = ServiceLoader.load(IBusinessDataParam.class).get();
        if (dp != null) {
            init(dp);
        }
    }

    public static void setWebViewListener(WebViewListener listener) {
        mWebViewListener = listener;
    }

    public static WebViewListener getWebListener() {
        return mWebViewListener;
    }

    /**
     * Kept so that old callers still compile; the body is empty.
     */
    @Deprecated
    public static void initWebView(Context context) {
    }
    /**
     * 验证鉴权参数，启动鉴权流程
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void verifyWithParams(Context context, @NonNull DDPSDKVerifyPwdPageParams params, CompletionCallBack callBack) {
        // Params are cached before the branch so both paths can read them. A device without
        // biometric support goes straight to the password flow, which caches them again.
        DidipayCache.getInstance().setParams(params);
        if (!DidipayBiometricUtils.isSupportBiometric(context)) {
            verifyPwdNativeWithParams(context, params, callBack);
        } else {
            DidipayAPI.init(context);
            OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
            Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_VerifyWithParams_Start");
            String eventId = "DidiPayPageSDK_VerifyWithParams_Complete";
            CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
            // An activity cannot receive the callback object itself. It is registered under its
            // hash code, and the activity looks it up with the "extra_callback_code" value put in
            // the bundle below.
            DidipayCallbackManger.putCallBack(rvCallBack.hashCode(), rvCallBack);

            Bundle bundle = new Bundle();
            bundle.putInt("extra_callback_code", rvCallBack.hashCode());
            bundle.putSerializable("extraPageParams", params);
            DidipayRouter router = DidipayServiceManger.getRouter();
            // With no registered router, the activity is started by explicit Intent.
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
            // Application context.
            if (router != null) {
                router.startActivity(context, "/activity/process", bundle);
            } else {
                Intent intent = new Intent(context, DidipayVerifyProcessActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开SDK相关的Page
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void openPageWithParams(Context context, @NonNull DDPSDKPageParams params, CompletionCallBack callBack) {
        // Validation runs before any init or stack push. A rejected request reports DDPSDKCodeFail
        // with the joined messages and leaves nothing on the callback stack.
        String err = validatePageParams(params);
        if (!TextUtils.isEmpty(err)) {
            if (callBack != null) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, err, null);
            }
            return;
        }

        RavenUtils.init(context);
        DidipayAPI.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);

        if (params != null && params.extInfo != null){
            // sourceUrl is removed before params.toString() builds the query string and before
            // extInfo is handed to the web activity.
            params.extInfo.remove("sourceUrl");
        }
        // The dedicated entry points wrap the callback for tracking, but this one pushes the raw
        // callback. It is pushed before the switch so each web case finds it on top.
        mCallBackStack.push(callBack);
        // The query string is fixed here, before presentMode is added below. presentMode therefore
        // reaches the page only through the extInfo map passed to gotoWebActivity.
        String baseUrl = params.toString();
        if(params.extInfo == null){
            params.extInfo = new HashMap<>();
        }
        params.extInfo.put("presentMode", params.presentMode);
        // Each web case appends the same query string to a different checkout route. Every case
        // except PAYORDERSETTING, SIGNCARD and UNKNOW first publishes the screen-shot event with
        // true. The default case opens nothing.
        switch (params.pageType) {
            case WALLETBALANCE :
                // 开启录屏
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                String url4WalletBalancePage = "https://checkout.example/checkstand/index.html#/wallet/balance?" + baseUrl;
                gotoWebActivity(context, url4WalletBalancePage, params.pageType, params.token, params.extInfo);
                break;
            case VERIFYPWDH5 : {
                // 开启录屏
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                String url4VerifyPage = "https://checkout.example/checkstand/index.html#/verifyPayPwd?" + baseUrl;
                gotoWebActivity(context, url4VerifyPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case VERIFYPWDNATIVE: {
                // 开启录屏
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                // The native flow reports through DidipayCallbackManger, not the stack, so the
                // callback just pushed is popped again. For this page type, params must really be
                // a DDPSDKVerifyPwdPageParams or the cast fails.
                mCallBackStack.pop();
                verifyPwdNativeWithParams(context, (DDPSDKVerifyPwdPageParams)params, callBack);
                break;
            }
            case MANAGECARD: {
                // 开启录屏
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                String url4ManageCardPage = "https://checkout.example/checkstand/index.html#/cardManage?" + baseUrl;
                gotoWebActivity(context, url4ManageCardPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case PAYORDERSETTING:{
                String url4OrderSettingPage = "https://checkout.example/checkstand/index.html#/paySetting?" + baseUrl;
                gotoWebActivity(context, url4OrderSettingPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case PSDCOMPONENT : {
                String url4PSDComponetPage = "https://checkout.example/checkstand/index.html#/password?" + baseUrl;
                // 开启录屏
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                gotoWebActivity(context, url4PSDComponetPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case QUICKPAY : {
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                String url4QuickPayPage = "https://checkout.example/checkstand/index.html#/agreementPay/fast?" + baseUrl;
                gotoWebActivity(context, url4QuickPayPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case SIGNCARD : {
                String url4WebPage = "https://checkout.example/checkstand/index.html#/agreementPay?" + baseUrl;
                gotoWebActivity(context, url4WebPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case BINDCARD: {
                DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                // This is the same add-card route string that both bindCardWithParams overloads
                // use.
                String url4WebPage = "https://checkout.example/checkstand/index.html#addBankCard?" + baseUrl;
                gotoWebActivity(context, url4WebPage, params.pageType, params.token, params.extInfo);
                break;
            }
            case UNKNOW:
                // Page types with no dedicated route go to the redirect route with the same query
                // string.
                baseUrl = "https://checkout.example/checkstand/index.html#/redirect?" + baseUrl;
                gotoWebActivity(context, baseUrl, params.pageType, params.token, params.extInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a newline-joined list of errors and returns an empty string when nothing is missing.
     * Example: a DDPSDKSignCardPageParams with an empty token and an empty sign gives
     * "token参数为空\nsign参数为空". With a token but no merchantId, the result starts with "\n". For
     * other param types, only the token is checked.
     */
    private static String validatePageParams(DDPSDKPageParams params){
        StringBuffer errorMsg = new StringBuffer();

        if (TextUtils.isEmpty(params.token)) {
            errorMsg.append("token参数为空");
        }

        // SignCardPageParams
        if (params instanceof DDPSDKSignCardPageParams){
            DDPSDKSignCardPageParams param = (DDPSDKSignCardPageParams)params;
            if (TextUtils.isEmpty(param.merchantId)){
                errorMsg.append("\nmerchantId参数为空");
            }
            if (TextUtils.isEmpty(param.merchantAgreementId)){
                errorMsg.append("\nmerchantAgreementId参数为空");
            }
            if (TextUtils.isEmpty(param.notifyUrl)){
                errorMsg.append("\nnotifyUrl参数为空");
            }
            if (TextUtils.isEmpty(param.noncestr)){
                errorMsg.append("\nnoncestr参数为空");
            }
            if (TextUtils.isEmpty(param.timeStamp)){
                errorMsg.append("\ntimeStamp参数为空");
            }
            if (TextUtils.isEmpty(param.sign)){
                errorMsg.append("\nsign参数为空");
            }
            if (TextUtils.isEmpty(param.signType)){
                errorMsg.append("\nsignType参数为空");
            }
        }

        return errorMsg.toString();
    }

    /**
     * Pops whatever is on top, including an EmptyCallBack marker; on an empty stack it does
     * nothing.
     */
    public static void clearCallBack () {
        if (!mCallBackStack.empty()) {
            mCallBackStack.pop();
        }
    }

    /**
     * Reads the top callback without popping it, so repeated calls wrap the same callback until
     * clearCallBack runs. It returns null when the stack is empty or the top is an EmptyCallBack,
     * so a marker hides every callback below it.
     */
    public static CalledCallBack getCallBack() {
        if (mCallBackStack.empty()) {
            return null;
        } else {
            CompletionCallBack callBack = mCallBackStack.peek();
            if (callBack instanceof EmptyCallBack) {
                return  null;
            } else {
                return new CalledCallBack() {
                    // Each getCallBack call makes a fresh wrapper, so called() reflects only the
                    // calls made through this instance.
                    boolean called = false;
                    @Override
                    public boolean called() {
                        return called;
                    }

                    @Override
                    public void onComplete(DDPSDKCode errorCode, String errorMsg, Map result) {
                        // If a null callback was pushed, onComplete does nothing and called()
                        // stays false, which tells the caller that nobody was notified.
                        if (callBack != null) {
                            called = true;
                            callBack.onComplete(errorCode, errorMsg, result);
                        }
                    }
                };
            }
        }
    }

    private static void gotoWebActivity(Context context, String url, PageType pageType,
                                        String token, Map<String, String> extInfo) {
        DidipayWebParams webModel = new DidipayWebParams();
        webModel.url = url;
        webModel.pageType = pageType;
        webModel.ticket = token;
        // When extInfo is null, the model's extInfo field is left as the model set it.
        if (extInfo != null){
            webModel.extInfo = extInfo;
        }
        // The hybrid engine is handed the context before the web activity is started.
        FusionEngine.ensureApplication(context);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("didipay_extra_key_model", webModel);
        intent.setClass(context, DidipayWebActivity.class);
        context.startActivity(intent);
        // Tracking runs after startActivity. extInfo is merged last, so an extInfo key such as
        // "token" or "r_url" overwrites the value set here. pageType is left out when null, as for
        // openNativeWeb.
        Map<String, Object> trackParams = new HashMap<>();
        trackParams.put("r_url", url);
        trackParams.put("token", token);
        if (pageType != null) {
            trackParams.put("pageType", pageType.getType());
        }
        if (!CollectionUtil.isEmpty(extInfo)) {
            trackParams.putAll(extInfo);
        }
        RavenTrackUtils.getParamsAndTrack(context, trackParams, "DidipayPageSDK_gotoWebActivity");
    }

    /**
     * @param dataParam 业务参数
     */
    @Deprecated
    public static void init(IBusinessDataParam dataParam) {
        DidipayLog.w(TAG, "init(IBusinessDataParam) deprecated, use DidipayAPI.init(IBizParam) instead.");
        // While this field is non-null, getBusinessDataParam returns it and skips its own SPI
        // lookup.
        mDataParam = dataParam;
    }

    /**
     * 绑卡
     * 打开绑卡页
     *
     * @deprecated
     * 请调用bindCardWithParams(Context context, @NonNull DDPSDKBindCardParams params, CompletionCallBack callBack)
     * @param context
     * @param params
     * @param callBack
     */
    @Deprecated
    public static void bindCardWithParams(Context context,
                                          @NonNull DDPSDKCommonPageParams params,
                                          CompletionCallBack callBack) {
        DidipayAPI.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_bindCardWithParams_DDPSDKCommonPageParams_Start");
        String eventId = "DidiPayPageSDK_bindCardWithParams_DDPSDKCommonPageParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        // Pushed on the web-flow stack, not registered by hash code, because the web activity gets
        // no callback extra.
        mCallBackStack.push(rvCallBack);

        // Each extInfo entry becomes its own query parameter, and the whole map is also sent as
        // JSON under "ext_info". For example, extInfo {a=1} yields both a=1 and an ext_info
        // parameter. A caller key named "ext_info" is overwritten by the JSON.
        Map<String, String> m = new HashMap<>();
        if (params.extInfo != null){
            m.putAll(params.extInfo);
        }
        m.put("ext_info", DidipayCommUtils.mapToJson(params.extInfo));
        String baseUrl = DidipayUrlUtils.appendParams("https://checkout.example/checkstand/index.html#addBankCard?", m);
        // extInfo is already in the URL, so null is passed here and the web model's extInfo is not
        // set.
        gotoWebActivity(context, baseUrl, PageType.BINDCARD,
                params.token, null);
    }

    /**
     * 打开绑卡页
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void bindCardWithParams(Context context,
                                          @NonNull DDPSDKBindCardParams params,
                                          CompletionCallBack callBack) {
        DidipayAPI.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_bindCardWithParams_DDPSDKBindCardParams_Start");
        String eventId = "DidiPayPageSDK_bindCardWithParams_DDPSDKBindCardParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        mCallBackStack.push(rvCallBack);

        Map<String, String> m = new HashMap<>();
        // Only needAgreement, agreementSelected (through String.valueOf), the utm fields and the
        // ext_info JSON go into the query. Unlike the deprecated overload, extInfo entries are not
        // also copied one by one.
        m.put("need_agreement", params.needAgreement);
        m.put("agreement_selected", String.valueOf(params.agreementSelected));
        DidiPayCollectionUtil.putAllStringInString(m, OmegaUtils.getUtmInfo(params));
        m.put("ext_info", DidipayCommUtils.mapToJson(params.extInfo));
        String baseUrl = DidipayUrlUtils.appendParams("https://checkout.example/checkstand/index.html#addBankCard?", m);
        gotoWebActivity(context, baseUrl, PageType.BINDCARD,
                params.token, null);
    }

    /**
     * 查看可用卡 or 删卡
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void manageCardWithParams(Context context,
                                            DDPSDKCommonPageParams params,
                                            CompletionCallBack callBack) {
        // Uses the params.toString() query string as openPageWithParams does, but wraps the
        // callback for tracking and publishes no screen-shot event.
        DidipayAPI.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_manageCardWithParams_Start");
        String eventId = "DidiPayPageSDK_manageCardWithParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        mCallBackStack.push(rvCallBack);
        String baseUrl = "https://checkout.example/checkstand/index.html#/cardManage?" + params.toString();
        gotoWebActivity(context, baseUrl, PageType.MANAGECARD,
                params.token, null);
    }

    /**
     * 签约
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void signCardWithParams(Context context,
                                          @NonNull DDPSDKSignCardPageParams params,
                                          CompletionCallBack callBack) {
        // No field validation happens here. Only openPageWithParams checks merchantId, sign and
        // the other sign-card fields.
        DidipayAPI.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_signCardWithParams_Start");
        String eventId = "DidiPayPageSDK_signCardWithParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        mCallBackStack.push(rvCallBack);
        String baseUrl = "https://checkout.example/checkstand/index.html#/agreementPay?" + params.toString();
        gotoWebActivity(context, baseUrl, PageType.SIGNCARD,
                params.token, null);
    }

    /**
     * 去h5 验证支付密码
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void verifyPwdh5WithParams(Context context,
                                              @NonNull DDPSDKCommonPageParams params,
                                              CompletionCallBack callBack) {
        // Same route as the VERIFYPWDH5 case of openPageWithParams, but the callback is wrapped so
        // completion is tracked.
        DidipayAPI.init(context);
        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        // 开启录屏
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_verifyPwdh5WithParams_Start");
        String eventId = "DidiPayPageSDK_verifyPwdh5WithParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        mCallBackStack.push(rvCallBack);
        String baseUrl = "https://checkout.example/checkstand/index.html#/verifyPayPwd?" + params.toString();
        gotoWebActivity(context, baseUrl, PageType.VERIFYPWDH5,
                params.token, null);
    }

    /**
     * 去原生 验证支付密码
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void verifyPwdNativeWithParams(Context context,
                                                 @NonNull DDPSDKVerifyPwdPageParams params,
                                                 CompletionCallBack callBack) {
        // Cached before the branch so both the Hummer page and the native page can read them. The
        // Apollo toggle decides which page opens.
        DidipayCache.getInstance().setParams(params);
        DidipayAPI.init(context);

        // 是否使用 Hummer 支付密码
        if (DidiPayApolloUtil.isHummerPwdToggleOn(context)) {
            verifyPwdNativeWithParamsInHummer(context, params, callBack);
        } else {
            verifyPwdNativeWithParamsInNative(context, params, callBack);
        }
    }

    /**
     * 使用Native页面验证密码
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void verifyPwdNativeWithParamsInNative(Context context,
                                                         @NonNull DDPSDKVerifyPwdPageParams params,
                                                         CompletionCallBack callBack) {
        DidipayAPI.init(context);

        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params,
                "DidiPayPageSDK_Verify_Pwd_Native_Start");
        String eventId = "DidiPayPageSDK_Verify_Pwd_Native_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        // The callback must be registered before the activity starts, because the activity
        // resolves it from the code in its extras.
        DidipayCallbackManger.putCallBack(rvCallBack.hashCode(), rvCallBack);

        Bundle bundle = new Bundle();
        bundle.putSerializable("extraPageParams", params);
        bundle.putInt("extra_callback_code", rvCallBack.hashCode());
        DidipayRouter router = DidipayServiceManger.getRouter();
        if (router != null) {
            router.startActivity(context, "/activity/verify_native", bundle);
        } else {
            Intent intent = new Intent(context, DidipayVerifyPwdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void verifyPwdNativeWithParamsInHummer(Context context,
                                                         @NonNull DDPSDKVerifyPwdPageParams params,
                                                         CompletionCallBack callBack) {
        // The Hummer path always uses verify_type 0 and a fresh random UUID as the signTag on each
        // call.
        showSMKeyboard(context, params, 0, UUID.randomUUID().toString(), callBack);
    }

    /**
     * 安全键盘
     * 启动url
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void showSMKeyboard(Context context, @NonNull DDPSDKVerifyPwdPageParams params, int verify_type, String signTag, CompletionCallBack callBack) {

        DidipayAPI.init(context);

        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params,
                "DidiPayPageSDK_Verify_Pwd_Hummer_Start");

        String eventId = "DidiPayPageSDK_Verify_Pwd_Hummer_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        DidipayCallbackManger.putCallBack(rvCallBack.hashCode(), rvCallBack);

        MFEMaitNavPage navPage = new MFEMaitNavPage();
        // In local-user mode, the script is loaded from the local host and flagged as a test page.
        // The maitUrl, version, app id and assetsPath below are set in both cases.
        if (LocalHummerUtils.isUserLocal()) {
            navPage.url = LocalHummerUtils.localHost() + "/index.js";
            navPage.isTestPage = true;
        }

        // 启动 index.js
        navPage.maitUrl = "verify_password/index.js";
        navPage.version = "0.8.1";
        navPage.maitAppId = "YOUR_MAIT_APP_ID";
        navPage.assetsPath = "JsBundles/verify_keyboard";
        navPage.startHummerTime = System.currentTimeMillis(); //Hummer启动时间开始点

        Bundle bundle = new Bundle();
        bundle.putInt("extra_callback_code", rvCallBack.hashCode());
        bundle.putInt("verify_type", verify_type);
        bundle.putString("signTag", signTag);
        // The page descriptor, verify type, signTag and params all travel in one bundle to the
        // Hummer verify activity.
        bundle.putSerializable("mfe_navpage", navPage);
        bundle.putSerializable("extraPageParams", params);
        DidipayRouter router = DidipayServiceManger.getRouter();
        if (router != null) {
            router.startActivity(context, "/activity/verify_hummer", bundle);
        } else {
            Intent intent = new Intent(context, DidipayHummerVerifyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 验证支付指纹
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void verifyBiometricNativeWithParams(Context context,
                                                       @NonNull DDPSDKVerifyPwdPageParams params,
                                                       DidipayAuthCtrlModel authCtrlModel,
                                                       CompletionCallBack callBack) {
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, params, "DidiPayPageSDK_VerifyBiometricWithParams_Start");
        //cache params
        DidipayCache.getInstance().setParams(params);
        DidipayAPI.init(context);
        String eventId = "DidiPayPageSDK_VerifyBiometricWithParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        DidipayCallbackManger.putCallBack(rvCallBack.hashCode(), rvCallBack);

        // authCtrlModel is sent as "extraData" next to the params, so the fingerprint activity
        // receives both together.
        Bundle bunlded = new Bundle();
        bunlded.putInt("extra_callback_code", rvCallBack.hashCode());
        bunlded.putSerializable("extraPageParams", params);
        bunlded.putSerializable("extraData", authCtrlModel);
        DidipayRouter router = DidipayServiceManger.getRouter();
        if (router != null) {
            router.startActivity(context, "/activity/finger", bunlded);
        } else {
            Intent intent = new Intent(context, DidiFingerVerifyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bunlded);
            context.startActivity(intent);
        }

    }

    /**
     * 打开结果页
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void openResultPageWithParams(Context context,
                                                DDPSDKPayParams params,
                                                CompletionCallBack callBack) {
        DidipayAPI.init(context);
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, (Object)params, "DidiPayPageSDK_OpenResultPageWithParams_Start");
        String eventId = "DidiPayPageSDK_OpenResultPageWithParams_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        DidipayCallbackManger.putCallBack(rvCallBack.hashCode(), rvCallBack);

        // The title key is removed from the caller's extInfo before params are serialized into the
        // bundle, so it reaches the result page only as its own extra. With no extInfo, or no such
        // key, the title stays empty and no title extra is added.
        String title = "";
        if (params.extInfo != null && params.extInfo.containsKey("ddp_result_page_title")) {
            title = params.extInfo.get("ddp_result_page_title");
            params.extInfo.remove("ddp_result_page_title");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_callback_code", rvCallBack.hashCode());
        bundle.putSerializable("extraPageParams", params);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("ddp_result_page_title", title);
        }
        DidipayRouter router = DidipayServiceManger.getRouter();
        if (router != null) {
            router.startActivity(context, "/activity/didipay/result", bundle);
        } else {
            Intent intent = new Intent(context, DidipayShowResultActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 开启生物识别页
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams params, CompletionCallBack callBack) {
        // No activity is started here. The callback's hash code is stored on params, and params
        // are published as "show_biometric_view", so the event carries the code the callback is
        // registered under.
        Map<String, Object> ravenParams = RavenTrackUtils.getParamsAndTrack(context, params, "DidiPayPageSDK_HandleBiometricPay_Start");
        String eventId = "DidiPayPageSDK_HandleBiometricPay_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenParams, eventId);
        DidipayCallbackManger.putCallBack(rvCallBack.hashCode(), rvCallBack);
        params.callbackHashCode = rvCallBack.hashCode();
        DidipayEventBus.getPublisher().publish("show_biometric_view", params);
    }
    /**
     * @deprecated
     *
     * @return
     */
    @Deprecated
    public static IBusinessDataParam getBusinessDataParam() {
        DidipayLog.w(TAG, "getBusinessDataParam deprecated, use DidipayAPI.getBizParam instead.");
        // Loads from the SPI only when neither the constructor nor init has set the field. A null
        // result leaves the field null, so the next call tries again.
        if (mDataParam == null) {
            DidipayLog.w(TAG, "Load BusinessDataParam from ServiceProvider");
            mDataParam = ServiceLoader.load(IBusinessDataParam.class).get();
        }

        return mDataParam;
    }

    public interface CompletionCallBack extends DiDiPayCompleteCallBack {
    }

    public interface CalledCallBack extends CompletionCallBack {
        boolean called();
    }

    /**
     * 回调并打点
     */
    public static class CompletionCallBackWithRaven implements CompletionCallBack {
        private final DiDiPayCompleteCallBack callBack;
        /**
         * This is the map returned by the start-tracking call; onComplete adds result fields to it
         * and tracks it again.
         */
        private final Map<String, Object> ravenParams;
        private final String eventId;



        public CompletionCallBackWithRaven(DiDiPayCompleteCallBack callBack, Map<String, Object> ravenParams, String eventId) {
            this.callBack = callBack;
            this.ravenParams = ravenParams;
            this.eventId = eventId;
        }

        @Override
        public void onComplete(DDPSDKCode errorCode, String errorMsg, Map result) {
            // The caller is notified before tracking runs. errorCode.name() needs a non-null code.
            // Result entries are merged after r_code and r_msg, so a result using those keys
            // overrides them. A second onComplete tracks again with keys from both results in the
            // map.
            if (callBack != null) {
                callBack.onComplete(errorCode, errorMsg, result);
            }
            ravenParams.put("r_code", errorCode.name());
            ravenParams.put("r_msg", errorMsg);
            if (!CollectionUtil.isEmpty(result)) {
                ravenParams.putAll(result);
            }
            RavenUtils.trackEvent(eventId, ravenParams);
        }
    }

    /**
     * Puts an EmptyCallBack on top of the stack, so flows opened from here no longer reach the
     * callbacks below it.
     */
    public static void addEmptyCallBack() {
        // clearCallBack pops this marker the same way as any other entry, after which getCallBack
        // reaches the callback below it again.
        mCallBackStack.push(new EmptyCallBack());
    }

    /**
     * Marker type: getCallBack detects it by instanceof and returns null instead of wrapping it.
     */
    public static class EmptyCallBack implements CompletionCallBack {

        @Override
        public void onComplete(DDPSDKCode errorCode, String errorMsg, Map result) {
            // do nothing
        }
    }

    public interface WebViewListener {
        void callWebView(WebViewModel mModel);
    }

    /**
     * 打开一个原生页
     *
     * @param context
     * @param URL
     * @param token
     * @param callBack
     */
    public static void openNativeWeb(Context context, String URL, String token, CompletionCallBack callBack) {
        // Delegates with null extInfo, so nothing is appended to the URL and no extra fields are
        // tracked.
        openNativeWeb(context, URL, token, null, callBack);
    }

    /**
     * 打开一个原生页
     *
     * @param context
     * @param URL
     * @param token
     * @param extInfo a Map to cary any information
     * @param callBack
     */
    public static void openNativeWeb(Context context, String URL, String token, Map<String, String> extInfo, CompletionCallBack callBack) {
        DidipayAPI.init(context);
        String url = URL;
        // extInfo is appended only when the URL needs a channel id and does not already carry a
        // channelId parameter. A URL that already contains channelId keeps its query unchanged.
        if (DidipayUrlUtils.checkUrlNeedChannelId(url)) {
            OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), extInfo, url);
            if (!DidipayUrlUtils.checkTargetInUrl("channelId", url)) {
                url = DidipayUrlUtils.appendParams(url, extInfo);
            }
        }

        // The tracked url is the final one, after any appending, followed by the token and
        // extInfo's string entries.
        Map<String, Object> ravenParams = new HashMap<>();
        ravenParams.put("url", url);
        ravenParams.put("token", token);
        DidiPayCollectionUtil.putAllStringInObject(ravenParams, extInfo);
        Map<String, Object> ravenRet = RavenTrackUtils.getParamsAndTrack(context, ravenParams,
                "DidiPayPageSDK_openNativeWeb_Start");
        String eventId = "DidiPayPageSDK_openNativeWeb_Complete";
        CompletionCallBackWithRaven rvCallBack = new CompletionCallBackWithRaven(callBack, ravenRet, eventId);
        // Pushed on the web-flow stack like the other web entry points, so getCallBack returns
        // this tracked wrapper.
        mCallBackStack.push(rvCallBack);

        // No page type is passed, so the web model has none and the tracking map omits pageType.
        gotoWebActivity(context, url, null, token, extInfo);
    }
}
