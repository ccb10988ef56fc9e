/*
 * Declares the HTTP calls for reverse geocoding, report history by order and report upload, which
 * the RPC framework implements from the annotations. Every call goes through RootCATransporter and
 * UrlRpcInterceptorV2, both set on the interface, and all four deliver their callback on the main
 * thread.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.keyreport.unity.ReverseResult;
import com.didi.sdk.keyreport.unity.fromserver.HistoryCountResult;
import com.didi.sdk.keyreport.unity.fromserver.HistoryOrderResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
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
import com.didichuxing.foundation.rpc.annotation.Transportation;

import java.io.File;
import java.util.HashMap;

@Transportation(RootCATransporter.class)
@Interception(UrlRpcInterceptorV2.class)
public interface RpcServiceReport extends RpcService {
    /**
     * The params map is bound as a query parameter with GSON serialisation, and the reply is read
     * as ReverseResult.
     */
    @Path("/reversegeotop")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object fetchReverseLocation(@QueryParameter("") HashMap<String, Object> params,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<ReverseResult> callback);

    /**
     * The params map is bound as a query parameter and the order string as a body parameter; the
     * reply is read as HistoryOrderResult.
     */
    @Get()
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getReportHistoryByOrder(@QueryParameter("") HashMap<String, Object> params,
            @BodyParameter("") String order, @TargetThread(ThreadType.MAIN) RpcService.Callback<HistoryOrderResult>
            callback);

    /**
     * Same parameter layout as getReportHistoryByOrder, but the reply is read as
     * HistoryCountResult.
     */
    @Get()
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getReportHistoryCountByOrder(@QueryParameter("") HashMap<String, Object> params,
            @BodyParameter("") String order, @TargetThread(ThreadType.MAIN) RpcService.Callback<HistoryCountResult> callback);

    /**
     * Multipart upload called from ReportUtil. The query map carries the report fields, while the
     * screenshot, gallery image and audio go as the piccontent, photocontent and audiocontent
     * parts, with speech and debug text beside them; any file the caller leaves null is passed as
     * null.
     */
    @Post(contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object reportImplement(@QueryParameter("") HashMap<String, Object> params, @BodyParameter("") String broadCastName,
                           @BodyParameter("piccontent") File poiImage, @BodyParameter("photocontent") File galleryImage,
                           @BodyParameter("audiocontent") File audio, @BodyParameter("speechcontent") String speech,
                           @BodyParameter("debugcontent") String debugInfo,
                           @TargetThread(ThreadType.MAIN) RpcService.Callback<ReportResult> callback);
}
