/*
 * Runs a multi-factor verification flow for a user who is already logged in, inside the shared
 * login base activity. It reads the scene and verify session id from the intent and sets the start
 * state, scene and messenger. Results are reported to the multi-factor listener registered in
 * ListenerManager, if there is one.
 */
package com.didi.unifylogin.entrance;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;

import java.util.HashMap;

public class MultiFactorAuthActivity extends AbsLoginBaseActivity {

    /**
     * -1 means the intent carried no "mfa_scene" extra, and onCreate treats that as invalid input.
     */
    private int mfaScene = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read and the session id is stored before super.onCreate, so both are
        // already set when the base class's own setup runs.
        mfaScene = getIntent().getIntExtra("mfa_scene", -1);
        String verifySessionId = getIntent().getStringExtra("verify_session_id");
        LoginStore.getInstance().setVerifySessionId(verifySessionId);
        super.onCreate(savedInstanceState);
        // The flow is rejected if the session id is null or empty, the scene is missing, or no
        // user is logged in.
        if (TextUtil.isEmpty(verifySessionId) || mfaScene == -1 || !OneLoginFacade.getStore().isLoginNow()) {
            if (ListenerManager.getMultiFactorListener() != null) {
                ListenerManager.getMultiFactorListener().onFail(new Exception("illegal params"));
            }
            finish();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("mfa_scene", mfaScene);
        // The scene is added to the analytics map before the call event is sent.
        OneLoginFacade.getConfigApi().addOmegaMap(map);
        new LoginOmegaUtil("pub_passport_mfa_call_bt").send();
    }

    @Override
    public FragmentMessenger getInitMessenger() {
        // Adds the scene and the stored phone number to the base messenger.
        return super.getInitMessenger().setMfaScene(mfaScene).setCell(OneLoginFacade.getStore().getPhone());
    }

    @Override
    public LoginScene getInitScene() {
        return LoginScene.SCENE_MULTI_FACTOR;
    }

    @Override
    public void onCancel() {
        LoginLog.write(TAG + " onCancel");
        if (ListenerManager.getMultiFactorListener() != null) {
            ListenerManager.getMultiFactorListener().onCancel();
        }
    }

    @Override
    public LoginState getInitState() {
        return LoginState.STATE_SELECT_VERIFY_TYPE;
    }

    @Override
    public void onFlowFinish(final int result, FragmentMessenger messenger) {
        LoginLog.write(TAG + " onFlowFinish result: " + result);
        if (result == Activity.RESULT_OK) {
            new LoginOmegaUtil("pub_passport_mfa_success_sw")
                    .add("verify_type", messenger.getVerifyType())
                    .send();
            if (ListenerManager.getMultiFactorListener() != null) {
                ListenerManager.getMultiFactorListener().onSuccess(this);
            }
        } else {
            if (ListenerManager.getMultiFactorListener() != null) {
                ListenerManager.getMultiFactorListener().onFail(new Exception("verify failed"));
            }
        }
        // Waits 2000 ms before setting the result and finishing, after the listener has already
        // been notified; result is final so the Runnable can read it.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(result);
                finish();
            }
        }, 2000);
    }

}
