/*
 * Starts the login module's activities for the host. Methods that take a listener store it in
 * ListenerManager first and only then start the activity, so it is already in place when the
 * screen runs. Inputs such as the phone number, MFA scene and session id travel as Intent extras.
 * A start from a non-Activity context gets FLAG_ACTIVITY_NEW_TASK added.
 */
package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.didi.unifylogin.entrance.MultiFactorAuthActivity;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.entrance.SetPhoneActivity;
import com.didi.unifylogin.entrance.VerifyCodeActivity;
import com.didi.unifylogin.externalfunction.LoginOutManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import java.util.Map;

public class LoginActionApi implements ILoginActionApi {

    /**
     * Builds an explicit Intent for cls. Android needs FLAG_ACTIVITY_NEW_TASK to start an activity
     * from a non-Activity context, such as the application context, so the flag is added only in
     * that case.
     */
    private static Intent intent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void go2Login(Context context) {
        context.startActivity(intent(context, OneLoginActivity.class));
    }

    @Override
    public void go2LoginForResult(Activity activity, int requestCode) {
        // No NEW_TASK check is needed because an Activity always starts this one. The result comes
        // back to that Activity's onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, OneLoginActivity.class), requestCode);
    }

    @Override
    public void go2LoginForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), OneLoginActivity.class), requestCode);
    }

    @Override
    public void go2SetPhone(Context context, LoginListeners.SetCellListener listener) {
        // The listener is stored before SetPhoneActivity starts, so it is set by the time the
        // screen can report.
        ListenerManager.setSetCellListener(listener);
        context.startActivity(intent(context, SetPhoneActivity.class));
    }

    @Override
    public void go2VerifyCode(Context context, String cell, Map<String, Object> omegaMap, LoginListeners.VerifyCodeListener listener) {
        ListenerManager.setVerifyCodeListener(listener);
        // The omegaMap entries merge into the global LoginPreferredConfig map and stay there after
        // this flow ends. A null map is ignored.
        LoginPreferredConfig.addOmegaMap(omegaMap);
        context.startActivity(intent(context, VerifyCodeActivity.class).putExtra("cell", cell));
    }

    @Override
    public void go2VerifyPersonalData(Context context, int mfaScene, String verifySessionId, LoginListeners.MultiFactorListener listener) {
        ListenerManager.setMultiFactorListener(listener);
        context.startActivity(intent(context, MultiFactorAuthActivity.class)
                .putExtra("mfa_scene", mfaScene).putExtra("verify_session_id", verifySessionId));
    }

    @Override
    public void loginOut(Context context) {
        // No LoginOutManager is kept in this class; each logout makes its own.
        new LoginOutManager().loginOut(context);
    }
}
