/*
 * Requests a face-liveness SDK license from the server and hands the decoded result to the
 * caller's callback. The endpoint is picked on each call from whether encryption is enabled for
 * the face business type. A fresh key encrypts the request body, and the success callback decrypts
 * the response with that same key. Transport failures report code 1 and an empty decrypted
 * response reports code 2.
 */
package com.didi.security.diface.fpp;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.behavior.DiFaceService;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.Map;

public class FppAuthModel {

    public Context context;

    // 授权接口
    public static final String AUTH_PATH ="/sec/risk-gateway/common/dd_face_faceplus_sdk_auth";

    // 加密授权接口
    public static final String AUTH_ENCRYPT_PATH ="/sec/risk-gateway/common/dd_face_faceplus_sdk_auth_encrypt";

    public FppAuthModel(Context context) {
        // Only the application context is kept, so the RPC factory built in each request does not
        // tie this model to the passed-in component.
        this.context = context.getApplicationContext();
    }

    public void requestAuth(Map<String, Object> parameters, final AbsHttpCallback<FppAuthResult> callback) {
        DiFaceService diFaceService = (new RpcServiceFactory(context)).newRpcService(
                DiFaceService.class,OneSdkManager
                        .buildUrl(ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString()) ?
                                AUTH_ENCRYPT_PATH : AUTH_PATH));
        // Log parameters are built from the plain JSON of the parameters and sent next to the
        // encrypted body.
        Map<String, Object> logInfo = HttpParamUtils.buildQueryParams(GsonUtils.toJson(parameters));
        // The key is final so the anonymous callback below can decrypt the reply with the same key
        // that encrypted this request.
        final byte[] key = Encrypter.generateKey();
        Map<String, Object> body = ParamsEncryptUtil.encryptParams(parameters, key);
        diFaceService.postJson(body, logInfo, new RpcService.Callback<String>() {

            @Override
            public void onSuccess(String s) {
                String decryptData = ParamsEncryptUtil.decryptResult(s, key);
                // A null or empty decrypt result is reported as failure code 2 instead of being
                // parsed into a result.
                if (TextUtils.isEmpty(decryptData)) {
                    callback.onFailed(2, "server error");
                    return;
                }
                callback.onSuccess(GsonUtils.fromJson(decryptData, FppAuthResult.class));
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailed(1, e.getMessage());
            }
        });
    }

}
