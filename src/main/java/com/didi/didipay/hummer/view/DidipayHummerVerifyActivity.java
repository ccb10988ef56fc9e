/*
 * Hosts a Hummer script page that verifies the pay password, and hands its outcome back to the
 * native caller. Before the base class runs, initData reads the callback code, page params, verify
 * type and signTag from the intent. While the page lives, keyboard events from the event bus whose
 * signTag matches reach the script's showStatus, and app foreground or background changes call
 * script functions. doClose maps a numeric code to a DDPSDKCode, reports it through the looked-up
 * completion callback and normally finishes. A static weak reference lets closeActivity finish the
 * current instance from anywhere.
 */
package com.didi.didipay.hummer.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.didi.didipay.demo.R;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DDPSDKAgreementParams;
import com.didi.didipay.pay.model.DidipayWebCallbackModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.engine.base.IObjectOperator;
import com.didi.hummer.register.HummerRegister$$didipay_hummer_bridge;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.analysis.AppStateListener;
import com.google.gson.Gson;
import com.valrelin.function.util.MFETrackUtil;
import com.valrelin.hummer.bean.MFEMaitNavPage;
import com.valrelin.hummer.container.fragment.MFEHummerBaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hummer打开的页面
 */
@Keep
@Router(path = "/activity/verify_hummer")
@Service(alias = "ALIAS_DIDI_PAY_VERIFY_HUMMER", function = IDidiPayTargetActivity.class)
public class DidipayHummerVerifyActivity extends DidiPayHummerBaseActivity implements
        IDidiPayTargetActivity {
    private static final String TAG = "DidipayHummerActivity";
    private static final String BIZ_TAG = "didipay";
    private static final String BACKGROUND_REQUEST_TAG = "BACKGROUND_REQUEST_TAG";
    /**
     * Weak reference to the latest created instance, so the static closeActivity can finish it
     * without keeping it alive; onDestroy of that instance clears it.
     */
    private static WeakReference<Activity> sInstance;

    /**
     * Set by registerFunction on render success or after evaluation; a null page never overwrites
     * a stored one, and showStatus uses it.
     */
    private JSValue jsPage;
    /**
     * Looked up from DidipayCallbackManger by callbackCode; stays null when the extra is missing
     * or 0, and then results are not reported.
     */
    private DiDiPayCompleteCallBack completionCallBack;
    /**
     * Key of the callback entry; onDestroy removes the entry under this key, and refreshCallback
     * does not change it.
     */
    protected int callbackCode;
    private DDPSDKVerifyPwdPageParams payParams;

    // MFE验密方式
    private int verifyType = 0;

    // 用于匹配键盘事件的标记
    private String signTag;

    /**
     * Stored by initHummerRegister; until then callHummerMethod does nothing.
     */
    private HummerContext hummerContext;

    /**
     * Calls the named function on the context's page, passing an empty string; skipped for an
     * empty name or before the context is registered.
     */
    private void callHummerMethod(String method) {
        if (TextUtils.isEmpty(method) || hummerContext == null) {
            return;
        }

        IObjectOperator jsPage = hummerContext.getPage();
        if (jsPage != null) {
            jsPage.callFunction(method, "");
        }
    }

    private void addAppStateListener_2() {
        AnalysisActivityListener.addAppStateListener(appStateListener);
    }

    /**
     * Nulls the field after removing it, so a second call does nothing.
     */
    private void removeAppStateListener_2() {
        if (appStateListener != null) {
            AnalysisActivityListener.removeAppStateListener(appStateListener);
            appStateListener = null;
        }
    }

    /**
     * Turns app foreground and background changes into calls to onAppEnterForeground and
     * onAppEnterBackground on the script page.
     */
    private AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void applicationForegrounded() {
            callHummerMethod("onAppEnterForeground");
        }

        @Override
        public void applicationBackgrounded() {
            callHummerMethod("onAppEnterBackground");
        }
    };

    @Override
    public MFEHummerBaseFragment createHummerFragment() {
        // Relies on payParams and verifyType, which initData sets before super.onCreate.
        return DidiPayHummerVerifyPasswordFragment.newInstance(
                (MFEMaitNavPage) getIntent().getSerializableExtra("mfe_navpage"), payParams, verifyType);
    }

    @Override
    public String getNamespace() {
        return "Hummer_Namespace_DiDiPaySDK";
    }

    @Override
    public String getAppId() {
        return "451364_android";
    }

    @Override
    public String getRavenId() {
        return "1193";
    }

    @Override
    public String getVersion() {
        return "0.8.1";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStatusBar();

        // Must run before super.onCreate so the fields the fragment needs are filled from the
        // intent.
        initData();

        // FLAG_SECURE keeps the password screen out of screenshots and insecure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                             WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        registerEvent();

        overridePendingTransition(R.anim.didipay_anim_bottom_in, 0);
        addAppStateListener_2();

        // Recorded last, once setup is done, for closeActivity.
        sInstance = new WeakReference<Activity>(this);
    }

    @Override
    public void finish() {
        super.finish();
        // 出场动画
        overridePendingTransition(0, R.anim.didipay_anim_bottom_out);
    }

    private void initData() {
        // A code of 0 means no callback, so no lookup is made.
        callbackCode = getIntent().getIntExtra("extra_callback_code", 0);
        if (callbackCode != 0) {
            completionCallBack = DidipayCallbackManger.getCallBack(callbackCode);
        }
        payParams = (DDPSDKVerifyPwdPageParams) getIntent().getSerializableExtra("extraPageParams");
        // Shares the page params through the DidipayCache singleton.
        DidipayCache.getInstance().setPageParams(payParams);

        if (getIntent().hasExtra("verify_type")) {
            verifyType = (Integer) getIntent().getSerializableExtra(
                    "verify_type");
        }

        if (getIntent().hasExtra("signTag")) {
            signTag =
                    (String) getIntent().getSerializableExtra("signTag");
        }
    }

    // 重新获取完成回调
    public void refreshCallback(int hashCode) {
        // Replaces only the callback object; callbackCode keeps its old value, so onDestroy
        // removes the entry under the original code.
        completionCallBack = DidipayCallbackManger.getCallBack(hashCode);
    }

    private void registerEvent() {
        // The listener is a final field, so unRegisterEvent unsubscribes the same instance.
        DidipayEventBus.getPublisher().subscribe("securityKeyBoardSocket", keyboardSocket);
    }

    private void unRegisterEvent() {
        DidipayEventBus.getPublisher().unsubscribe("securityKeyBoardSocket", keyboardSocket);
    }

    /**
     * 处理软键盘状态
     */
    private final DidipayEventBus.OnEventListener<Object> keyboardSocket =
            new DidipayEventBus.OnEventListener<Object>() {
                @Override
                public void onEvent(String tag, Object data) {

                    // The payload is cast to JSONObject; if it lacks "signTag", getString throws
                    // and the event is dropped after the stack trace is printed. Example: this
                    // page's tag "a" and an event tagged "b" means no showStatus call.
                    JSONObject object = (JSONObject) data;
                    try {
                        String _signTag = object.getString("signTag");
                        if (TextUtils.equals(signTag, _signTag)) {
                            showStatus(object.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

    @Override
    public void onDestroy() {
        // Removes the manager entry only while a callback is held.
        if (completionCallBack != null) {
            completionCallBack = null;
            DidipayCallbackManger.removeCallBack(callbackCode);
        }
        removeAppStateListener_2();

        unRegisterEvent();

        super.onDestroy();

        // Clears the reference only if it still points here, so a newer instance recorded before
        // this one is destroyed keeps its reference.
        if (sInstance != null && sInstance.get() == this) {
            sInstance.clear();
            sInstance = null;
        }
    }

    /**
     * 调到SDK里面的页面
     */
    public void hummerOpenNativeWeb(String url, String title, Map<String, String> arg,
                                    JSCallback callback) {
        // A non-empty arg map is serialized to JSON and appended as a single ext_info query
        // parameter; arg is also passed to the router unchanged.
        if (!CollectionUtil.isEmpty(arg)) {
            Map<String, String> map = new HashMap<>();
            map.put("ext_info", DidipayCommUtils.mapToJson(arg));
            url = DidipayUrlUtils.appendParams(url, map);
        }
        String finalUrl = url;
        DidipayRouter router = DidipayServiceManger.getRouter();
        // With no router registered, nothing opens and the script callback is never called.
        if (router != null) {
            router.openNativeWeb(this, finalUrl, title, arg,
                                 (code, message, otherInfo) -> {
                                     // The result goes to the script as a map of the numeric code,
                                     // message and otherInfo.
                                     HashMap<String, Object> jsObject =
                                             new HashMap<String, Object>();
                                     jsObject.put("code", code.getCode());
                                     jsObject.put("message", message);
                                     jsObject.put("otherInfo", otherInfo);
                                     if (callback != null) {
                                         callback.call(jsObject);
                                     }
                                 });
        }
    }


    @Override
    public void initHummerRegister(HummerContext hummerContext) {
        // Generated bridge components are registered before the base registration, and the context
        // is kept afterwards for callHummerMethod.
        HummerRegister$$didipay_hummer_bridge
                .registerComponents(hummerContext); // 注册DidipaySdk bridge注解自动生成的RegisterClass
        super.initHummerRegister(hummerContext);

        this.hummerContext = hummerContext;
    }

    @Override
    public void onPageRenderFailed(Exception e) {
        super.onPageRenderFailed(e);

        // Uses "1193", the same id getRavenId returns.
        MFETrackUtil.trackEvent("1193", "tech_ddpsdk_hummer_exception");
        MFETrackUtil
                .trackException("1193", "tech_ddpsdk_hummer_exception", e, null);
    }

    @Override
    public void onPageRenderSucceed(HummerContext hummerContext, JSValue jsPage) {
        super.onPageRenderSucceed(hummerContext, jsPage);
        registerFunction(hummerContext, jsPage);
    }

    @Override
    public void onEvaluateAfter(HummerContext hummerContext, JSValue jsPage) {
        super.onEvaluateAfter(hummerContext, jsPage);
        registerFunction(hummerContext, jsPage);
    }

    @Override
    public void registerFunction(HummerContext hummerContext, JSValue jsPage) {
        if (jsPage != null) {
            this.jsPage = jsPage;
        }
    }

    /**
     * 关闭页面
     */
    public void doClose(int callCode, String message, Map map) {
        // 0→Unknow, 1→Cancel, 2→Success, 3→Fail, and any other value falls back to Unknow; e.g. 7
        // reports Unknow.
        switch (callCode) {
            case 0:
                completeCallBack(DDPSDKCode.DDPSDKCodeUnknow, message, map);
                break;
            case 1:
                completeCallBack(DDPSDKCode.DDPSDKCodeCancel, message, map);
                break;
            case 2:
                completeCallBack(DDPSDKCode.DDPSDKCodeSuccess, message, map);
                break;
            case 3:
                completeCallBack(DDPSDKCode.DDPSDKCodeFail, message, map);
                break;
            default:
                completeCallBack(DDPSDKCode.DDPSDKCodeUnknow, message, map);
                break;
        }
    }

    /**
     * 返回数据给原生
     */
    private void completeCallBack(DDPSDKCode callCode, String message, Map resultMap) {
        // payParams is read only when a callback exists; with no callback, the result is dropped
        // but the page can still close.
        if (completionCallBack != null) {
            DDPSDKAgreementParams agreementParams = payParams.agreementParams;
            // 未要求开通代扣时，不向外吐出 needAgreement 字段
            if (agreementParams == null ||
                    TextUtils.isEmpty(agreementParams.needOpenAgreement)) {
                if (resultMap != null) {
                    resultMap.remove("needAgreement");
                }
            }
            completionCallBack.onComplete(callCode, message, resultMap);
        }

        // The page stays open only when resultMap has keepOpen equal to "1" and usageScene is not
        // 7; for example, keepOpen "1" in scene 7 still finishes.
        if (resultMap != null && resultMap.containsKey("keepOpen")) {
            // 密码框控制键盘，无额外操作
            if (isNeedOpen() && TextUtils
                    .equals((String) resultMap.get("keepOpen"),
                            "1")) {
                return;
            }
        }
        // Avoids a second finish when closing has already begun.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 发送消息给hummer
     */
    public void sendHummerMessage(int code, String message, Map map) {
        // Unlike doClose, sends the result to the script over "hummerMessageSocket" as Gson JSON;
        // it neither reports to the callback nor finishes.
        DidipayWebCallbackModel model = new DidipayWebCallbackModel();
        model.code = getSDKCode(code);
        model.message = message;
        model.resultMap = map;
        String json = new Gson().toJson(model);
        DidipayEventBus.getPublisher().publish("hummerMessageSocket", json);
    }

    /**
     * 状态转换
     */
    private DDPSDKCode getSDKCode(int callCode) {
        // Same numeric mapping as doClose.
        switch (callCode) {
            case 2:
                return DDPSDKCode.DDPSDKCodeSuccess;
            case 1:
                return DDPSDKCode.DDPSDKCodeCancel;
            case 3:
                return DDPSDKCode.DDPSDKCodeFail;
            case 0:
                return DDPSDKCode.DDPSDKCodeUnknow;
            default:
                return DDPSDKCode.DDPSDKCodeUnknow;
        }
    }

    /**
     * 键盘状态监听
     */
    public void showStatus(String message) {
        IObjectOperator jsPage = this.jsPage;
        if (jsPage != null) {
            // Forwards the whole keyboard event JSON string unchanged.
            jsPage.callFunction("showStatus", message);
        }
    }

    @Keep
    public static void closeActivity() {
        // Does nothing if no instance was recorded or it has already been collected.
        if (sInstance != null && sInstance.get() != null) {
            sInstance.get().finish();
        }
    }

    private boolean isNeedOpen() {
        // True for every usageScene except 7.
        return payParams.usageScene != 7;
    }
}
