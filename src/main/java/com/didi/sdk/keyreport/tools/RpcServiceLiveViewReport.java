/*
 * Declares the one request that sends live-view feedback, routed through UrlRpcInterceptorV2; the
 * answer is parsed by GsonDeserializer into LiveViewReportResult.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didi.sdk.keyreport.unity.fromserver.LiveViewReportResult;

import java.util.Map;

/** The user's feedback on a live-view (street) picture. */
@Interception(UrlRpcInterceptorV2.class)
public interface RpcServiceLiveViewReport extends RpcService {
    /**
     * Sends two maps: params as query parameters and body as the POST body, which GsonSerializer
     * writes as JSON; the callback is marked for the main thread. It takes plain Map where the
     * sibling services take HashMap.
     */
    @Path("/liveview/report")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object reportLiveView(@QueryParameter("") Map<String, Object> params, @BodyParameter("") Map<String, Object> body,
                          @TargetThread(ThreadType.MAIN) RpcService.Callback<LiveViewReportResult> callback);
}
