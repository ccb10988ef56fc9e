/*
 * Declares the HTTP calls that the RPC framework turns into requests. Each method's annotations
 * set the verb, path, how arguments are encoded, and any timeouts or retries. Every method returns
 * the raw response body as a String through StringDeserializer, so callers parse the JSON
 * themselves. The two POST calls that take ReqConvert share one path and identical settings.
 */
package com.didi.webx.net;

import com.didi.webx.entity.ReqConvert;
import com.didi.webx.entity.ReqDataLink;
import com.didi.webx.net.interceptor.LinkInterceptor;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 所有API请求都经过{@link LinkInterceptor}拦截
 *
 * IApi的方法形参都应该判定为非空, 方法返回值全部都会被设置为非空类型
 */
@Interception(LinkInterceptor.class)
public interface IApi extends RpcService {

    @NotNull
    @Post(contentType = "application/json")
    @Path("webx/na/product/init")
    @Serialization(GsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    String initProduct(@BodyParameter("") @NotNull ReqDataLink req);

    @NotNull
    @Post(contentType = "application/json")
    @Path("/webx/na/cover/config")
    @Serialization(GsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    @Timeout(connectTimeout = 3000, readTimeout = 3000, writeTimeout = 3000)
    String fetchCoverConfig(@BodyParameter("") @NotNull ReqConvert req);

    /**
     * same endpoint as the above fetchCoverConfig
     */
    @NotNull
    @Post(contentType = "application/json")
    @Path("/webx/na/cover/config")
    @Serialization(GsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    @Timeout(connectTimeout = 3000, readTimeout = 3000, writeTimeout = 3000)
    String fetchCoverConfigV2(@BodyParameter("") @NotNull ReqConvert req);

    @NotNull
    @Get
    @Path("webx/na/getProdPageConf")
    @Deserialization(StringDeserializer.class)
    @Timeout(connectTimeout = 3000, readTimeout = 3000, writeTimeout = 3000)
    @Retry(3)
    String getProdPageConfig(@QueryParameter("") @NotNull Map<String, ? extends Object> params);

}
