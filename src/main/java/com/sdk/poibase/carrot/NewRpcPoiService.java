/*
 * Retrofit interface for the map POI endpoints, where each method only builds a lazy Call that
 * runs once when executed or enqueued. GET methods send just a query map. POST methods send a
 * query map plus a body that the Gson converter writes as JSON. Several endpoints share a response
 * model: RpcRecSug serves recommend, both text searches, geocode and the home/company list. A null
 * key or value in any query map makes Retrofit throw, which AbsServiceProxy.sanitizeParams
 * prevents.
 */
package com.sdk.poibase.carrot;

import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.sdk.poibase.PickupAdditionInfo;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NewRpcPoiService {

    /**
     * All input is in the query string; Retrofit turns each map value into a string for the URL.
     */
    @GET("/mapapi/recpoioperation")
    Call<RpcRecOperation> getRecPoiOperation(@QueryMap Map<String, Object> param);

    /**
     * POST endpoints of this shape put shared parameters in the query and request fields in the
     * JSON body. A null body argument makes Retrofit throw IllegalArgumentException when the call
     * is built.
     */
    @POST("/mapapi/getdropoffinfo")
    Call<DropOffPointInfo> getDropOffInfo(@QueryMap Map<String, Object> query,
                                          @Body Map<String, Object> body);

    @POST("/mapapi/getendpoint")
    Call<EndPointInfo> getEndPoint(@QueryMap Map<String, Object> query,
                                   @Body Map<String, Object> body);

    /**
     * The response is parsed as HttpResultBase alone, so only its fields reach the caller.
     */
    @GET("/mapapi/report")
    Call<HttpResultBase> report(@QueryMap Map<String, Object> query);

    /**
     * Like report, this GET returns only the base result type.
     */
    @GET("/mapapi/sendaddresshistory")
    Call<HttpResultBase> sendAddressHistory(@QueryMap Map<String, Object> param);

    // 请求巴士站点数据
    @POST("/mapapi/getminibus_stationinfo")
    Call<MiniBusStationInfoResult> getMiniBusStationInfo(@QueryMap Map<String, Object> query,
                                                         @Body Map<String, Object> body);

    /**
     * POI详情请求
     */
    @Headers("Content-Type: application/json")
    @POST("/mapapi/getpoidetail")
    Call<PoiDetailInfo> getPoiDetail(@QueryMap Map<String, Object> query,
                                     @Body Map<String, Object> body);

    /**
     * Follows the same query-plus-JSON-body POST shape as getDropOffInfo.
     */
    @POST("/mapapi/getpickupadditioninfo")
    Call<PickupAdditionInfo> getPickupAdditionInfo(@QueryMap Map<String, Object> query,
                                                   @Body Map<String, Object> body);

    /**
     * 推荐列表请求
     */
    @POST("/mapapi/recommend")
    Call<RpcRecSug> recommend(@QueryMap Map<String, Object> query,
                              @Body Map<String, Object> body);
    /**
     * 获取家和公司列表
     */
    @GET("/mapapi/gethomeandcompany")
    Call<RpcRecSug> getHomeAndCompany(@QueryMap Map<String, Object> param);

    /**
     * 召回信息
     */
    @GET("/mapapi/recallinfo")
    Call<ReCallInfoResult> getRecallInfo(@QueryMap Map<String, Object> param);


    /**
     * 文本搜索
     */
    @GET("/mapapi/textsearch")
    Call<RpcRecSug> textSearch(@QueryMap Map<String, Object> query);

    /**
     * 终点信息请求
     */
    @POST("/mapapi/endinfo")
    Call<DestinationPointInfo> fetchEndInfo(@QueryMap Map<String, Object> query,
                                            @Body Map<String, Object> body);

    /**
     * 上车点信息请求
     */
    @POST("/mapapi/startinfo")
    Call<ReverseStationsInfo> fetchStartInfo(@QueryMap Map<String, Object> query,
                                             @Body Map<String, Object> body);

    // 获取POI上车点
    @POST("/mapapi/getstartpoint")
    Call<StartPointInfo> getStartPoint(@QueryMap Map<String, Object> query,
                                       @Body Map<String, Object> body);

    /**
     * getParkLine and getSceneInfo share the query-plus-body POST shape, and each parses into its
     * own model.
     */
    @POST("/mapapi/getparkline")
    Call<ParkLineInfo> getParkLine(@QueryMap Map<String, Object> query,
                                   @Body Map<String, Object> body);

    @POST("/mapapi/getsceneinfo")
    Call<SceneDataInfo> getSceneInfo(@QueryMap Map<String, Object> query,
                                     @Body Map<String, Object> body);

    /**
     * The path is mixed-case and sent exactly as written. URL paths are case-sensitive, so it must
     * match the server route character for character.
     */
    @GET("/mapapi/updateCommon")
    Call<AddCollection> updateCommon(@QueryMap Map<String, Object> param);

    /**
     * Everything is sent as query parameters, and the reply parses into ReverseGeoResult.
     */
    @GET("/mapapi/reversegeo")
    Call<ReverseGeoResult> reverseGeocode(@QueryMap Map<String, Object> param);

    /**
     * Single home/company changes use GET with a query map, while the batch update below posts a
     * JSON body.
     */
    @GET("/mapapi/deletehomeandcompany")
    Call<HttpResultBase> deleteHomeAndCompany(@QueryMap Map<String, Object> param);

    /**
     * Returns only HttpResultBase, so the caller learns the outcome but gets no updated records.
     */
    @POST("/mapapi/batchUpdateHcInfo")
    Call<HttpResultBase> batchUpdateHomeAndCompany(@QueryMap Map<String, Object> query,
                                                   @Body Map<String, Object> body);

    /**
     * 清空历史记录
     */
    @GET("/mapapi/clearhistory")
    Call<HttpResultBase> clearHistory(@QueryMap Map<String, Object> param);

    /**
     * An action sent as GET, so all of its data travels in the URL query.
     */
    @GET("/mapapi/recordclickpoi")
    Call<HttpResultBase> recordClickPoi(@QueryMap Map<String, Object> param);

    /**
     * Returns RpcRecSug like textSearch, so geocode results are parsed by the same model.
     */
    @GET("/mapapi/geocode")
    Call<RpcRecSug> geocode(@QueryMap Map<String, Object> query);

    /**
     * poidelete POI删除，连接超时5秒
     */
    @Timeout(connectTimeout = 5000L)
    @GET("/mapapi/poidelete")
    Call<HttpResultBase> deletePoiWithTimeout(@QueryMap Map<String, Object> param);
    /**
     * poidelete POI删除
     */
    @GET("/mapapi/poidelete")
    Call<HttpResultBase> deletePoi(@QueryMap Map<String, Object> param);

    /**
     * Query-only GET that reads back the base result type.
     */
    @GET("/mapapi/querydelete")
    Call<HttpResultBase> queryDelete(@QueryMap Map<String, Object> param);

    /**
     * Query-only GET that reads back the base result type.
     */
    @GET("/mapapi/setbetterpointstatus")
    Call<HttpResultBase> setBetterPointStatus(@QueryMap Map<String, Object> param);

    /**
     * Posts a body but, like the report-style calls, reads back only HttpResultBase.
     */
    @POST("/mapapi/orderstartsetmodified")
    Call<HttpResultBase> setOrderStartModified(@QueryMap Map<String, Object> query,
                                               @Body Map<String, Object> body);

    /**
     * 文本搜索，使用post方式
     */
    @Headers("Content-Type: application/json")
    @POST("/mapapi/textsearch")
    Call<RpcRecSug> postTextSearch(@QueryMap Map<String, Object> query,
                                   @Body BodyInfo bodyInfo);

    /**
     * POI信息请求
     */
    @POST("/mapapi/poiinfo")
    Call<ReverseStationsInfo> getPoiInfo(@QueryMap Map<String, Object> query,
                                         @Body Map<String, Object> body);

    /**
     * Guide页信息
     */
    @POST("/mapapi/getguideinfo")
    Call<PoiGuideInfo> getGuideInfo(@QueryMap Map<String, Object> query,
                                    @Body Map<String, Object> body);


    /**
     * Query-only GET whose reply is the base result type.
     */
    @GET("/mapapi/queryaction")
    Call<HttpResultBase> queryAction(@QueryMap Map<String, Object> param);

    /**
     * 猜目的地切换接口
     */
    @GET("/mapapi/guessdestswitch")
    Call<GuessDestSwitchInfo> getGuessDestSwitch(@QueryMap Map<String, Object> query);

    /**
     * 切换Tab
     */
    @POST("/mapapi/tabhandle")
    Call<TabHandleResponse> tabHandle(@QueryMap Map<String, Object> query,
                                      @Body Map<String, Object> body);
    /**
     * 更新家或者公司
     */
    @GET("/mapapi/updatehomeandcompany")
    Call<HttpResultBase> updateHomeAndCompany(@QueryMap Map<String, Object> param);

    /**
     * 删除收藏的常去地点
     */
    @GET("/mapapi/deleteCommon")
    Call<HttpResultBase> deleteCommon(@QueryMap Map<String, Object> param);



}
