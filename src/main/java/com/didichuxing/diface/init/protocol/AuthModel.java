/*
 * Sends two authentication requests over the foundation RPC layer: one to the sign endpoint and
 * one to the unsigned-query endpoint. Each public method builds a fresh RPC proxy from one of the
 * nested interfaces, using a URL derived from an endpoint id. It stamps the shared DifaceApi extra
 * string onto the parameter object, then posts that object as a JSON body plus query parameters
 * made from the same object. RPC results and IOExceptions go to HttpUtils, which forwards them to
 * the caller's AbsHttpCallback.
 */
package com.didichuxing.diface.init.protocol;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.diface.utils.DifaceApi;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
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

import java.io.IOException;
import java.util.Map;

/**
 * Auth model
 */
public class AuthModel {

    /**
     * Endpoint ids turned into request URLs by HttpUtils.buildUrl; AUTH_SIGN_ID feeds synAuth and
     * the other feeds checkAuth.
     */
    public static final String AUTH_SIGN_ID = "dd_face_auth_sign";
    public static final String AUTH_QUERY_UNSIGNED_ID = "dd_face_auth_query_unsigned";
    public Context context;

    public AuthModel(Context context){
        // Keeps the application context rather than the one passed in, so the model does not hold
        // on to an Activity; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public void synAuth(AuthSynParam param,final AbsHttpCallback<BaseResult> callback){
        IAuthSynRequester requester = new RpcServiceFactory(context).newRpcService(IAuthSynRequester.class,
                HttpUtils.buildUrl(AUTH_SIGN_ID));
        // The extra must be set before the Gson serialization below, otherwise the query
        // parameters would be built without it; the same object is also sent as the body, so both
        // carry it.
        param.setExtra(DifaceApi.getExtraString());
        // Passing param as the AuthCheckParam body compiles only because AuthSynParam is a subtype
        // of AuthCheckParam.
        requester.postSynAuth(HttpParamUtils.buildQueryParams(new Gson().toJson(param)), param,
                new RpcService.Callback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        HttpUtils.dispatchSuccess(callback, result);
                    }

                    @Override
                    public void onFailure(IOException ioException) {
                        HttpUtils.dispatchFailure(callback, ioException);
                    }
                });
    }

    /**
     * Same flow as synAuth but against the unsigned-query endpoint, with the reply parsed as
     * AuthResult.
     */
    public void checkAuth(AuthCheckParam param,final AbsHttpCallback<AuthResult> callback){
        IAuthCheckRequester requester = new RpcServiceFactory(context).newRpcService(IAuthCheckRequester.class,
                HttpUtils.buildUrl(AUTH_QUERY_UNSIGNED_ID));
        param.setExtra(DifaceApi.getExtraString());
        requester.postAuthCheck(HttpParamUtils.buildQueryParams(new Gson().toJson(param)), param,
                new RpcService.Callback<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult result) {
                        HttpUtils.dispatchSuccess(callback, result);
                    }

                    @Override
                    public void onFailure(IOException ioException) {
                        HttpUtils.dispatchFailure(callback, ioException);
                    }
                });
    }

    /**
     * Every call through this proxy passes through BizAccessInterceptor and is posted as JSON,
     * with Gson used for both the request body and the reply.
     */
    @Interception(BizAccessInterceptor.class)
    public interface IAuthSynRequester extends RpcService {
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void postSynAuth(@QueryParameter("") Map<String, Object> params, @BodyParameter("") AuthCheckParam body,
                         Callback<BaseResult> cb);
    }

    @Interception(BizAccessInterceptor.class)
    public interface IAuthCheckRequester extends RpcService {
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void postAuthCheck(@QueryParameter("") Map<String, Object> params, @BodyParameter("") AuthCheckParam body,
                           Callback<AuthResult> cb);
    }
}
