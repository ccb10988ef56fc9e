/*
 * Declares the passenger safety guard endpoints as an RpcService interface whose annotations alone
 * define each call: the HTTP verb, a path from ServerConstants, @Retry set to RETRY (1), and how
 * arguments and responses are converted. Each method returns void and hands its result to the
 * Callback passed last. The class-level @Interception sends every request through
 * SafetyGuardInterceptor, which adds the token and User-Agent-Guard headers. Query parameters are
 * used even on the drink-report POST, while the other POSTs use body parameters. Only the layout
 * method posts JSON through GsonSerializer and returns the raw String; the rest parse JSON with
 * Gson into the callback's response type.
 */
package com.didi.sdk.safetyguard.net.passenger;

import static com.didi.sdk.safetyguard.net.ServerConstants.RETRY;

import com.didi.sdk.safetyguard.net.ServerConstants.NzPsgApiPath;
import com.didi.sdk.safetyguard.net.ServerConstants.PsgApiPath;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportInfoResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.ShareCardInfoResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzShieldStatusResponse;
import com.didi.sdk.safetyguard.v4.model.CommonParameterModel;
import com.didi.sdk.safetyguard.v4.model.DashboardFormModel;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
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

/**
 * 安全董事会乘客端v2接口 RPC
 */
@Interception(SafetyGuardInterceptor.class)
public interface NzPsgServerApi extends RpcService {

    /**
     * 获取行程盾牌状态
     *
     * @param language       语言
     * @param cityId         城市id
     * @param productId      业务线id
     * @param orderStatus    订单状态
     * @param appId          appId
     * @param orderId        订单id
     * @param timestamp      时间戳
     * @param sign           签名
     * @param role           用户角色
     * @param recordStatus   录音状态
     * @param appVersion     乘客端版本号
     * @param width          宽,px
     * @param height         高,px
     * @param shieldVersion  盾牌版本
     * @param customizedItem 额外参数，作为extra_params上传
     * @param callback       callback
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path(NzPsgApiPath.API_GUARD_GET_SHIELD_STATUS)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void getShieldStatus(@QueryParameter("language") String language,
        @QueryParameter("cityId") int cityId,
        @QueryParameter("productId") int productId,
        @QueryParameter("orderStatus") int orderStatus,
        @QueryParameter("appId") String appId,
        @QueryParameter("orderId") String orderId,
        @QueryParameter("timestamp") long timestamp,
        @QueryParameter("sign") String sign,
        @QueryParameter("role") int role,
        @QueryParameter("recordStatus") int recordStatus,
        @QueryParameter("appVersion") String appVersion,
        @QueryParameter("width") int width,
        @QueryParameter("height") int height,
        @QueryParameter("shieldVersion") String shieldVersion,
        @QueryParameter("extra_params") String customizedItem,
        Callback<NzShieldStatusResponse> callback);

    /**
     * Overload of the method above with the same path and annotations but without shieldVersion
     * and customizedItem, so its request carries no shieldVersion or extra_params query keys. The
     * other thirteen keys have the same names and order. Java tells the two overloads apart only
     * by arity, so adding or dropping parameters on either one can change which overload a call
     * site binds to, or make the two signatures clash.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path(NzPsgApiPath.API_GUARD_GET_SHIELD_STATUS)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void getShieldStatus(@QueryParameter("language") String language,
        @QueryParameter("cityId") int cityId,
        @QueryParameter("productId") int productId,
        @QueryParameter("orderStatus") int orderStatus,
        @QueryParameter("appId") String appId,
        @QueryParameter("orderId") String orderId,
        @QueryParameter("timestamp") long timestamp,
        @QueryParameter("sign") String sign,
        @QueryParameter("role") int role,
        @QueryParameter("recordStatus") int recordStatus,
        @QueryParameter("appVersion") String appVersion,
        @QueryParameter("width") int width,
        @QueryParameter("height") int height,
        Callback<NzShieldStatusResponse> callback);


    /**
     * 获取安全面板配置信息
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path(NzPsgApiPath.API_GUARD_DASHBOARD_CONFIG)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void getDashboardConfig(@QueryParameter("language") String language,
        @QueryParameter("cityId") int cityId,
        @QueryParameter("productId") int productId,
        @QueryParameter("orderStatus") int orderStatus,
        @QueryParameter("anonymizedNumber") int anonymizedNumber,
        @QueryParameter("appId") String appId,
        @QueryParameter("orderId") String orderId,
        @QueryParameter("timestamp") long timestamp,
        @QueryParameter("sign") String sign,
        @QueryParameter("role") int role,
        @QueryParameter("recordStatus") int recordStatus,
        @QueryParameter("shieldLevel") int shieldLevel,
        @QueryParameter("customizedItemJson") String customizedItemJson,
        @QueryParameter("appVersion") String appVersion,
        @QueryParameter("source") int source,
        Callback<NzDashboardResponse> callback);


    /**
     * 酒驾举报
     *
     * @param token        用户token
     * @param oid          订单ID
     * @param sign         签名
     * @param reportResult 酒驾举报结果
     * @param orderStatus  订单状态
     * @param caller       调用方
     * @param reportKey    举报标识key
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path(NzPsgApiPath.API_GUARD_DRINK_REPORT)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void reportDrinkStatus(@QueryParameter("token") String token,
        @QueryParameter("oid") String oid,
        @QueryParameter("sign") String sign,
        @QueryParameter("report_result") int reportResult,
        @QueryParameter("order_status") int orderStatus,
        @QueryParameter("caller") String caller,
        @QueryParameter("report_key") String reportKey,
        Callback<ReportResponse> callback);


    /**
     * 多维度行为举报
     *
     * @param token         用户 token
     * @param oid           订单id
     * @param sign          签名
     * @param caller        调用方
     * @param reportItems   举报上报内容
     * @param callback      callback
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path(NzPsgApiPath.API_GUARD_PASSENGER_MULTI_REPORT)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void passengerMultiReport(@BodyParameter("token") String token,
        @BodyParameter("oid") String oid,
        @BodyParameter("sign") String sign,
        @BodyParameter("caller") String caller,
        @BodyParameter("report_items") String reportItems,
        RpcService.Callback<Object> callback);

    /**
     * 获取举报信息
     *
     * @param language  语言
     * @param orderId   订单ID
     * @param timestamp 时间戳
     * @param sign      签名
     * @param callback  callback
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path(NzPsgApiPath.API_GUARD_GET_REPORT_INFO)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void getPassengerReportInfo(@QueryParameter("language") String language,
        @QueryParameter("orderId") String orderId,
        @QueryParameter("timestamp") long timestamp,
        @QueryParameter("sign") String sign,
        RpcService.Callback<ReportInfoResponse> callback);

    /**
     * 获取分享卡片信息
     *
     * @param lang      语言
     * @param orderId   订单ID
     * @param timestamp 时间戳
     * @param sign      签名
     * @param callback  callback
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path(PsgApiPath.API_GUARD_GET_GET_SHARE_CARD_INFO)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void getShareCardInfo(@QueryParameter("lang") String lang,
        @QueryParameter("orderId") String orderId,
        @QueryParameter("timestamp") long timestamp,
        @QueryParameter("sign") String sign,
        RpcService.Callback<ShareCardInfoResponse> callback);


    /**
     * 分享行程
     *
     * @param lang      语言
     * @param orderId   订单ID
     * @param timestamp 时间戳
     * @param sign      签名
     * @param callback  callback
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path(PsgApiPath.API_GUARD_GET_GET_SHARE_LIVE)
    @Retry(RETRY)
    @Serialization(FormSerializer.class)
    void shareLive(@BodyParameter("lang") String lang,
        @BodyParameter("orderId") String orderId,
        @BodyParameter("timestamp") long timestamp,
        @BodyParameter("sign") String sign,
        RpcService.Callback<ShareCardInfoResponse> callback);


    /***
     * 通用接口布局接口
     * @param pageName 页面名称
     * @param common 通用参数对象
     * @param params 个性化参数
     * @param callback callback
     */
    @Post(contentType = "application/json")
    @Deserialization(StringDeserializer.class)
    @Path(NzPsgApiPath.API_LAYOUT)
    @Retry(RETRY)
    @Serialization(GsonSerializer.class)
    void getDashboardConfigV4Layout(@BodyParameter("page_name") String pageName,
        @BodyParameter("common") CommonParameterModel common,
        @BodyParameter("params") DashboardFormModel params,
        RpcService.Callback<String> callback);


}
