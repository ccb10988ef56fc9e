/*
 * Declares the map POI endpoints as an RPC service interface whose implementation is supplied by
 * the foundation RPC framework. No method here has a body and none keeps state, so calls are
 * independent and need no particular order. Each method pairs an endpoint path with a serializer
 * for its outgoing parameters and a Gson deserializer that turns the response into the model named
 * by its callback type. Every callback parameter is marked for the main thread, so result handlers
 * run there and should keep their work short.
 */
package com.sdk.poibase;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonFormSerializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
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
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.rpc.annotation.Transportation;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.dropoff.DropOffPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endpoint.EndPointInfo;
import com.sdk.poibase.model.guideinfo.PoiGuideInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.recallinfo.ReCallInfoResult;
import com.sdk.poibase.model.recoperation.RpcRecOperation;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.util.Map;

@Interception(UrlRpcInterceptorV2.class)
@Path("/mapapi")
@Transportation(RootCATransporter.class)
public interface RpcPoiService extends RpcService {

    /**
     * 获取上车点附加信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/getpickupadditioninfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchPickupAdditionInfo(@QueryParameter("") Map<String, Object> urlParam,
                                 @BodyParameter("") Map<String, Object> body,
                                 @TargetThread(ThreadType.MAIN)
                                 Callback<PickupAdditionInfo> callback);

    /**
     * 获取起点信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/startinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchStartInfo(@QueryParameter("") Map<String, Object> urlParam,
                        @BodyParameter("") Map<String, Object> body,
                        @TargetThread(ThreadType.MAIN)
                        Callback<ReverseStationsInfo> callback);

    /**
     * 获取终点信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/endinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchEndInfo(@QueryParameter("") Map<String, Object> urlParam,
                      @BodyParameter("") Map<String, Object> body,
                      @TargetThread(ThreadType.MAIN)
                      Callback<DestinationPointInfo> callback);

    /**
     * 获取下车点信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/getdropoffinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchDropOffInfo(@QueryParameter("") Map<String, Object> urlParam,
                          @BodyParameter("") Map<String, Object> body,
                          @TargetThread(ThreadType.MAIN)
                          Callback<DropOffPointInfo> callback);


    /**
     * 获取Poi信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/poiinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchPoiInfo(@QueryParameter("") Map<String, Object> urlParam,
                      @BodyParameter("") Map<String, Object> body,
                      @TargetThread(ThreadType.MAIN)
                      Callback<ReverseStationsInfo> callback);


    /**
     * 删除家和公司信息
     *
     * @param urlParam
     * @param callback
     */
    @Path("/deletehomeandcompany")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void deleteHomeAndCompany(@QueryParameter("") Map<String, Object> urlParam,
                              @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 获取场景信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/getsceneinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchSceneInfo(@QueryParameter("") Map<String, Object> urlParam,
                        @BodyParameter("") Map<String, Object> body,
                        @TargetThread(ThreadType.MAIN)
                        Callback<SceneDataInfo> callback);

    /**
     * 清除历史数据
     *
     * @param query
     * @param callback
     */
    @Path("/clearhistory")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void clearHistory(@QueryParameter("") Map<String, Object> query,
                      @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 获取起点
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/getstartpoint")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchStartPoint(@QueryParameter("") Map<String, Object> query,
                        @BodyParameter("") Map<String, Object> body,
                        @TargetThread(ThreadType.MAIN) Callback<StartPointInfo> callback);


    /**
     * 记录用户点击POI
     *
     * @param query
     * @param callback
     */
    @Path("/recordclickpoi")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void recordClickPoi(@QueryParameter("") Map<String, Object> query,
                        @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 猜测目的地切换
     *
     * @param query
     * @param callback
     */
    @Path("/guessdestswitch")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void guessDestSwitch(@QueryParameter("") Map<String, Object> query,
                         @TargetThread(ThreadType.MAIN) Callback<GuessDestSwitchInfo> callback);

    /**
     * 更新常用地址
     *
     * @param query
     * @param callback
     */
    @Path("/updateCommon")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void updateCommon(@QueryParameter("") Map<String, Object> query,
                      @TargetThread(ThreadType.MAIN) Callback<AddCollection> callback);


    /**
     * 查询动作
     *
     * @param query
     * @param callback
     */
    @Path("/queryaction")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryAction(@QueryParameter("") Map<String, Object> query,
                     @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 地址解析
     *
     * @param query
     * @param callback
     */
    @Path("/geocode")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void geocode(@QueryParameter("") Map<String, Object> query,
                 @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    /**
     * 获取停车线信息
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/getparkline")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchParkLine(@QueryParameter("") Map<String, Object> query,
                       @BodyParameter("") Map<String, Object> body,
                       @TargetThread(ThreadType.MAIN) Callback<ParkLineInfo> callback);


    /**
     * 批量更新家公司信息
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/batchUpdateHcInfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void batchUpdateHomeCompanyInfo(@QueryParameter("") Map<String, Object> query,
                                    @BodyParameter("") Map<String, Object> body,
                                    @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 设置家和公司信息
     *
     * @param query
     * @param callback
     */
    @Path("/updatehomeandcompany")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void updateHomeAndCompany(@QueryParameter("") Map<String, Object> query,
                              @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 获取家公司信息
     *
     * @param query
     * @param callback
     */
    @Path("/gethomeandcompany")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchHomeAndCompany(@QueryParameter("") Map<String, Object> query,
                             @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);


    /**
     * 获取小巴站点信息
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/getminibus_stationinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchMiniBusStationInfo(@QueryParameter("") Map<String, Object> query,
                                 @BodyParameter("") Map<String, Object> body,
                                 @TargetThread(ThreadType.MAIN) Callback<MiniBusStationInfoResult> callback);

    /**
     * 获取推荐点
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/recommend")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void recommend(@QueryParameter("") Map<String, Object> query,
                   @BodyParameter("") Map<String, Object> body,
                   @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);


    /**
     * 上传历史记录
     *
     * @param query
     * @param callback
     */
    @Path("/sendaddresshistory")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void sendAddressHistory(@QueryParameter("") Map<String, Object> query,
                            @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 上报订单起点修改
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/orderstartsetmodified")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void modifyOrderStartSet(@QueryParameter("") Map<String, Object> query,
                             @BodyParameter("") Map<String, Object> body,
                             @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 根据query联想推荐地址
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/textsearch")
    @Post(contentType = "application/json")
    @Serialization(GsonFormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void textSearchWithBody(@QueryParameter("") Map<String, Object> query,
                            @BodyParameter("p") BodyInfo body,
                            @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    /**
     * 联想查询
     *
     * @param query
     * @param callback
     */
    @Path("/textsearch")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void textSearch(@QueryParameter("") Map<String, Object> query,
                    @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);


    /**
     * 获取引导信息
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/getguideinfo")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchGuideInfo(@QueryParameter("") Map<String, Object> query,
                        @BodyParameter("") Map<String, Object> body,
                        @TargetThread(ThreadType.MAIN) Callback<PoiGuideInfo> callback);


    /**
     * 获取推荐POI运营信息
     *
     * @param query
     * @param callback
     */
    @Path("/recpoioperation")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchRecOperation(@QueryParameter("") Map<String, Object> query,
                           @TargetThread(ThreadType.MAIN) Callback<RpcRecOperation> callback);

    /**
     * 设置更优上下车点状态
     *
     * @param query
     * @param callback
     */
    @Path("setbetterpointstatus")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void setBetterPointStatus(@QueryParameter("") Map<String, Object> query,
                              @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 获取召回信息
     *
     * @param query
     * @param callback
     */
    @Path("/recallinfo")
    @Get
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchRecallInfo(@QueryParameter("") Map<String, Object> query,
                         @TargetThread(ThreadType.MAIN) Callback<ReCallInfoResult> callback);


    /**
     * 查询删除动作
     *
     * @param query
     * @param callback
     */
    @Path("/querydelete")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryDelete(@QueryParameter("") Map<String, Object> query,
                     @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 删除POI
     *
     * @param query
     * @param callback
     */
    @Path("/poidelete")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void deletePoi(@QueryParameter("") Map<String, Object> query,
                   @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 逆地理编码
     *
     * @param query
     * @param callback
     */
    @Path("/reversegeo")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void reverseGeo(@QueryParameter("") Map<String, Object> query,
                    @TargetThread(ThreadType.MAIN) Callback<ReverseGeoResult> callback);

    /**
     * 删除POI，连接超时5秒
     *
     * @param query
     * @param callback
     */
    @Path("/poidelete")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Timeout(connectTimeout = 5 * 1000)
    void deletePoiWithTimeout(@QueryParameter("") Map<String, Object> query,
                              @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 删除常用地址
     *
     * @param query
     * @param callback
     */
    @Path("/deleteCommon")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void deleteCommon(@QueryParameter("") Map<String, Object> query,
                      @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * 标签页处理
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/tabhandle")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchTabHandle(@QueryParameter("") Map<String, Object> urlParam,
                        @BodyParameter("") Map<String, Object> body,
                        @TargetThread(ThreadType.MAIN)
                        Callback<TabHandleResponse> callback);


    /**
     * 获取POI详情信息
     *
     * @param urlParam
     * @param body
     * @param callback
     */
    @Path("/getpoidetail")
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchPoiDetail(@QueryParameter("") Map<String, Object> urlParam,
                        @BodyParameter("") Map<String, Object> body,
                        @TargetThread(ThreadType.MAIN) Callback<PoiDetailInfo> callback);


    /**
     * 上报接口
     *
     * @param urlParam
     * @param callback
     */
    @Path("/report")
    @Get
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void report(@QueryParameter("") Map<String, Object> urlParam,
                @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);


    /**
     * 获取目的地点
     *
     * @param query
     * @param body
     * @param callback
     */
    @Path("/getendpoint")
    @Post
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void fetchEndPoint(@QueryParameter("") Map<String, Object> query,
                       @BodyParameter("") Map<String, Object> body,
                       @TargetThread(ThreadType.MAIN) Callback<EndPointInfo> callback);

}
