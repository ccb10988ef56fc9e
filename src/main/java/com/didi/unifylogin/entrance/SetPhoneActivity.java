/*
 * Activity that picks its starting login scene, state and messenger from two intent extras, then
 * reports the flow's outcome to the set-cell listener held in ListenerManager. A non-empty
 * encrypted cell starts a retrieve flow at the confirm-phone state. Otherwise it starts the
 * set-phone flow, optionally behind a pre page. On success the store is cleared and the new cell
 * saved before a delayed callback and finish.
 */
package com.didi.unifylogin.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;

/**
 * 改绑手机号入口Activity
 */
public class SetPhoneActivity extends AbsLoginBaseActivity {

    /**
     * Masked cell handed to the messenger as temp data; used only when encryptedCell is non-empty.
     */
    private String desensitizedCell;
    private String encryptedCell;

    @Override
    public LoginScene getInitScene() {
        // A non-empty encrypted cell selects the retrieve scene; null or empty falls through to
        // set-phone.
        if (!TextUtils.isEmpty(encryptedCell)) {
            return LoginScene.SCENE_RETRIEVE;
        }
        return LoginScene.SCENE_SET_PHONE;
    }

    @Override
    public LoginState getInitState() {
        if (!TextUtils.isEmpty(encryptedCell)) {
            return LoginState.STATE_CONFIRM_PHONE;
        }
        // Without an encrypted cell, the preferred config decides whether a pre page comes before
        // entering the new phone.
        if (LoginPreferredConfig.isNeedPrePage()) {
            return LoginState.STATE_PRE_SET_CELL;
        }
        return LoginState.STATE_NEW_PHONE;
    }

    @Override
    public FragmentMessenger getInitMessenger() {
        if (!TextUtils.isEmpty(encryptedCell)) {
            return super.getInitMessenger().setTempData(desensitizedCell).setEncryptedCell(encryptedCell);
        }
        return super.getInitMessenger();
    }

    @Override
    public void onCancel() {
        LoginLog.write(TAG + " onCancel");
        if (ListenerManager.getSetCellListener() != null) {
            ListenerManager.getSetCellListener().onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both extras are read before super.onCreate so the init getters see them if the base
        // setup calls them.
        desensitizedCell = getIntent().getStringExtra("desensitizedCell");
        encryptedCell = getIntent().getStringExtra("encryptedCell");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener so it does not outlive this activity.
        ListenerManager.setSetCellListener(null);
    }

    @Override
    public void onFlowFinish(final int result, FragmentMessenger fragmentMessenger) {
        LoginLog.write(TAG + " onFlowFinish result: " + result);
        // -1 equals Activity.RESULT_OK; any other result is reported to the listener as a cancel.
        if (result == -1) {
            // Runs the store's logout cleanup first, then saves the new cell taken from the
            // messenger.
            LoginStore.getInstance().loginOutClean();
            LoginStore.getInstance().setAndSavePhone(fragmentMessenger.getNewCell());
            BaseViewUtil.showShortWarning(getApplicationContext(), getString(R.string.login_unify_set_cell_success));
            // Listener callback and finish wait 2000 ms, while the success warning shows; the
            // tracking event below is sent at once.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ListenerManager.getSetCellListener() != null) {
                        ListenerManager.getSetCellListener().onSuccess(SetPhoneActivity.this);
                    }
                    // Passes the same result, -1, back to the calling activity.
                    SetPhoneActivity.this.setResult(result);
                    finish();
                }
            }, 2000);
            new LoginOmegaUtil("tone_p_x_phoechge_sc").send();
        } else {
            if (ListenerManager.getSetCellListener() != null) {
                ListenerManager.getSetCellListener().onCancel();
            }
            setResult(result);
            finish();
        }
    }
}
