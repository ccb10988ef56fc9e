/*
 * Uploads captured image files for a session as multipart form data. uploadCapture puts the
 * caller-supplied sc value and the session id into an UploadCaptureParam, splits its JSON into
 * query and body maps, adds each file under its key, and posts through IUploadCaptureRequester.
 * getInstance hands out one lazily created shared instance, though the constructor is also public.
 * Results reach the caller's AbsHttpCallback through HttpUtils.
 */
package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UploadCaptureModel {

    public static final String UPLOAD_SERVICE_NAME = "risk_face_data_burial_capture_push2";
    public Context appContext;
    /**
     * volatile, so the unlocked read in getInstance sees a fully constructed object once another
     * thread has published it.
     */
    public static volatile UploadCaptureModel instance;

    public UploadCaptureModel(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public static UploadCaptureModel getInstance(Context appContext) {
        // Only the first call's context is used, and later calls return the same instance and
        // ignore their argument. The second null check inside the lock stops two racing threads
        // from each building an instance.
        if (instance == null) {
            synchronized (UploadCaptureModel.class) {
                if (instance == null) {
                    instance = new UploadCaptureModel(appContext);
                }
            }
        }
        return instance;
    }

    @Interception(BizAccessInterceptor.class)
    public interface IUploadCaptureRequester extends RpcService {

        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Post(contentType = "multipart/form-data")
        void requestUpload(@QueryParameter("") Map<String, Object> queryParams,
                           @BodyParameter("") Map<String, Object> body,
                           Callback<UploadCaptureResult> callback);
    }

    public void uploadCapture(String sessionId, List<String> keys,
                              List<File> files, String sc,
                              final AbsHttpCallback<UploadCaptureResult> callback) {
        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(appContext);
        final IUploadCaptureRequester iCompareCaptureRequester =
                rpcServiceFactory.newRpcService(IUploadCaptureRequester.class,
                        HttpUtils.buildUrl(UPLOAD_SERVICE_NAME));
        UploadCaptureParam params = new UploadCaptureParam();
        // Unlike the compare flow, no key is generated here. sc comes from the caller and must be
        // set before the JSON is built below.
        params.buildExtra("sc", sc);
        params.sessionId = sessionId;
        final String paramsJson = new Gson().toJson(params);
        final Map<String, Object> queryParamMap = HttpParamUtils.buildQueryParams(paramsJson);
        Map bodyParamMap = HttpParamUtils.buildBodyParams(paramsJson);
        // A null result from buildBodyParams is replaced by an empty TreeMap, so the file puts
        // have a map to fill.
        final Map<String, Object> bodyParamMapFinal = (bodyParamMap != null ? bodyParamMap
                : new TreeMap<String, Object>());

        // When either list is null or the sizes differ, no files are added and nothing is
        // reported. The request is still sent with only the parameters.
        if (keys != null && files != null && keys.size() == files.size()) {
            for (int i = 0; i < keys.size(); ++i) {
                bodyParamMapFinal.put(keys.get(i), files.get(i));
            }
        }

        final long startTime = System.currentTimeMillis();
        iCompareCaptureRequester.requestUpload(queryParamMap, bodyParamMapFinal,
                new RpcService.Callback<UploadCaptureResult>() {
                    @Override
                    public void onSuccess(UploadCaptureResult uploadCaptureResult) {
                        HttpUtils.dispatchSuccess(callback, uploadCaptureResult);
                        final long endTime = System.currentTimeMillis();
                        new StringBuilder()
                                .append("upload consume: ")
                                .append(endTime - startTime)
                                .append("ms");
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Failures arrive only as IOException and are forwarded to the caller
                        // unchanged.
                        HttpUtils.dispatchFailure(callback, e);
                    }
                });
    }
}
