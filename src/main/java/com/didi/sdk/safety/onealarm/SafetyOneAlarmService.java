/*
 * Declares the one-alarm RPC calls used by the foundation RPC framework: one fetches the current
 * emergency info, one starts an emergency call, and three act on an alarm afterwards. Every method
 * is a GET whose arguments are form-serialized parameters. Each reply is parsed by Gson into the
 * type given to the Callback, and results arrive through that Callback rather than as return
 * values. Most calls repeat the same context set: token, product, oid, the daijia token and pid,
 * coordinates, channel, appversion, maptype and lang.
 */
package com.didi.sdk.safety.onealarm;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.util.Map;

public interface SafetyOneAlarmService extends RpcService {

    /**
     * Fetches the data that fills the alarm screen and parses it into
     * SafetyOneAlarmEmgInfoResponse. Its result type supplies fields such as alarmPageId that
     * appear as parameters of the later calls. The extra map bpas is attached as a body parameter
     * with an empty name.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    void getCurEmgInfo(@QueryParameter("token") String token,
                       @QueryParameter("product") int product,
                       @QueryParameter("oid") String oid,
                       @QueryParameter("appversion") String appversion,
                       @QueryParameter("dataType") String dataType,
                       @QueryParameter("lng") double lng,
                       @QueryParameter("lat") double lat,
                       @QueryParameter("daijiaToken") String daijiaToken,
                       @QueryParameter("daijiaPid") String daijiaPid,
                       @QueryParameter("channel") String channel,
                       @QueryParameter("lang") String lang,
                       @QueryParameter("maptype") String maptype,
                       @QueryParameter("appid") String appid,
                       @QueryParameter("cityid") String cityid,
                       @QueryParameter("timestamp") long timestamp,
                       @BodyParameter("") Map<String, Object> bpas,
                       Callback<SafetyOneAlarmEmgInfoResponse> cb);

    /**
     * Starts the emergency call and is the only method here with a callTo target. alarmPageId is
     * passed as an int, and its extra map bpas is declared as a query parameter with an empty
     * name, unlike the body-parameter maps of the other methods.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    void emergencyCall(@QueryParameter("oid") String oid,
                       @QueryParameter("caller") String caller,
                       @QueryParameter("token") String token,
                       @QueryParameter("daijiaToken") String daijiaToken,
                       @QueryParameter("daijiaPid") String daijiaPid,
                       @QueryParameter("product") int product,
                       @QueryParameter("lng") double lng,
                       @QueryParameter("lat") double lat,
                       @QueryParameter("webapp_channel") String webapp_channel,
                       @QueryParameter("networkType") String networkType,
                       @QueryParameter("channel") String channel,
                       @QueryParameter("appversion") String appversion,
                       @QueryParameter("maptype") String maptype,
                       @QueryParameter("lang") String lang,
                       @QueryParameter("callTo") String callTo,
                       @QueryParameter("appid") String appid,
                       @QueryParameter("cityid") String cityid,
                       @QueryParameter("timestamp") long timestamp,
                       @QueryParameter("alarmPageId") int alarmPageId,
                       @QueryParameter("reportInfo") String reportInfo,
                       @QueryParameter("") Map<String, Object> bpas,
                       Callback<SafetyOneAlarmCallResponse> cb);

    /**
     * Acts on an existing emergency identified by emergencyId and sends a duration as a long. It
     * otherwise carries the same context parameters and body map as getCurEmgInfo.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    void upgradeEmgCall(@QueryParameter("duration") long duration,
                        @QueryParameter("emergencyId") String emergencyId,
                        @QueryParameter("caller") String caller,
                        @QueryParameter("token") String token,
                        @QueryParameter("product") int product,
                        @QueryParameter("webapp_channel") String webapp_channel,
                        @QueryParameter("oid") String oid,
                        @QueryParameter("daijiaToken") String daijiaToken,
                        @QueryParameter("daijiaPid") String daijiaPid,
                        @QueryParameter("lng") double lng,
                        @QueryParameter("lat") double lat,
                        @QueryParameter("networkType") String networkType,
                        @QueryParameter("channel") String channel,
                        @QueryParameter("appversion") String appversion,
                        @QueryParameter("maptype") String maptype,
                        @QueryParameter("lang") String lang,
                        @QueryParameter("appid") String appid,
                        @QueryParameter("cityid") String cityid,
                        @QueryParameter("timestamp") long timestamp,
                        @BodyParameter("") Map<String, Object> bpas,
                        Callback<SafetyOneAlarmCallResponse> cb);

    /**
     * Sends a typed callback for an alarm, identified by emergencyId and type. This method has no
     * extra map, appid, cityid or timestamp, and it takes alarmPageId as a String where
     * emergencyCall takes an int.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    void alarmCallBack(@QueryParameter("oid") String oid,
                       @QueryParameter("caller") String caller,
                       @QueryParameter("token") String token,
                       @QueryParameter("alarmPageId") String alarmPageId,
                       @QueryParameter("daijiaToken") String daijiaToken,
                       @QueryParameter("daijiaPid") String daijiaPid,
                       @QueryParameter("type") int type,
                       @QueryParameter("emergencyId") String emergencyId,
                       @QueryParameter("reportInfo") String reportInfo,
                       @QueryParameter("product") int product,
                       @QueryParameter("lng") double lng,
                       @QueryParameter("lat") double lat,
                       @QueryParameter("webapp_channel") String webapp_channel,
                       @QueryParameter("networkType") String networkType,
                       @QueryParameter("channel") String channel,
                       @QueryParameter("appversion") String appversion,
                       @QueryParameter("maptype") String maptype,
                       @QueryParameter("lang") String lang,
                       Callback<SafetyOneAlarmCallResponse> cb);

    /**
     * Cancels the emergency identified by emergencyId with an int reason code. Like
     * upgradeEmgCall, it parses the reply into SafetyOneAlarmCallResponse.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    void cancelEmergencyCall(@QueryParameter("emergencyId") String emergencyId,
                       @QueryParameter("caller") String caller,
                       @QueryParameter("token") String token,
                       @QueryParameter("product") int product,
                       @QueryParameter("webapp_channel") String webapp_channel,
                       @QueryParameter("oid") String oid,
                       @QueryParameter("reason") int reason,
                       @QueryParameter("daijiaToken") String daijiaToken,
                       @QueryParameter("daijiaPid") String daijiaPid,
                       @QueryParameter("lng") double lng,
                       @QueryParameter("lat") double lat,
                       @QueryParameter("networkType") String networkType,
                       @QueryParameter("channel") String channel,
                       @QueryParameter("appversion") String appversion,
                       @QueryParameter("maptype") String maptype,
                       @QueryParameter("lang") String lang,
                       @QueryParameter("appid") String appid,
                       @QueryParameter("cityid") String cityid,
                       @QueryParameter("timestamp") long timestamp,
                       @BodyParameter("") Map<String, Object> bpas,
                       Callback<SafetyOneAlarmCallResponse> cb);
}
