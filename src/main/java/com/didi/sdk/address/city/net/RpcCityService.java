/*
 * Declares the RPC call that fetches the city list. The framework builds the request from the
 * annotations, joining the interface path "/geo" with "/cities" under the base URL the caller
 * supplies. Each request goes through UrlRpcInterceptorV2 and the RootCATransporter transport. The
 * JSON response is decoded with Gson into RpcCities.
 */
package com.didi.sdk.address.city.net;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transportation;

import java.util.HashMap;

@Interception(UrlRpcInterceptorV2.class)
@Path("/geo")
@Transportation(RootCATransporter.class)
public interface RpcCityService extends RpcService {
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/cities")
    void getCityList(@QueryParameter("") final HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<RpcCities> callback);
}
