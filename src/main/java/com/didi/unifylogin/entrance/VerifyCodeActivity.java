/*
 * Runs the code-entry step of the login flow for the phone number passed in the "cell" extra, and
 * reports the outcome to the single verify-code listener held in ListenerManager. The base
 * activity reads the scene, state and messenger from the getInit methods to start the flow. The
 * lifecycle overrides pass creation and destruction on to the listener, and onFlowFinish or
 * onCancel report success or failure. Each listener call is skipped when no listener is
 * registered.
 */
package com.didi.unifylogin.entrance;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;

/** Checks a code sent to a given phone number for a host (e.g. before changing a number). */
public class VerifyCodeActivity extends AbsLoginBaseActivity {
    @Override
    public LoginScene getInitScene() {
        return LoginScene.SCENE_VERIFY_CODE;
    }

    @Override
    public LoginState getInitState() {
        return LoginState.STATE_CODE;
    }

    @Override
    public FragmentMessenger getInitMessenger() {
        // The messenger's cell comes from the launching intent, and getStringExtra yields null
        // when the launcher did not set the extra.
        return super.getInitMessenger().setCell(getIntent().getStringExtra("cell"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ListenerManager.getVerifyCodeListener() != null) {
            ListenerManager.getVerifyCodeListener().onActivityCreated(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ListenerManager.getVerifyCodeListener() != null) {
            ListenerManager.getVerifyCodeListener().onActivityDestroy();
        }
    }

    @Override
    public void onCancel() {
        if (ListenerManager.getVerifyCodeListener() != null) {
            ListenerManager.getVerifyCodeListener().onFail();
        }
    }

    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        if (ListenerManager.getVerifyCodeListener() != null) {
            if (result == Activity.RESULT_OK) {
                // On success the listener gets the token from LoginStore and the country code
                // joined directly to the cell, so "+86" and "1234" give "+861234".
                ListenerManager.getVerifyCodeListener().onSuccess(this, LoginStore.getInstance().getToken(),
                        LoginStore.getInstance().getCountryCode() + messenger.getCell());
            } else {
                ListenerManager.getVerifyCodeListener().onFail();
            }
        }
        // The result is set and the activity finished whether or not a listener exists, so whoever
        // started the activity always gets the result code.
        setResult(result);
        finish();
    }
}
