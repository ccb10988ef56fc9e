/*
 * Static entry points for face authentication: one loads the app source from remote config, and
 * two start the flow. startFaceAuth wraps startFaceAuth2 and turns its code, message and map
 * result into a plain fail or success callback. startFaceAuth2 checks the context, then hands off
 * to the face utility.
 */
package com.didi.didipay;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.util.DidipayFaceUtil;

import java.util.Map;

@Keep
public class DidipayFaceSDK {


    /**
     * 从Apollo获取appSource
     */
    public static void initFaceAuthAppSource(@NonNull Context context) {
        // Despite the NonNull annotation, a null context is rejected at runtime by throwing.
        if (context == null) {
            throw new IllegalArgumentException("DidipayFaceSDK.initFaceAuthAppSource()-> =context不可为空");
        }
        DidipayFaceUtil.getAppSourceFromApollo(context);
    }

    /**
     * 调起人脸认证
     */
    public static void startFaceAuth(@NonNull Context context, @Nullable DDPSDKFaceParams params, @NonNull IFaceCallback callback) {
        startFaceAuth2(context, params, (code, msg, res) -> {
            if (code == DDPSDKCode.DDPSDKCodeFail) {
                if (res == null) {
                    callback.onFail(code.getCode(), msg);
                } else {
                    // When a result map is present, its errCode and errMsg replace the SDK code. A
                    // missing or null errCode becomes 0, and a missing errMsg becomes an empty
                    // string.
                    callback.onFail(res.containsKey("errCode") && res.get("errCode") != null ? (int) res.get("errCode") : 0,
                            res.containsKey("errMsg") ? (String) res.get("errMsg") : "");
                }
            }
            if (code == DDPSDKCode.DDPSDKCodeSuccess) {
                callback.onSuccess();
            }
        });
    }

    @Keep
    public interface IFaceCallback {
        void onFail(int errorCode, String errorMsg);

        void onSuccess();
    }

    @Keep
    public interface IFaceCallback2 {
        void onFail(int errorCode, String errorMsg);

        void onSuccessWithResult(Map<String, String> result);
    }

    /**
     * 调起人脸认证，结果通过callBack返回
     */
    public static void startFaceAuth2(@NonNull Context context, @Nullable DDPSDKFaceParams params, @NonNull DiDiPayCompleteCallBack callBack) {
        // A null context is reported as a failure with a null map rather than thrown.
        // startFaceAuth then reports the fail code's own number and this message.
        if (context == null) {
            if (callBack != null) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "context或callback不可为null", null);
            }
            return;
        }
        DidipayFaceUtil.goToFaceAuth(context, params, callBack);
    }


}
