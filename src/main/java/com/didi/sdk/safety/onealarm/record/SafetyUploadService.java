/*
 * Uploads audio recordings as multipart form posts and sends a recording-permission request to a
 * remote endpoint. auth builds an RPC client from the given context and sends the login token. On
 * a JSON reply whose errno is 0, it sets the shared static RecordConfig.RECORD_AUTH to true. post
 * builds a client from the SafetyManager singleton's context on each call and uploads the params
 * map. It then reports to the UploadService callback: a non-empty body is parsed into an
 * UploadResponse for onSuccess, while an empty body or an I/O failure becomes onFailed.
 */
package com.didi.sdk.safety.onealarm.record;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.audiorecorder.model.UploadResponse;
import com.didi.sdk.audiorecorder.net.UploadService;
import com.didi.sdk.safety.manager.SafetyManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class SafetyUploadService implements UploadService {

    /**
     * GET contract for the permission call; the token, flag and app id go as query parameters, and
     * the reply comes back as a raw string to be parsed by the caller.
     */
    public interface IRecordAuth extends RpcService {
        @Get
        @Path("/safe/setRecordAuth")
        @Serialization(GsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        void setRecordAuth(@QueryParameter("token") String token,
                           @QueryParameter("recordAuth") int recordAuth,
                           @QueryParameter("appid") int appid,
                           RpcService.Callback<String> callback);
    }

    /**
     * POST contract whose body is the whole params map, written by MultipartSerializer; the reply
     * is kept as a raw string.
     */
    public interface IAudioRecordService extends RpcService {

        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(StringDeserializer.class)
        void uploadAudioRecord(@BodyParameter("") Map<String, Object> params, RpcService.Callback<String> callback);
    }

    /**
     * A null context returns without a request and leaves RECORD_AUTH as it was. The request is
     * asynchronous, so the flag can still be false when this returns.
     */
    public static void auth(Context context) {
        if (context == null) {
            return;
        }
        RpcServiceFactory rpcFactory = new RpcServiceFactory(context);
        rpcFactory.newRpcService(IRecordAuth.class, "https://common.service.example").setRecordAuth(OneLoginFacade.getStore().getToken(), 1, 10000,
                new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Only an errno of 0 changes the flag; any other errno, an empty body or a
                        // null parse leaves it untouched.
                        if (!TextUtils.isEmpty(response)) {
                            RecordAuthResponse recordAuthResponse = new Gson().fromJson(response, RecordAuthResponse.class);
                            if (recordAuthResponse != null) {
                                if (recordAuthResponse.errno == 0) {
                                    RecordConfig.RECORD_AUTH = true;
                                }
                            }
                        }
                    }

                    // Network errors are dropped here: nothing retries and the flag stays as it
                    // was.
                    @Override
                    public void onFailure(IOException e) {
                    }
                });
    }

    @Override
    public void post(final String url, Map<String, Object> params, final UploadService.Callback callback) {
        // A new factory is built for every upload, using whatever context the SafetyManager
        // singleton holds at call time.
        RpcServiceFactory rpcFactory = new RpcServiceFactory(SafetyManager.getInstance().getContext());
        rpcFactory.newRpcService(IAudioRecordService.class, url).uploadAudioRecord(params, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    // An empty body is passed on as onFailed.
                    if (!TextUtils.isEmpty(response)) {
                        // No error field is checked, so a server reply that reports an error still
                        // reaches onSuccess.
                        UploadResponse uploadResponse = new Gson().fromJson(response, UploadResponse.class);
                        callback.onSuccess(uploadResponse);
                    } else {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                // With a null callback, both the outcome and the exception are discarded.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
