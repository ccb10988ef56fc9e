/*
 * Runs a fingerprint check for a payment and reports the result through a CompletionCallBack found
 * by the code in the launching Intent. onCreate reads the Intent extras, builds the view model
 * from the auth model, then the view, and keeps a weak static reference that closeActivity uses so
 * closeAllPage can finish this screen. View model states drive handleFingerStatus: success reports
 * a token map, too many failures switch to the password page after one second, and other failures
 * show a message. needCallBack lets finish report Cancel only when no other result was sent.
 */
package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.listenter.FingerprintCallback;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.DidipayPayAuthModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.vm.DidipayFingerprintStatus;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.presenter.impl.DidipayFingerprintViewModel;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.view.widget.DidipayFingerprintView;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.valrelin.function.container.MFEBaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Router(path = "/activity/finger")
@Service(alias = "ALIAS_DIDI_PAY_FINGER", function = IDidiPayTargetActivity.class)
public class DidiFingerVerifyActivity extends MFEBaseActivity implements FingerprintCallback, IDidiPayTargetActivity {

    private DDPSDKVerifyPwdPageParams params;
    private DidipayFingerprintViewModel viewModel;
    private DidipayFingerprintView view;
    private DidipayPageSDK.CompletionCallBack completionCallBack;

    private DidipayAuthCtrlModel model;
    private int callbackCode;
    /**
     * Cleared once a result has been sent or the password page has taken the callback, so finish
     * does not send a second Cancel.
     */
    private boolean needCallBack = true;

    /**
     * Weak, so the static field does not keep a closed screen alive; set in onCreate and cleared
     * in finish.
     */
    private static WeakReference<Activity> sInstance;

    /**
     * Static so closePage can call it by reflection without an instance; it does nothing when no
     * screen is tracked or the reference was collected.
     */
    @Keep
    public static void closeActivity() {
        if (sInstance != null && sInstance.get() != null) {
            sInstance.get().finish();
        }
    }

    /**
     * Sets the cached auth type to 5, creating the auth model if none is cached, then for bioScene
     * 2 reports Cancel, and otherwise passes params and the same callback to the native password
     * page, which then owns the result.
     */
    @MainThread
    @Override
    public void goToPwd() {
        //埋点
        trackEvent("fin_pay_touchface_pas_ck");
        if (DidipayCache.getInstance().getAuthModel() != null) {
            DidipayCache.getInstance().getAuthModel().setAuthType(String.valueOf(5));
        } else {
            DidipayCache.getInstance().setAuthModel(new DidipayPayAuthModel(5));
        }
        if (params.bioScene.equals("2")) {
            completionCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, "", null);
            needCallBack = false;
        } else {
            DidipayPageSDK.verifyPwdNativeWithParams(this, params, completionCallBack);
            needCallBack = false;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClose() {
        //埋点
        trackEvent("fin_pay_touchface_close_ck");
        // needCallBack is still true on this path, so finish reports Cancel to the caller.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because it fills the model that initViewModel receives.
        initData();
        initViewModel(model);
        initView();
        sInstance = new WeakReference<Activity>(this);
    }

    private void initData() {
        params = (DDPSDKVerifyPwdPageParams) getIntent().getSerializableExtra("extraPageParams");
        DidipayCache.getInstance().setPageParams(params); //检测场景所需pageParams
        model = (DidipayAuthCtrlModel) getIntent().getSerializableExtra("extraData");
        callbackCode = getIntent().getIntExtra("extra_callback_code", 0);
        // Zero is the default when the extra is absent and leaves completionCallBack null.
        if (callbackCode != 0) {
            completionCallBack = (DidipayPageSDK.CompletionCallBack) DidipayCallbackManger.getCallBack(callbackCode);
        }
        //网络连接初始化
        DidipayVerifyHttpManager.getInstance().init(this);
    }

    private void initView() {
        view = new DidipayFingerprintView(this);
        view.addListener(this);

        // The view is shown and its display tracked only while the activity is not already
        // finishing.
        if (!isFinishing()) {
            //埋点
            trackEvent("fin_pay_touchface_pay_sw");
            //显示
            setContentView(view);
        }
    }

    private void initViewModel(DidipayAuthCtrlModel model) {
        // The provider is scoped to this activity and the model is added as a lifecycle observer;
        // observing with this owner delivers states only while the screen is active.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DidipayFingerprintViewModel.class);
        viewModel.setParams(model);
        getLifecycle().addObserver(viewModel);
        viewModel.getStateLiveData().observe(this, status -> handleFingerStatus(status));
    }


    private void trackEvent(String eventKey) {
        OmegaUtils.trackBiometricEvent(eventKey, null, DidipayCache.getInstance().getParams());
    }

    private void handleFingerStatus(DidipayFingerprintStatus statue) {
        DDPSDKCode code = statue.getCode();
        switch (code) {
            case DDPSDKCodeSuccess:
                view.verifySuccess();
                DidipayVerifyBaseResponse response = handleStatue(statue);
                // Without response data nothing is reported and the screen stays open.
                if (response != null) {
                    Map<String, String> extInfo = DidipayTransUtil.getExtInfo(response.data);
                    Map<String, String> returnExtInfo = DidipayUrlUtils.addParam(extInfo, "needAgreement", "0");
                    returnExtInfo.put("tokenType", "verifyPwd");
                    String token = returnExtInfo.get("token");
                    // The same token is stored under payPwdToken, token and pay_password_token.
                    returnExtInfo.put("payPwdToken", token);
                    returnExtInfo.put("token", token);
                    returnExtInfo.put("pay_password_token", token);
                            /*增加开通生物识别*/
                    String keepOpen = "0";
                    // keepOpen becomes 1 only when the cache asks to open biometric pay and the
                    // device supports it; keepOpen and auth_type are sent only for bioScene 1 or
                    // 3.
                    if (DidipayCache.getInstance().getIsNeedOpenBiometricPay() && DidipayBiometricUtils.isSupportBiometric(this)) {
                        keepOpen = "1";
                    }
                    if (TextUtils.equals("3", params.bioScene) || TextUtils.equals("1", params.bioScene)) {
                        returnExtInfo.put("keepOpen", keepOpen);
                        if (DidipayCache.getInstance().getAuthModel() != null) {
                            returnExtInfo.put("auth_type", String.valueOf(DidipayCache.getInstance().getAuthModel().getAuthType()));
                        }
                    }
                    completionCallBack.onComplete(DDPSDKCode.DDPSDKCodeSuccess, "验证成功", returnExtInfo);
                    needCallBack = false;
                    if (!isFinishing()) {
                        viewModel.fingerVerifyCancel();
                        finish();
                    }
                }
                break;
            case DDPSDKCodeCancel:
                view.showMessage("验证错误次数过多，请稍后重试");
                // After 1000 ms the flow falls back to the password page, unless the screen has
                // started finishing in the meantime.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            goToPwd();
                        }
                    }
                }, 1000);
                break;

            case DDPSDKCodeFail:

                String msg = statue.getMessage();
                view.showMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null status or empty info; otherwise casts the data entry, which may
     * itself be null.
     */
    private DidipayVerifyBaseResponse handleStatue(DidipayFingerprintStatus status) {
        if (status == null) {
            return null;
        }
        HashMap<String, Object> info = status.getInfo();
        if (info == null || info.size() == 0) {
            return null;
        }
        DidipayVerifyBaseResponse data = (DidipayVerifyBaseResponse) info.get("data");
        return data;
    }

    @Override
    public String getRavenId() {
        return "1193";
    }

    @Override
    public void finish() {
        // Stops verification first, then sends Cancel only if a callback exists and no result was
        // sent.
        if (viewModel != null) {
            viewModel.fingerVerifyCancel();
        }
        if (completionCallBack != null && needCallBack) {
            completionCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, "", null);
        }
        super.finish();

        // Cleared only if the reference still points here, so the reference held for a newer
        // screen is kept.
        if (sInstance != null && sInstance.get() == this) {
            sInstance.clear();
            sInstance = null;
        }
    }

}
