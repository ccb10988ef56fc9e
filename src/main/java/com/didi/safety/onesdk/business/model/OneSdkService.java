/*
 * Declares the RPC calls used to post requests and uploads, and the annotations tell the RPC
 * framework how to build each call. Every method takes a body map and a query map, and delivers
 * the response as a raw String through a Callback on the main thread. The methods differ in body
 * format (multipart or JSON), in which interceptors they name, and in whether 30-second timeouts
 * are set. BizAccessInterceptor is declared once at interface level.
 */
package com.didi.safety.onesdk.business.model;

import com.didichuxing.dfbasesdk.http.AccessSecurityGsonSerializer;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.util.Map;

/**
 * Interface-level interception; each method below also names its own interceptor set, or none.
 */
@Interception(BizAccessInterceptor.class)
public interface OneSdkService extends RpcService {

    /**
     * A multipart upload with both the signing and the security interceptors, and 30 * 1000 ms =
     * 30 s for connect, read and write. Under the multipart format, the boundary named in the
     * content type must be the one that separates the parts in the serialized body.
     */
    @Interception({SignerRpcInterceptor.class, SecurityAccessWsgInterceptor.class})
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(StringDeserializer.class)
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Timeout(connectTimeout = 30 * 1000, readTimeout = 30 * 1000, writeTimeout = 30 * 1000)
    Object uploadFile(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object>
            queryParams, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

    /**
     * Same interceptors and 30 s timeouts as uploadFile, but the body is serialized as JSON with
     * the Gson-based serializer.
     */
    @Interception({SignerRpcInterceptor.class, SecurityAccessWsgInterceptor.class})
    @Serialization(AccessSecurityGsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    @Post(contentType = "application/json")
    @Timeout(connectTimeout = 30 * 1000, readTimeout = 30 * 1000, writeTimeout = 30 * 1000)
    Object postJsonWithTimeout(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object>
            queryParams, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

    @Interception({SignerRpcInterceptor.class})
    @Serialization(AccessSecurityGsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    @Post(contentType = "application/json")
    Object postJsonRequest(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object>
            queryParams, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * The multipart counterpart of postJsonRequest: signing only and default timeouts.
     */
    @Interception({SignerRpcInterceptor.class})
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(StringDeserializer.class)
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    Object postMultipartRequest(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object>
            queryParams, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * Names no interceptors at method level; of all the methods, this is the only one with none of
     * its own.
     */
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(StringDeserializer.class)
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    Object postMultipartPlain(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object>
            queryParams, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * Security interceptor without signing, with a multipart body and default timeouts.
     */
    @Interception(SecurityAccessWsgInterceptor.class)
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(StringDeserializer.class)
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    Object uploadWithSecurity(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object>
            queryParams, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

}
