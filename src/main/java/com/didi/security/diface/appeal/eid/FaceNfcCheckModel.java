/*
 * Sends an eID appeal check to the server and reports a parsed SubmitResult or an error code
 * through the caller's callback. The constructor picks the plain or encrypted endpoint from the
 * face encryption switch and stores the full URL. submitAppeal creates a fresh key for each call,
 * uses it to protect the request when encryption is on, and uses it to decrypt the reply in both
 * modes. Each call builds its own RPC service, so only the context and the endpoint are kept
 * between calls.
 */
package com.didi.security.diface.appeal.eid;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.appeal.model.EidAppealSubmitParam;
import com.didi.security.diface.appeal.model.SubmitResult;
import com.didi.security.diface.behavior.DiFaceService;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FaceNfcCheckModel {

    /**
     * Endpoint names appended to the API base path; the _encrypt variant is chosen when encryption
     * is on at construction time.
     */
    public static final String CHECK_ENDPOINT = "dd_face_eid_appeal_check_v3";
    public static final String ENCRYPTED_CHECK_ENDPOINT = "dd_face_eid_appeal_check_v3_encrypt";
    public Context appContext;
    public String endpointName;
    public String requestUrl;

    public String getEndpointName() {
        return endpointName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Only the application context is kept, so the model holds no reference to the calling
     * activity.
     */
    public FaceNfcCheckModel(Context context) {
        appContext = context.getApplicationContext();
        endpointName = ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())
                ? ENCRYPTED_CHECK_ENDPOINT : CHECK_ENDPOINT;
        requestUrl = OneSdkManager.buildUrl(ApiUtil.BASE_PATH + "/" + endpointName);
    }

    public void submitAppeal(EidAppealSubmitParam param, byte[] imageData,
                             final AbsHttpCallback<SubmitResult> callback) {

        // 生成密钥sc
        final byte[] key = Encrypter.generateKey();
        // The wrapped key is added to the parameters as the "sc" extra, and it must be added
        // before toJson below to end up in the serialized JSON.
        param.buildExtra("sc", Encrypter.encryptKey(key));

        // json string
        String jsonString = new Gson().toJson(param);

        // map for business params
        Map<String, Object> fieldMap = HttpParamUtils.buildQueryParams(jsonString);

        // request body, encrypted when enabled
        Map bodyMap = null;
        // The encryption switch is read again on each call. When it is on, the body carries only
        // the encrypted JSON under "enReq" plus the wrapped key; when it is off, the JSON is split
        // into plain body fields.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            bodyMap = new HashMap<>();
            bodyMap.put("enReq", Encrypter.encrypt(jsonString, key));
            bodyMap.put("key", Encrypter.encryptKey(key));
        } else {
            bodyMap = HttpParamUtils.buildBodyParams(jsonString);
        }

        RpcServiceFactory factory = new RpcServiceFactory(appContext);
        final DiFaceService rpcService = factory.newRpcService(DiFaceService.class, requestUrl);
        rpcService.postMultipart(fieldMap, bodyMap, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String jsonResult) {
                // 通过密钥sc所加密的报文
                String decrypted = ParamsEncryptUtil.decryptResult(jsonResult, key);
                // The reply is decrypted with this call's key, and an empty result is reported as
                // code 2 with "server error".
                if (TextUtils.isEmpty(decrypted)) {
                    callback.onFailed(2, "server error");
                } else {
                    callback.onSuccess((SubmitResult) GsonUtils.fromJson(decrypted, SubmitResult.class));
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Transport failures are reported as code 1 with the exception message, kept
                // separate from code 2 for an empty reply.
                callback.onFailed(1, e.getMessage());
            }
        });
    }
}
