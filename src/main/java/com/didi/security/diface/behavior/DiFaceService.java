/*
 * Declares a face-service RPC interface that the foundation RPC library turns into a working
 * client from its annotations. It has two POST calls that take a body map, a query map and a
 * String callback delivered on the main thread. postJson sends the body as JSON through
 * AccessSecurityGsonSerializer. postMultipart sends it as multipart form data with a fixed
 * boundary through MultiSerializerForAccessSecurity. Both add signing and WSG interceptors and use
 * 30-second connect, read and write timeouts. The parameter order differs: postJson takes body
 * then query, postMultipart takes query then body, so callers must match each signature.
 */
package com.didi.security.diface.behavior;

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

@Interception(BizAccessInterceptor.class)
public interface DiFaceService extends RpcService {

    /**
     * Post JSON body
     */
    @Post(contentType = "application/json")
    @Serialization(AccessSecurityGsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    @Interception({SignerRpcInterceptor.class, SecurityAccessWsgInterceptor.class})
    @Timeout(connectTimeout = 30000L, readTimeout = 30000L, writeTimeout = 30000L)
    public Object postJson(@BodyParameter("") Map<String, Object> bodyParams, @QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * Post multipart body
     */
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(StringDeserializer.class)
    @Interception({SignerRpcInterceptor.class, SecurityAccessWsgInterceptor.class})
    @Timeout(connectTimeout = 30000L, readTimeout = 30000L, writeTimeout = 30000L)
    public void postMultipart(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> bodyParams, @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
