/*
 * Hosts the password verification screen as a bottom-anchored page. onCreate reads the verify
 * params from the intent, initialises the reporting utility and subscribes two event bus
 * listeners. It then builds a VerifyPwdPresenter whose view becomes the content, and forwards
 * activity results, back presses and destruction to that presenter. The listeners either open a
 * biometric setup view or report a result through the presenter's completion callback and finish
 * the page. onDestroy unsubscribes them and resets the shared cache.
 */
package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DidipayPayAuthModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.presenter.impl.DidipayBaseVerifyPresenter;
import com.didi.didipay.pay.presenter.impl.VerifyPwdPresenter;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Router(path = "/activity/verify_native")
@Service(alias = "ALIAS_DIDI_PAY_VERIFY_NATIVE",function = IDidiPayTargetActivity.class)
public class DidipayVerifyPwdActivity extends DidipayBottomBaseActivity implements IDidiPayTargetActivity {

    private DDPSDKVerifyPwdPageParams params;
    /**
     * Created in payWithNormalPwd; the lifecycle forwarding methods check it for null before use.
     */
    private DidipayBaseVerifyPresenter verifyPresenter;
    private static WeakReference<Activity> sInstance;

    /**
     * Finishes the live instance, if any.
     */
    @Keep
    public static void closeActivity() {
        if (sInstance != null && sInstance.get() != null) {
            sInstance.get().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.didipay_activity_verify_pwd);
        // On API level 26 the orientation is left unspecified; every other version locks the page
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        params = (DDPSDKVerifyPwdPageParams) getIntent().getSerializableExtra("extraPageParams");
        initRaven();
        // Subscribed with the listener fields, which are final, so that unRegisterEvent in
        // onDestroy removes the same instances.
        registerEvent();
        showVerify();
        sInstance = new WeakReference<>(this);
    }

    private void goToPwd(DidipayPayAuthModel authModel) {
        // Builds the password page first, then stores the given auth model in the shared cache;
        // showVerify passes null.
        payWithNormalPwd(params);
        DidipayCache.getInstance().setAuthModel(authModel);
    }

    private void initRaven() {
        RavenUtils.init(getApplication());
    }

    private void registerEvent() {
        DidipayEventBus.getPublisher().subscribe("show_biometric_view", showBiometricViewListener);
        DidipayEventBus.getPublisher().subscribe("no_open_biometric", mPayCompletion);
    }

    private void showVerify() {
        // Both branches open the normal password page. The supported case goes through goToPwd,
        // which also stores null as the cached auth model.
        if (!DidipayBiometricUtils.isSupportBiometric(this)) {
            payWithNormalPwd(params);
        } else {
            goToPwd(null);
        }
    }

    private void unRegisterEvent() {
        DidipayEventBus.getPublisher().unsubscribe("show_biometric_view", showBiometricViewListener);
        DidipayEventBus.getPublisher().unsubscribe("no_open_biometric", mPayCompletion);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (verifyPresenter != null) {
            verifyPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the presenter is notified.
        super.onBackPressed();
        if (verifyPresenter != null) {
            verifyPresenter.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        unRegisterEvent();
        super.onDestroy();
        // The shared cache is reset after the base teardown, so values cached during this flow are
        // not kept for a later one.
        DidipayCache.getInstance().resetCache();
        if (verifyPresenter != null) {
            verifyPresenter.onDestroy();
        }
        if (sInstance != null && sInstance.get() == this) {
            sInstance.clear();
            sInstance = null;
        }
    }

    private final DidipayEventBus.OnEventListener<DDPSDKCode> mPayCompletion = new DidipayEventBus.OnEventListener<DDPSDKCode>() {
        @Override
        public void onEvent(String key, DDPSDKCode value) {
            HashMap<String, Object> map = new HashMap<>();
            // Handles "no_open_biometric" by forwarding the posted code to the presenter's
            // callback with an empty message and an empty map, then closing the page.
            verifyPresenter.completionCallBack.onComplete(value, "", map);
            finish();
        }
    };

    /**
     * 展示新页面
     */
    private final DidipayEventBus.OnEventListener<Object> showBiometricViewListener = new DidipayEventBus.OnEventListener<Object>() {
        @Override
        public void onEvent(String key, Object o) {
            // Only DDPSDKOpenBiometricViewParams payloads are handled. Before branching, the
            // presenter's callback is replaced by the one registered under p.callbackHashCode.
            if (o instanceof DDPSDKOpenBiometricViewParams) {
                DDPSDKOpenBiometricViewParams p = (DDPSDKOpenBiometricViewParams) o;
                verifyPresenter.completionCallBack = DidipayCallbackManger.getCallBack(p.callbackHashCode);
                // A success value of "1" opens the biometric setup view; any other value reports
                // the fail code with a null map and closes the page.
                if (TextUtils.equals("1", p.success)) {
                    verifyPresenter.showOpenBiometricView();
                } else {
                    verifyPresenter.completionCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "", null);
                    finish();
                }
            }
        }
    };

    public void payWithNormalPwd(DDPSDKVerifyPwdPageParams inputParams) {
        // Bottom gravity is applied before the presenter's view replaces the layout set in
        // onCreate.
        setWindowGravityBottom();
        // A new presenter is built on each call, and its onCreate runs before its view is taken as
        // the content.
        verifyPresenter = new VerifyPwdPresenter(this, inputParams);
        verifyPresenter.onCreate();
        setContentView((View) verifyPresenter.getView());
    }

}
