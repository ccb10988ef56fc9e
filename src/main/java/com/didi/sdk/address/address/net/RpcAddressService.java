/*
 * Declares the address lookup calls under "/poiservice": a reverse-geocoded POI list, recommended
 * addresses, text suggestions and uploading a chosen POI to history. Each call takes its map as
 * query parameters and hands the reply to a callback marked for the main thread. The
 * interface-level interceptor and transporter annotations cover all four calls. The first three
 * decode JSON with Gson into RpcAddress or RpcRecommendAddress, while uploadPoi receives the body
 * as a plain string.
 */
package com.didi.sdk.address.address.net;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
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

@Path("/poiservice")
@Interception({UrlRpcInterceptorV2.class})
@Transportation(RootCATransporter.class)
public interface RpcAddressService extends RpcService {
    // The map is bound under an empty parameter name and carries all of the query parameters for
    // the request.
    @Path("/reversegeolist")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getPoiList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcAddress> cb);

    @Path("/addrrecommend")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getRecommendPoiList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcRecommendAddress> cb);

    // Suggestions reuse RpcAddress, so the same getters stamp searchId and language onto each
    // returned item.
    @Path("/suggestion")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getSuggestPoiList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcAddress> cb);

    // The history upload reply is not Gson-decoded; StringDeserializer hands the raw body text to
    // the callback.
    @Path("/sendaddresshistory")
    @Serialization(GsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    void uploadPoi(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> cb);
}
