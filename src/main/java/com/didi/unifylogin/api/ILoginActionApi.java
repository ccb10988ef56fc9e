/*
 * Contract for actions that open login-module screens: a plain start, a start for an activity
 * result, or a start with a listener that hears the outcome, plus logging out. LoginActionApi
 * implements it.
 */
package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import com.didi.unifylogin.listener.LoginListeners;
import java.util.Map;

public interface ILoginActionApi {
    void go2Login(Context context);
    void go2LoginForResult(Activity activity, int requestCode);
    void go2LoginForResult(Fragment fragment, int requestCode);
    void go2SetPhone(Context context, LoginListeners.SetCellListener listener);
    void go2VerifyCode(Context context, String cell, Map<String, Object> omegaMap, LoginListeners.VerifyCodeListener listener);
    void go2VerifyPersonalData(Context context, int mfaScene, String verifySessionId, LoginListeners.MultiFactorListener listener);
    void loginOut(Context context);
}
