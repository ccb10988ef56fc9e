/*
 * Declares a remote POI service with three calls. Each call sends a caller-built parameter map as
 * query data and returns a Gson-decoded result through a callback that is annotated to run on the
 * main thread. RpcService turns each annotated method into a request, so nothing here is
 * implemented by hand.
 */
package com.sdk.poibase.model.station;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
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
import com.sdk.poibase.model.commute.CommuteResult;

import java.util.Map;

/**
 * The class-level path is a prefix for every method path, so setCommute goes to
 * /poiservice/travel_assistant/setcommute. The interceptor and transporter named here apply to all
 * three calls.
 */
@Path("/poiservice")
@Interception(UrlRpcInterceptorV2.class)
@Transportation(RootCATransporter.class)
public interface RpcStationService extends RpcService {

    // 请求机场列表信息
    @Path("/getairport")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    void getAirport(@QueryParameter("") Map<String, Object> params,
                    @TargetThread(ThreadType.MAIN) RpcService.Callback<AirportList> callback);

    // 保存通勤地址
    @Path("/travel_assistant/setcommute")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    void setCommute(@QueryParameter("") Map<String, Object> params,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<CommuteResult> callback);

    // 获取home页面通勤信息
    @Path("/travel_assistant/homecominfo")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    void getHomeCommuteInfo(@QueryParameter("") Map<String, Object> params,
                   @TargetThread(ThreadType.MAIN) RpcService.Callback<CommuteResult> callback);
}
