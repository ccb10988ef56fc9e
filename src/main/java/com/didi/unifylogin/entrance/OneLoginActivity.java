/*
 * Sign-in flow activity starting in the login scene. It turns the flow's end into listener calls:
 * success passes the stored token to each login listener, and anything else is reported as a
 * cancel.
 */
package com.didi.unifylogin.entrance;

import android.app.Activity;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;

/** The sign-in flow: phone number (after the new-user guide when the half-screen login is on), then the code sent to it. */
public class OneLoginActivity extends AbsLoginBaseActivity {
    @Override
    public LoginScene getInitScene() {
        return LoginScene.SCENE_LOGIN;
    }

    @Override
    public LoginState getInitState() {
        // With the half-screen login on, the flow opens on the new-user guide page.
        return LoginPreferredConfig.isEnableHalfScreenLogin() ? LoginState.STATE_NEW_USER_GUIDE : LoginState.STATE_INPUT_PHONE;
    }

    @Override
    public void onCancel() {
        LoginLog.write(TAG + " onCancel");
        // Also runs from onBackPressed, when no page is left to pop.
        for (LoginListeners.LoginListener listener : ListenerManager.getLoginListeners()) {
            listener.onCancel();
        }
    }

    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        LoginLog.write(TAG + " onFlowFinish result: " + result);
        if (result == Activity.RESULT_OK) {
            new LoginOmegaUtil("tone_p_x_login_success_sw").send();
            // Read from the store, where handToken or goFillNextInfo saved it just before calling
            // onFlowFinish.
            String token = LoginStore.getInstance().getToken();
            for (LoginListeners.LoginListener listener : ListenerManager.getLoginListeners()) {
                listener.onSuccess(this, token);
            }
        } else {
            // Any result other than RESULT_OK, not only RESULT_CANCELED, is treated as a cancel.
            onCancel();
        }
        // The same result code is set on the activity before it closes.
        setResult(result);
        finish();
    }
}
