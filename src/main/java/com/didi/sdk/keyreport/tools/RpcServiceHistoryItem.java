/*
 * Declares the one request that loads a history report's type config, routed through
 * UrlRpcInterceptorV2 and parsed by GsonDeserializer into ReportedItemDetail.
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
import com.didi.sdk.keyreport.unity.fromserver.ReportedItemDetail;

import java.util.HashMap;

/** The report type config of a report in the history list, to add more information to it. */
@Interception(UrlRpcInterceptorV2.class)
public interface RpcServiceHistoryItem extends RpcService {
    @Path("/event/report/filling")
    @Deserialization(GsonDeserializer.class)
    Object fetchHistoryItem(@QueryParameter("") HashMap<String, Object> params,
                            @TargetThread(ThreadType.MAIN) RpcService.Callback<ReportedItemDetail> callback);
}
