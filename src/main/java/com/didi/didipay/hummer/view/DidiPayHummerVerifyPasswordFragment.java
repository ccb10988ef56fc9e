/*
 * Hosts a Hummer JS page inside the payment flow and bridges it to DidipayHummerVerifyActivity.
 * newInstance packs the nav page, page parameters and verify type into the arguments. onCreate and
 * onViewCreated unpack them into fields and DidipayCache, set up the HTTP client, app id and SM
 * utilities, and subscribe to biometric events. Those fields feed buildPayParams, which is
 * injected into the JS context as __PAY_PARAMS. After render or evaluation the page can call
 * doClose, hummerOpenNativeWeb and notifyCaller, and biometric results flow back into the page
 * through its handleBiometricPay function.
 */
package com.didi.didipay.hummer.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.didipay.pay.constant.DidipaySMConstants;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.DidipayOpenBiometricParamInfo;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.DidipayHeadersInterception;
import com.didi.didipay.pay.net.DidipaySMInterception;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.engine.base.IObjectOperator;
import com.didi.hummer.register.HummerRegister$$didipay_hummer_bridge;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.valrelin.bridge.hummer.regist.param.MFERegistParam;
import com.valrelin.function.util.MFETrackUtil;
import com.valrelin.hummer.bean.MFEMaitNavPage;
import com.valrelin.hummer.container.fragment.MFEHummerMaitFragment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * fragment 容器
 *
 */
public class DidiPayHummerVerifyPasswordFragment extends MFEHummerMaitFragment {
    /**
     * Used both as the key for setAppId and as the bizTag value handed to the JS page.
     */
    public static final String BIZ_TAG = "didipay";
    /**
     * Assigned in initData and again in onViewCreated, and mirrored into DidipayCache each time;
     * buildPayParams dereferences it directly.
     */
    public DDPSDKVerifyPwdPageParams pageParams;
    /**
     * Assigned only by onPageRenderSucceed or onEvaluateAfter; the biometric listener passes it to
     * callBiometricPay, so it must be set before a biometric event arrives.
     */
    public HummerContext hummerContext;
    public int verifyType = 0;
    /**
     * Assigned only in onViewCreated; buildPayParams reads its startHummerTime.
     */
    public MFEMaitNavPage navPage;

    /**
     * The argument keys written here must match the ones read back in onViewCreated and initData.
     */
    public static DidiPayHummerVerifyPasswordFragment newInstance(MFEMaitNavPage navPage, DDPSDKVerifyPwdPageParams pageParams, int verifyType) {
        DidiPayHummerVerifyPasswordFragment verifyFragment = new DidiPayHummerVerifyPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable("mfe_navpage", navPage);
        args.putSerializable("extraPageParams", pageParams);
        args.putInt("verify_type", verifyType);
        verifyFragment.setArguments(args);
        return verifyFragment;
    }

    @Override
    public void initHummerRegister(HummerContext hummerContext) {
        HummerRegister$$didipay_hummer_bridge.registerComponents(hummerContext);
        HummerRegister$$didipay_hummer_bridge.registerComponents(hummerContext);
        // The pay parameters are injected before super.initHummerRegister, so pageParams,
        // verifyType and navPage must already hold their argument values when this runs.
        MFERegistParam.injectNamedParam(hummerContext, "__PAY_PARAMS", buildPayParams());
        super.initHummerRegister(hummerContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Re-read from the arguments ahead of super.onViewCreated so that all three fields are set
        // before the superclass continues page setup.
        pageParams = (DDPSDKVerifyPwdPageParams) getArguments().getSerializable("extraPageParams");
        DidipayCache.getInstance().setPageParams(pageParams);
        verifyType = getArguments().getInt("verify_type");
        navPage = (MFEMaitNavPage) getArguments().getSerializable("mfe_navpage");
        super.onViewCreated(view, savedInstanceState);
        // Subscription happens after the superclass call and is undone in onDestroyView.
        subscribeBiometricView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        // The listener is added in onViewCreated and removed again in onDestroyView.
    }

    @Override
    public void onDestroyView() {
        unsubscribeBiometricView();
        super.onDestroyView();
    }

    private void subscribeBiometricView() {
        // The listener field is final, so the same instance is later passed to unsubscribe.
        DidipayEventBus.getPublisher().subscribe("show_biometric_view", eventListener);
    }

    private void initData() {
        // Without an activity, the client, Raven, app id, SM utilities and pageParams are all left
        // uninitialised.
        if (getActivity() == null) {
            return;
        }
        setupClient();
        RavenUtils.init(getContext());
        setupAppId();
        DidipaySMUtils.init(getContext());
        pageParams = (DDPSDKVerifyPwdPageParams) getArguments().get("extraPageParams");
        DidipayCache.getInstance().setPageParams(pageParams);
    }

    @Override
    public void onPageRenderSucceed(HummerContext hummerContext, JSValue jsValue) {
        this.hummerContext = hummerContext;
        super.onPageRenderSucceed(hummerContext, jsValue);
        registerJsFunctions(hummerContext, jsValue);
    }

    @Override
    public void onPageRenderFailed(Exception error) {
        super.onPageRenderFailed(error);
        // Failures are recorded twice: as a plain tracking event and as an exception carrying the
        // error.
        MFETrackUtil.trackEvent("1193", "tech_ddpsdk_hummer_exception");
        MFETrackUtil.trackException("1193", "tech_ddpsdk_hummer_exception", error, null);
    }

    @Override
    public void onEvaluateAfter(HummerContext hummerContext, JSValue jsValue) {
        super.onEvaluateAfter(hummerContext, jsValue);
        this.hummerContext = hummerContext;
        registerJsFunctions(hummerContext, jsValue);
    }

    public final void callBiometricPay(HummerContext hummerContext, DDPSDKOpenBiometricViewParams params) {
        // If the page object is absent, the biometric result is silently dropped.
        IObjectOperator operator = hummerContext.getPage();
        if (operator != null) {
            operator.callFunction("handleBiometricPay", params);
        }
    }

    public final DidipayEventBus.OnEventListener<Object> eventListener = new DidipayEventBus.OnEventListener<Object>() {
        @Override
        public void onEvent(String event, Object param) {
            // Only this params type is handled; any other payload on the event is ignored.
            if (param instanceof DDPSDKOpenBiometricViewParams) {
                DDPSDKOpenBiometricViewParams params = (DDPSDKOpenBiometricViewParams) param;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ((DidipayHummerVerifyActivity) getActivity()).refreshCallback(params.callbackHashCode);

                // Only the exact string "1" counts as success; any other value, including null,
                // closes the activity with code 3.
                if (TextUtils.equals("1", params.success)) {
                    callBiometricPay(hummerContext, params);
                } else {
                    ((DidipayHummerVerifyActivity) getActivity()).doClose(3, "", null);
                }
            }
        }
    };

    public final void unsubscribeBiometricView() {
        DidipayEventBus.getPublisher().unsubscribe("show_biometric_view", eventListener);
    }

    /**
     * 构建 hummer 接口参数
     */
    public final HashMap<String, Object> buildPayParams() {
        HashMap<String, Object> pageInfo = new HashMap<>();
        pageInfo.put("usageScene", pageParams.usageScene);
        pageInfo.put("agreementParams", pageParams.agreementParams);
        // pageType is converted through getType, so the JS page receives the type value rather
        // than the enum-like object.
        pageInfo.put("pageType", pageParams.pageType.getType());
        pageInfo.put("token", pageParams.token);
        pageInfo.put("utmInfo", pageParams.getUtmInfo());
        pageInfo.put("extInfo", pageParams.extInfo);
        pageInfo.put("showForgotPwd", pageParams.showForgotPwd);
        pageInfo.put("bizTag", BIZ_TAG);
        pageInfo.put("openBiometricParams", new DidipayOpenBiometricParamInfo(getContext()));
        pageInfo.put("verifyType", verifyType);
        pageInfo.put("loadStartTimeForPerf", navPage.startHummerTime);
        // The security headers are included only while the SM API toggle is on; otherwise the key
        // is absent from the map.
        if (DidiPayApolloUtil.isSMApiToggleOn()) {
            pageInfo.put("securityHeaders", buildSecurityHeaders());
        }
        return pageInfo;
    }

    public HashMap<String, Object> buildSecurityHeaders() {
        HashMap<String, Object> securityHeader = new HashMap<>();
        securityHeader.put("x-digital-envelope-algorithm", "GM_L3_DATA_STANDARD");
        securityHeader.put("x-callee-encrypt-sn", DidipaySMConstants.SN);
        return securityHeader;
    }

    /**
     * hummer内关闭支付页面
     */
    public final Object closePage(Object[] args) {
        if (getActivity() == null) {
            return null;
        }
        // The "0" pattern formats a numeric JS argument with no fraction digits, for example 2.0
        // becomes "2" and then the int 2, so a JS number may arrive as a Double.
        DecimalFormat decimalFormat = new DecimalFormat("0");
        int code = Integer.parseInt(decimalFormat.format(args[0]));
        String msg = (String) args[1];
        Map<String, Object> param = (Map<String, Object>) args[2];
        ((DidipayHummerVerifyActivity) getActivity()).doClose(code, msg, param);
        return null;
    }

    /**
     * hummer内，打开一个webview
     */
    public final Object openNativeWeb(Object[] args) {
        if (getActivity() == null) {
            return null;
        }
        // Expects exactly four positional arguments in this order, with the callback last, and
        // forwards them unchanged.
        String openMode = (String) args[0];
        String postData = (String) args[1];
        Map<String, String> params = (Map<String, String>) args[2];
        JSCallback callback = (JSCallback) args[3];
        ((DidipayHummerVerifyActivity) getActivity()).hummerOpenNativeWeb(openMode, postData, params, callback);
        return null;
    }

    /**
     * 与hummer通信的消息需要通过此方法通知给上游
     */
    public final Object handleNotifyCaller(Object[] args) {
        if (getActivity() == null) {
            return null;
        }
        Map<String, Object> message = (Map<String, Object>) args[0];
        try {
            // Numeric codes such as a Double 1.0 are truncated to int. Other values go through
            // String.valueOf, so String codes parse and a missing code ("null") fails.
            Object rawCode = message.get("code");
            int code = rawCode instanceof Number ? ((Number) rawCode).intValue() : Integer.parseInt(String.valueOf(rawCode));
            String msg = (String) message.get("message");
            Map<String, Object> value = (Map<String, Object>) message.get("info");
            // Without an info map there is no target to route on, so the message closes the
            // activity.
            if (value == null) {
                ((DidipayHummerVerifyActivity) getActivity()).doClose(code, msg, value);
                return null;
            }
            String target = (String) value.get("target");
            if (target == null) {
                ((DidipayHummerVerifyActivity) getActivity()).doClose(code, msg, value);
                return null;
            }
            // A "web" target sends the message while leaving the activity open; every other target
            // closes it.
            switch (target) {
                case "web":
                    ((DidipayHummerVerifyActivity) getActivity()).sendHummerMessage(code, msg, value);
                    break;
                default:
                    ((DidipayHummerVerifyActivity) getActivity()).doClose(code, msg, value);
                    break;
            }
        } catch (Exception e) {
            // Cast and parse failures end here, and nothing is forwarded to the activity.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化Client并添加拦截器
     */
    public final void setupClient() {
        if (getActivity() == null) {
            return;
        }
        HttpRpcClient client = (HttpRpcClient) new RpcServiceFactory(getContext()).getRpcClient("https");
        // All three timeouts are 30000 ms, and the headers interceptor is added before the SM
        // interceptor.
        HttpRpcClient rpcClient = client.newBuilder()
                .setConnectTimeout(30000L)
                .setWriteTimeout(30000L)
                .setReadTimeout(30000L)
                .addInterceptor(new DidipayHeadersInterception())
                .addInterceptor(new DidipaySMInterception())
                .build();

        // The client is registered under the same "didipay" name as BIZ_TAG.
        setClient("didipay", rpcClient);
    }

    public final void setupAppId() {
        setAppId(BIZ_TAG, "1193");
    }

    @Override
    public void registerJsFunctions(HummerContext hummerContext, JSValue jsValue) {
        // These bindings run after both render success and evaluation, and a null jsValue leaves
        // the JS side without doClose, hummerOpenNativeWeb and notifyCaller.
        if (jsValue != null) {
            hummerContext.registerJSFunction(jsValue, "doClose", args -> closePage(args));

            hummerContext.registerJSFunction(jsValue, "hummerOpenNativeWeb", args -> openNativeWeb(args));

            hummerContext.registerJSFunction(jsValue, "notifyCaller", args -> handleNotifyCaller(args));
        }
    }
}
