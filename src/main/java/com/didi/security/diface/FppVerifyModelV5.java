/*
 * Sends the face comparison as a multipart POST. The parameter object is serialized to JSON with
 * Gson, split into query and body maps by HttpParamUtils, and the liveness file is added to the
 * body under "files". The RPC result or IOException is then forwarded to the caller's
 * AbsHttpCallback through HttpUtils' dispatch methods. The nested requester interface fixes the
 * timeouts, content type, serializer and deserializer used for the call.
 */
package com.didi.security.diface;

import android.content.Context;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.fpp.HttpUtils;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 人脸对比model
 */
public class FppVerifyModelV5 {

    /**
     * Appended to ApiUtil.BASE_PATH and passed through OneSdkManager.buildUrl to form the request
     * URL.
     */
    public static final String API_PATH = "/dd_face_blindCompare";

    /**
     * Only the application context is kept, so a request started by an activity does not hold that
     * activity.
     */
    public Context context;

    public FppVerifyModelV5(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * 提交人脸比对请求
     *
     * @param param              比对参数
     * @param file               活体文件
     * @param simpleHttpCallback 结果回调
     */
    public void verify(FppVerifyParamV5 param, File file, final AbsHttpCallback<FppVerifyResultV5> simpleHttpCallback) {
        // A new RPC service is built on every call. Its URL is ApiUtil.BASE_PATH plus API_PATH,
        // passed through OneSdkManager.buildUrl.
        IFppVerifyRequester requester = new RpcServiceFactory(context).newRpcService(IFppVerifyRequester.class, OneSdkManager.buildUrl(ApiUtil.BASE_PATH + API_PATH));
        String objectFd = new Gson().toJson(param);
        Map<String, Object> queryParams = HttpParamUtils.buildQueryParams(objectFd);
        Map<String, Object> bodyParams = HttpParamUtils.buildBodyParams(objectFd);
        // A null body map is replaced with an empty TreeMap so the file entry can still be added.
        // A null file is put as-is.
        if (bodyParams == null) {
            bodyParams = new TreeMap<String, Object>();
        }
        bodyParams.put("files",file);
        // The caller sees results only through HttpUtils.dispatchSuccess and dispatchFailure,
        // which receive the raw data or the IOException.
        requester.submitVerify(queryParams, bodyParams, new RpcService.Callback<FppVerifyResultV5>() {
            @Override
            public void onSuccess(FppVerifyResultV5 data) {
                HttpUtils.dispatchSuccess(simpleHttpCallback, data);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(simpleHttpCallback, e);
            }
        });
    }

    /**
     * Read, write and connect timeouts are each 30 * 1000 = 30000 ms.
     */
    @Timeout(readTimeout = 30 * 1000, writeTimeout = 30 * 1000, connectTimeout = 30 * 1000)
    public interface IFppVerifyRequester extends RpcService {
        /**
         * The multipart boundary is fixed in the content type, and
         * MultiSerializerForAccessSecurity writes the body. The query and body maps are passed to
         * the parameter annotations with an empty name.
         */
        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        @Deserialization(value = GsonDeserializer.class)
        @Serialization(value = MultiSerializerForAccessSecurity.class)
        void submitVerify(@QueryParameter("") Map<String, Object> params, @BodyParameter("") Map<String, Object> bodyParams, Callback<FppVerifyResultV5> callback);
    }
}
