/*
 * Runs the DiFace face check that the unified login asks for during sign-in and returns its result
 * code. The constructor must run first because it initializes DiFace, and callFaceListener then
 * maps the login's FaceParam onto a DiFaceParam.
 */
package com.didi.express.ps_foundation.login;

import android.content.Context;

import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;

/**
 * 登录时的人脸识别
 */
public class LoginFaceListener implements LoginListeners.FaceListener {
    /**
     * DiFace is initialized once for each listener built, with debug output turned off.
     */
    public LoginFaceListener(Context context) {
        DiFaceConfig diFaceConfig = new DiFaceConfig.Builder()
                .setContext(context)
                .setDebug(false)
                .build();

        DiFace.init(diFaceConfig);
    }

    @Override
    public void callFaceListener(FaceParam company, final LoginListeners.FaceCallback callback) {
        // bizCode, sessionId and token come from the login's FaceParam; company must be non-null
        // because its getters are called without a check.
        final DiFaceParam diFaceParam = new DiFaceParam();
        diFaceParam.setBizCode(company.getBizCode());
        diFaceParam.setSessionId(company.getSessionId());
        diFaceParam.setToken(company.getAccessToken());
        diFaceParam.setData("");

        DiFace.startFaceCheck(diFaceParam, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult result) {
                // Only the numeric code is passed back, and callback is used without a null check.
                callback.onResult(result.getCode());
            }
        });
    }
}
