/*
 * Sends a liveness-failure report. reportFailed creates an IReportFailedRequester for the report
 * service URL, copies the parameter object's JSON into the query map, and posts the same object as
 * a JSON body. The result or IOException is passed to the caller's AbsHttpCallback through
 * HttpUtils.
 */
package com.didichuxing.diface.biz.bioassay.self.M.report_failed;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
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
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class ReportFailedModel {

    public static final String REPORT_SERVICE_NAME = "dd_face_report_living_fail";
    public Context appContext;

    public ReportFailedModel(Context appContext) {
        // Keeps the application context, which each reportFailed call uses to build a new
        // RpcServiceFactory.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * The interceptor is declared on the interface, so it applies to each of its methods, here
     * only requestReport.
     */
    @Interception(BizAccessInterceptor.class)
    public interface IReportFailedRequester extends RpcService {

        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Post(contentType = "application/json")
        void requestReport(@QueryParameter("") Map<String, Object> queryParams,
                           @BodyParameter("") ReportFailedParam params,
                           Callback<ReportFailedResult> callback);
    }

    public void reportFailed(ReportFailedParam params,
                             final AbsHttpCallback<ReportFailedResult> callback) {
        // A new factory and service proxy are created on every call, and nothing is cached between
        // reports.
        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(appContext);
        final IReportFailedRequester iCompareCaptureRequester =
                rpcServiceFactory.newRpcService(IReportFailedRequester.class,
                        HttpUtils.buildUrl(REPORT_SERVICE_NAME));

        // params feeds both parts of the request. Its JSON is split into query parameters here,
        // and the object itself is serialized again by GsonSerializer as the body.
        final Map<String, Object> queryParamMap =
                HttpParamUtils.buildQueryParams(new Gson().toJson(params));

        iCompareCaptureRequester.requestReport(queryParamMap, params,
                new RpcService.Callback<ReportFailedResult>() {
                    @Override
                    public void onSuccess(ReportFailedResult reportFailedResult) {
                        HttpUtils.dispatchSuccess(callback, reportFailedResult);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        HttpUtils.dispatchFailure(callback, e);
                    }
                });
    }
}
