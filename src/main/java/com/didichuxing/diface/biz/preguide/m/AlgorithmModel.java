/*
 * Sends an algorithm-model update request to the server through the RPC framework. requestUpdate
 * builds the endpoint URL from MODEL_UPDATE_KEY, creates a proxy for the nested interface, derives
 * query parameters from the JSON form of the entries and posts the same entries as the JSON body.
 * The server reply comes back through the caller's callback, and the interface's
 * BizAccessInterceptor wraps the call.
 */
package com.didichuxing.diface.biz.preguide.m;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.diface.utils.HttpUtils;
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
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AlgorithmModel {

    public static final String MODEL_UPDATE_KEY = "dd_face_check_algorithm_model_update";

    public Context context;

    public AlgorithmModel(Context context) {
        // Keeps the application context rather than the one passed in, so the model holds no
        // reference to a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public void requestUpdate(HashMap<String, Object> entries, AbsRpcCallback<NewBaseResult<ModelUpdateResult>, ModelUpdateResult> callback) {

        String url = HttpUtils.buildUrl(MODEL_UPDATE_KEY);

        // A fresh factory and proxy are built on every call; nothing is cached between requests.
        RpcServiceFactory factory = new RpcServiceFactory(context);
        IGuideHttpRequester requester = factory.newRpcService(IGuideHttpRequester.class, url);

        // The query parameters come from the Gson JSON of the same map that is sent as the body.
        Map<String, Object> queryParams = HttpParamUtils.buildQueryParams(new Gson().toJson(entries));
        requester.postUpdate(queryParams, entries, callback);

    }

    /**
     * Declared on the interface, so the interceptor applies to every method in it.
     */
    @Interception(BizAccessInterceptor.class)
    public interface IGuideHttpRequester extends RpcService {
        /**
         * The body is written as JSON by Gson, and the reply is parsed by Gson into
         * NewBaseResult<ModelUpdateResult> for the callback.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void postUpdate(@QueryParameter("") Map<String, Object> queryParameters, @BodyParameter("") Map<String, Object> params, AbsRpcCallback<NewBaseResult<ModelUpdateResult>, ModelUpdateResult> callback);
    }

}
