/*
 * Connects the login SDK's face-check hook to the DiFace library. The constructor builds a
 * DiFaceConfig from the context and passes it to DiFace.e. Each check request then copies the
 * SDK's FaceParam into a DiFaceParam and hands the result back to the SDK callback.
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
    public LoginFaceListener(Context context) {
        DiFaceConfig diFaceConfig = new DiFaceConfig.Builder()
                .b(context)
                .c(false)
                .a();

        DiFace.e(diFaceConfig);
    }

    @Override
    public void callFaceListener(FaceParam company, final LoginListeners.FaceCallback callback) {
        // A fresh DiFaceParam is built per request, filled from this request's bizCode, sessionId
        // and accessToken. D gets an empty string.
        final DiFaceParam diFaceParam = new DiFaceParam();
        diFaceParam.x(company.getBizCode());
        diFaceParam.P(company.getSessionId());
        diFaceParam.R(company.getAccessToken());
        diFaceParam.D("");

        DiFace.h(diFaceParam, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult result) {
                // Forwards result.b() unchanged to the login SDK's FaceCallback.
                callback.onResult(result.b());
            }
        });
    }
}
