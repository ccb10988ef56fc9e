/*
 * Declares the OCR and vehicle-check calls to the risk gateway as an RPC service: each method
 * posts a JSON body to its own path and hands the reply to a callback on the main thread. Every
 * request passes through BizAccessInterceptor first and is serialized by
 * AccessSecurityGsonSerializer. The two OCR calls read the reply as a plain string, while the VIN
 * and X1 calls parse it with Gson into a typed DoorGodResponse.
 */
package com.didichuxing.security.ocr;

import com.didichuxing.dfbasesdk.http.AccessSecurityGsonSerializer;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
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
import com.didichuxing.security.ocr.doorgod.model.DoorGodResponse;
import com.didichuxing.security.ocr.doorgod.model.VinAnalysisRespResult;
import com.didichuxing.security.ocr.doorgod.model.X1RuleCheckRespResult;

import java.util.Map;

/**
 * The interceptor applies to every method below, so any change to it affects all four endpoints.
 */
@Interception({BizAccessInterceptor.class})
public interface OcrService extends RpcService {
    // Sends the picture data under the body field "dataJson", beside "oneId", "bizCode" and
    // "token". The extra query values arrive as one map under an empty name.
    @Post(contentType = "application/json")
    @Deserialization(StringDeserializer.class)
    @Path("sec/risk-gateway/common/risk_god_get_ocr_sdk")
    @Serialization(AccessSecurityGsonSerializer.class)
    Object getOcrSdk(@BodyParameter("oneId") String oneId, @BodyParameter("bizCode") int bizCode, @BodyParameter("token") String token, @BodyParameter("dataJson") String picture, @QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    // Unlike getOcrSdk, the body is a single map under an empty name, so the caller builds the
    // whole field set.
    @Post(contentType = "application/json")
    @Deserialization(StringDeserializer.class)
    @Path("sec/risk-gateway/common/risk_god_get_ocr_sdk_encrypt")
    @Serialization(AccessSecurityGsonSerializer.class)
    Object getOcrSdkEncrypt(@BodyParameter("") Map<String, Object> dataBody, @QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    // The callback receives a DoorGodResponse parsed by Gson with a VinAnalysisRespResult payload,
    // not a raw string.
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Path("sec/risk-gateway/common/risk_god_vin_analysis_sdk")
    @Serialization(AccessSecurityGsonSerializer.class)
    Object getVinAnalysis(@BodyParameter("") Map<String, Object> dataBody, @QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<DoorGodResponse<VinAnalysisRespResult>> callback);

    // Same request shape as getVinAnalysis, but the reply payload is an X1RuleCheckRespResult.
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Path("sec/risk-gateway/common/risk_god_x1_rule_check_sdk")
    @Serialization(AccessSecurityGsonSerializer.class)
    Object checkX1Rule(@BodyParameter("") Map<String, Object> dataBody, @QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<DoorGodResponse<X1RuleCheckRespResult>> callback);
}
