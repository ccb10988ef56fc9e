/*
 * RPC interface for the two mask-flow calls, resolved against the base URL that HttpRequester
 * supplies. postGuide sends string fields as JSON, and postVerify uploads the best image as
 * multipart form data. Both are signed by the interface-level SignerRpcInterceptor and both add
 * the security-access and wsgenv interceptors. Both carry a Retry value of 2, and the callbacks
 * are delivered on the main thread.
 */
package com.didichuxing.diface.gauze.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.diface.core.SecurityCheckWsgenvInterceptor;
import com.didichuxing.diface.gauze.http.data.GauzeCompareResult;
import com.didichuxing.diface.gauze.http.data.GauzeGuideResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

/**
 * Applies signing to both methods, on top of the interceptors that each method declares.
 */
@Interception(SignerRpcInterceptor.class)
public interface IGauzeRequester extends RpcService {

    /**
     * The five string fields form the JSON body through Gson, and the reply is parsed into
     * NewBaseResult<GauzeGuideResult>.
     */
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Interception({SecurityAccessWsgInterceptor.class, SecurityCheckWsgenvInterceptor.class})
    @Path("/dd_mask_guide")
    @Retry(2)
    void postGuide(@BodyParameter("sessionId") String sessionId,
                   @BodyParameter("token") String token,
                   @BodyParameter("sdkVersion") String sdkVersion,
                   @BodyParameter("data") String data,
                   @BodyParameter("extra") String extra,
                   @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GauzeGuideResult>, GauzeGuideResult> callback);

    /**
     * The multipart body is built by MultiSerializerForAccessSecurity, with the JPEG as the
     * bestImg part, and the reply is still parsed by Gson.
     */
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(GsonDeserializer.class)
    @Interception({SecurityAccessWsgInterceptor.class, SecurityCheckWsgenvInterceptor.class})
    @Path("/dd_mask_verify")
    @Retry(2)
    void postVerify(@BodyParameter("sessionId") String sessionId,
                    @BodyParameter("token") String token,
                    @BodyParameter("bestImg") MultiSerializerForAccessSecurity.MemJpg bestImg,
                    @BodyParameter("extra") String extra,
                    @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GauzeCompareResult>, GauzeCompareResult> callback);

}
