/*
 * Requests authorization for a face SDK from the server. requestAuth builds the URL from AUTH_KEY,
 * creates an RPC proxy for the nested interface, turns the params into JSON to derive query
 * parameters and posts the same map as the JSON body. The raw RPC callback is wrapped so that its
 * success and failure are handed to HttpUtils, which passes them on to the caller's
 * AbsHttpCallback. BizAccessInterceptor on the interface wraps each call.
 */
package com.didichuxing.diface.biz.preguide.m;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.IOException;
import java.util.Map;

public class FppAuthModel {

    public static final String AUTH_KEY = "dd_face_faceplus_sdk_auth";

    public Context context;

    public FppAuthModel(Context context) {
        // Only the application context is stored, so no shorter-lived context is kept.
        this.context = context.getApplicationContext();
    }

    public void requestAuth(Map<String, Object> params, final AbsHttpCallback<FppAuthResult> callback) {
        final String url = HttpUtils.buildUrl(AUTH_KEY);

        RpcServiceFactory factory = new RpcServiceFactory(context);

        IAuthRequester requester = factory.newRpcService(IAuthRequester.class, url);

        // Unlike AlgorithmModel, this uses GsonUtils for the JSON that feeds the query parameters.
        Map<String, Object> queryParams = HttpParamUtils.buildQueryParams(GsonUtils.toJson(params));

        // The anonymous RpcService.Callback adapts the framework callback to the caller's
        // AbsHttpCallback type.
        requester.postAuth(queryParams, params, new RpcService.Callback<FppAuthResult>() {
            @Override
            public void onSuccess(FppAuthResult fppAuthResult) {
                // Success and failure both go through HttpUtils instead of calling the caller's
                // callback directly.
                HttpUtils.dispatchSuccess(callback, fppAuthResult);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }


    /**
     * Applies BizAccessInterceptor to every method declared here.
     */
    @Interception(BizAccessInterceptor.class)
    public interface IAuthRequester extends RpcService {

        /**
         * The reply is parsed by Gson straight into FppAuthResult, with no NewBaseResult wrapper.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void postAuth(@QueryParameter("") Map<String, Object> queryParameters, @BodyParameter("") Map<String, Object> params, Callback<FppAuthResult> callback);

    }

}
