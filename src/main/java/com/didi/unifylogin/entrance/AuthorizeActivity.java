/*
 * Opens a QR-code authorization flow: takes the first qr_code_sign query parameter from the
 * launching intent's data URI, gives it to the base login flow as temp data, and starts that flow
 * in the QR-confirm state. Without intent data the activity finishes at once.
 */
package com.didi.unifylogin.entrance;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;

import java.util.List;

/**
 * 扫描二维码进行授权的Activity
 */
public class AuthorizeActivity extends AbsLoginBaseActivity {

    private String codeSign;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            LoginLog.write(TAG + " intent data: " + intent.getData());
            // Only the first value is kept; if the parameter is absent codeSign stays null.
            List<String> qr_code_sign = intent.getData().getQueryParameters("qr_code_sign");
            if (qr_code_sign != null && qr_code_sign.size() > 0) {
                codeSign = qr_code_sign.get(0);
            }
            super.onCreate(savedInstanceState);
        } else {
            // super.onCreate still runs before finish, as an Activity must call through to it.
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    @Override
    public void onCancel() {
        /*do nothing*/
    }

    @Override
    public FragmentMessenger getInitMessenger() {
        // The sign, possibly null, is attached to the base messenger.
        return super.getInitMessenger().setTempData(codeSign);
    }

    @Override
    public LoginState getInitState() {
        return LoginState.STATE_CONFIRM_QRC;
    }

    @Override
    public LoginScene getInitScene() {
        return LoginScene.SCENE_UNDEFINED;
    }

    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        // Closes whatever the result.
        LoginLog.write(TAG + " onFlowFinish result: " + result);
        finish();
    }
}
