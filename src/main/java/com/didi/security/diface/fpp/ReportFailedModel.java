/*
 * Sends a failed-liveness report to the server as a JSON POST and passes the outcome to the
 * caller's callback. RpcServiceFactory turns the nested requester interface into a proxy.
 * reportFailed builds the endpoint from the base path and reportFailPath, derives query parameters
 * from param's JSON, and posts the same param as the body. Success and IOException results go
 * through HttpUtils, so the caller only sees AbsHttpCallback events.
 */
package com.didi.security.diface.fpp;

import android.content.Context;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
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
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class ReportFailedModel {
    public Context context;
    public static final String reportFailPath = "dd_face_report_living_fail";

    /**
     * Every call made through this interface passes through BizAccessInterceptor before it is
     * sent.
     */
    @Interception(BizAccessInterceptor.class)
    public interface IReportFailedRequester extends RpcService {

        @Post(contentType = "application/json")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        void postReport(@QueryParameter("") Map<String, Object> paramMaps,
                        @BodyParameter("") ReportFailedParam param,
                        Callback<ReportFailedResult> callback);
    }

    public ReportFailedModel(Context context) {
        // Storing the application context means a model that outlives an Activity does not keep
        // that Activity reachable.
        this.context = context.getApplicationContext();
    }

    public void reportFailed(ReportFailedParam param, AbsHttpCallback<ReportFailedResult> callback) {
        // A new factory and proxy are created on every call, so nothing is shared between two
        // reports.
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        String url = ApiUtil.BASE_PATH + "/" + reportFailPath;
        url = OneSdkManager.buildUrl(url);
        IReportFailedRequester requester = rpcServiceFactory.newRpcService(IReportFailedRequester.class, url);
        // The query map is built from param's JSON, the same object that is posted as the body.
        Map<String, Object> queryMap = HttpParamUtils.buildQueryParams(new Gson().toJson(param));
        requester.postReport(queryMap, param, new RpcService.Callback<ReportFailedResult>() {
            @Override
            public void onSuccess(ReportFailedResult result) {
                HttpUtils.handleSuccess(callback, result);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.handleFailure(callback, e);
            }
        });

    }
}
