/*
 * Queries the server about the face-verification agreement and records a signature, choosing for
 * each call between a plain and an encrypted endpoint using a remote switch. Both calls add the
 * same extra fields to the param, build the request map, post it through DiFaceService and decrypt
 * the response with a key saved while the map was built. queryKey and signKey are shared state:
 * the build step sets the key that the matching response handler reads, and a later call of the
 * same kind replaces it.
 */
package com.didi.security.diface.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.security.diface.behavior.DiFaceService;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthModel {

    public Context context;
    public static final String UNSIGNED_QUERY_PATH = "/dd_face_auth_query_unsigned";

    public static final String UNSIGNED_QUERY_ENCRYPT_PATH = "/dd_face_auth_query_unsigned_encrypt";

    public static final String SIGN_PATH = "/dd_face_auth_sign";

    public static final String SIGN_ENCRYPT_PATH = "/dd_face_auth_sign_encrypt";
    /**
     * Key generated for the latest encrypted query; the query response handler decrypts with
     * whatever this field holds when the response arrives.
     */
    public byte[] queryKey = null;
    /**
     * Same role as queryKey, for the sign request and its response.
     */
    public byte[] signKey = null;

    public AuthModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public void syncAuth(AuthSynParam param, final AbsHttpCallback<AuthSyncResult> callback) {
        // These keys go into the param's extra JSON, so when encryption is on they are encrypted
        // together with the rest of the param.
        param.buildExtra("q", OneSdkManager.encodeSessionToken());
        param.buildExtra("sdkVersion", OneSdkManager.getSdkVersion());
        param.buildExtra("clientOS", "Android" + WsgSecInfo.getOsVersion());
        final OneSdkParam oneSdkParam = OneSdkManager.getParam();
        if(oneSdkParam != null) {
            param.buildExtra("sessionId", oneSdkParam.oneId);
        }
        param.buildExtra("channel", "1");
        // The map must be built before the response callback runs, because building it creates the
        // signKey that onSuccess decrypts with.
        Map<String, Object> params = buildSyncParams(param);
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        DiFaceService diFaceService = rpcServiceFactory.newRpcService(DiFaceService.class, getSyncUrl());
        diFaceService.postJson(params, null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                String decodeResultStr = ParamsEncryptUtil.decryptResult(s, signKey);
                // An empty decrypted string is reported as failure code 2, separate from transport
                // failures, which use code 1.
                if (TextUtils.isEmpty(decodeResultStr)) {
                    callback.onFailed(2, "server error");
                } else {
                    callback.onSuccess(GsonUtils.fromJson(decodeResultStr, AuthSyncResult.class));
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailed(1,e.getMessage());
            }
        });
    }

     public void queryAuth(AuthCheckParam param, final AbsHttpCallback<AuthResult> callback) {

        param.buildExtra("q", OneSdkManager.encodeSessionToken());
        param.buildExtra("sdkVersion", OneSdkManager.getSdkVersion());
        param.buildExtra("clientOS", "Android" + WsgSecInfo.getOsVersion());
        final OneSdkParam oneSdkParam = OneSdkManager.getParam();
        if(oneSdkParam != null) {
            param.buildExtra("sessionId", oneSdkParam.oneId);
        }
        param.buildExtra("channel", "1");
        Map<String, Object> params = buildQueryParams(param);
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        DiFaceService diFaceService = rpcServiceFactory.newRpcService(DiFaceService.class, getQueryUrl());
        diFaceService.postJson(params, null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                String resultStr = ParamsEncryptUtil.decryptResult(s, queryKey);
                if (TextUtils.isEmpty(resultStr)) {
                    callback.onFailed(2, "server error");
                } else {
                    callback.onSuccess(GsonUtils.fromJson(resultStr, AuthResult.class));
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailed(1, e.getMessage());
            }
        });
    }

    public String getSyncUrl() {
        // buildSyncParams reads the same switch, so the path and the body format agree as long as
        // the switch does not change between the two reads.
        return OneSdkManager.buildUrl(ApiUtil.BASE_PATH + (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString()) ? SIGN_ENCRYPT_PATH : SIGN_PATH));
    }

    public String getQueryUrl() {
        return OneSdkManager.buildUrl(ApiUtil.BASE_PATH + (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString()) ? UNSIGNED_QUERY_ENCRYPT_PATH : UNSIGNED_QUERY_PATH));
    }

    public final Map<String, Object> buildQueryParams(AuthCheckParam param) {
        // With encryption on, the whole param is sent as its JSON encrypted under a fresh key in
        // enReq, with the key itself encrypted in key; with it off, the param's fields are sent as
        // a plain map.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            Map<String, Object> paramsMap = new HashMap<>();
            JSONObject jsonObject = JsonUtils.toJsonObject(param);
            queryKey = Encrypter.generateKey();
            paramsMap.put("enReq", Encrypter.encrypt(jsonObject.toString() ,queryKey ));
            paramsMap.put("key", Encrypter.encryptKey(queryKey));
            return paramsMap;
        } else {
            return JsonUtils.toMap(param);
        }
    }

    public final Map<String, Object> buildSyncParams(AuthSynParam param) {
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            Map<String, Object> params = new HashMap<>();
            JSONObject jsonObject = JsonUtils.toJsonObject(param);
            signKey = Encrypter.generateKey();
            params.put("enReq", Encrypter.encrypt(jsonObject.toString() ,signKey ));
            params.put("key", Encrypter.encryptKey(signKey));
            return params;
        } else {
            return JsonUtils.toMap(param);
        }
    }
}
