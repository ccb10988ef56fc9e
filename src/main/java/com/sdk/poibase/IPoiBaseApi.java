/*
 * Contract for the POI and address RPC operations this library exposes, on top of those inherited
 * from IAddressCommonApi. Every method returns void. Each one takes a parameter object built from
 * the CommonParam family, and most also take an IHttpListener typed with the response model
 * through which the result is delivered. reverseGeocodeTop is the one method that uses
 * RpcService.Callback instead, and reportBetterDeparture takes no callback at all. Several
 * operations appear in more than one form that differs only in whether the POI is passed as RpcPoi
 * or RpcPoiBaseInfo, or whether an AddressParam or a PoiSelectParam carries the common fields.
 * PoiBaseApiFactory returns implementations of this interface.
 */
package com.sdk.poibase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.homecompany.IAddressCommonApi;
import com.sdk.poibase.homecompany.param.GuessDestSwitchParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.NewBetterDepartureStatus;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.commute.CommuteParam;
import com.sdk.poibase.model.commute.CommuteResult;
import com.sdk.poibase.model.dropoff.DropOffPointInfo;
import com.sdk.poibase.model.dropoff.DropOffPointParam;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.endpoint.EndPointInfo;
import com.sdk.poibase.model.endpoint.EndPointParam;
import com.sdk.poibase.model.guideinfo.PoiGuideInfo;
import com.sdk.poibase.model.guideinfo.PoiGuideParam;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.minibus.MiniBusStationParam;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.parkline.ParkLineParam;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;
import com.sdk.poibase.model.poi.StartModifyParam;
import com.sdk.poibase.model.recallinfo.ReCallInfoParam;
import com.sdk.poibase.model.recallinfo.ReCallInfoResult;
import com.sdk.poibase.model.recoperation.RpcRecOperation;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.model.reversegeotop.ReverseParam;
import com.sdk.poibase.model.reversegeotop.ReverseResult;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.startpoint.StartPointParam;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;
import com.sdk.poibase.model.tabhandle.TabHandleParam;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;

/**
 * 可提供外部调用的接口
 */
public interface IPoiBaseApi extends IAddressCommonApi {

    /**
     * 获取上车点补充信息
     *
     * @param pickupAdditionParam 当前地址信息
     * @param listener         监听器
     */
    void  fetchPickupAddition(PickupAdditionParam pickupAdditionParam, IHttpListener<PickupAdditionInfo> listener);

    /**
     * 获取起终点推荐
     */
    void fetchRecSugForAddress(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    /**
     * 上报poi更新
     */
    void updatePoiSelect(PoiSelectParam poiSelectParam, RpcPoi origin, IHttpListener<HttpResultBase> listener);

    /**
     * 获取终点信息
     */
    void fetchDestinationPoint(DestinationPointParam destinationPointParam, IHttpListener<DestinationPointInfo> listener);

    /**
     * 获取下车点信息
     */
    void fetchDropOffPoint(DropOffPointParam param, IHttpListener<DropOffPointInfo> listener);

    /**
     * 上报poi选点
     */
    void reportPoi(PoiReportParam poiReportParam, IHttpListener<HttpResultBase> listener);

    /**
     * 添加Poi收藏
     */
    void addPoiCollection(PoiSelectParam poiSelectParam, RpcPoi targetPoi, IHttpListener<AddCollection> listener);

    /**
     * 逆地址解析
     */
    void reverseGeocodeTop(ReverseParam reverseParam, RpcService.Callback<ReverseResult> listener);

    /**
     * 获取地址页周边推荐
     */
    void fetchAddressRecSug(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    /**
     * 更新poi选点（基础信息）
     */
    void sendPoiSelectHistory(PoiSelectParam poiSelectParam, RpcPoiBaseInfo origin, IHttpListener<HttpResultBase> listener);

    /**
     * 提交poi选点（基础信息）
     */
    void submitPoiSelectBase(PoiSelectParam poiSelectParam, RpcPoiBaseInfo origin, IHttpListener<HttpResultBase> listener);

    /**
     * 删除地址信息
     */
    void removeAddressInfo(AddressParam addressParam, RpcPoiBaseInfo poiInfo, IHttpListener<HttpResultBase> listener);


    /**
     * 查询地址运营信息
     */
    void fetchAddressOperation(AddressParam addressParam, IHttpListener<RpcRecOperation> listener);

    /**
     * 获取地址页推荐
     */
    void fetchNearbyRecSug(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    /**
     * 获取上车点
     */
    void fetchStartPoint(StartPointParam startPointParam, IHttpListener<StartPointInfo> listener);

    /**
     * 查询猜目的地开关
     *
     * @param param    请求参数类
     */
    void fetchGuessDestSwitch(GuessDestSwitchParam param, IHttpListener<GuessDestSwitchInfo> listener);

    /**
     * 查询终点
     */
    void fetchEndPoint(EndPointParam endPointParam, IHttpListener<EndPointInfo> listener);

    /**
     * 获取推荐
     */
    void fetchRecSugForPoi(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    /**
     * Takes a TabHandleParam and delivers a TabHandleResponse through the listener.
     */
    void handleTab(TabHandleParam tabHandleParam, IHttpListener<TabHandleResponse> listener);

    /**
     * 查询指定起终点间的通勤信息
     */
    void fetchCommuteInfo(@NonNull CommuteParam commuteParam, @Nullable IHttpListener<CommuteResult> listener);

    /**
     * 提交指定起终点间的通勤信息
     */
    void submitCommute(@NonNull CommuteParam commuteParam, @Nullable IHttpListener<CommuteResult> listener);

    /**
     * 获取周边poi推荐列表
     */
    void fetchPoiRecSugList(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    /**
     * 获取停车线信息
     */
    void fetchParkLine(ParkLineParam param, IHttpListener<ParkLineInfo> listener);

    /**
     * 查询poi详情
     * @param paramInfo    请求入参
     * @param callback     请求回调
     */
    void fetchPoiDetail(PoiDetailParam paramInfo, IHttpListener<PoiDetailInfo> callback);

    /**
     * 请求车站列表
     */
    void fetchReverseStations(PoiInfoParam poiInfoParam, String reqType, IHttpListener<ReverseStationsInfo> listener);

    /**
     * 查询机场列表
     */
    void fetchAirportList(AirportParam airportParam, IHttpListener<AirportList> listener);

    /**
     * The only method here without a callback, so the caller gets no result or error back from
     * this call.
     */
    void reportBetterDeparture(NewBetterDepartureStatus info);

    /**
     * 查询小巴站点
     */
    void fetchMiniBusStations(MiniBusStationParam miniBusParam, IHttpListener<MiniBusStationInfoResult> listener);

    /**
     * 查询推荐起终点
     */
    void fetchNearbyRecSugForPoi(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listenerCommon);

    /**
     * 查询召回信息弹窗
     */
    void fetchRecallInfo(ReCallInfoParam callParam, IHttpListener<ReCallInfoResult> listener);

    /**
     * 请求poi引导信息
     * @param paramInfo   请求参数
     * @param listener    请求回调
     */
    void fetchPoiGuide(PoiGuideParam paramInfo, IHttpListener<PoiGuideInfo> listener);

    /**
     * Takes the same PoiSelectParam as the other selection reports and answers with a plain
     * HttpResultBase.
     */
    void confirmPoiSelect(PoiSelectParam paramInfo, IHttpListener<HttpResultBase> listener);

    /**
     * The boolean isSelect carries the selection state. The outcome arrives as an HttpResultBase.
     */
    void setPoiSelectFlag(PoiSelectParam paramInfo, boolean isSelect, IHttpListener<HttpResultBase> listener);

    /**
     * 查询场景信息
     * @param paramInfo    请求入参
     * @param callback     请求回调
     */
    void fetchSceneData(SceneInfoParam paramInfo, IHttpListener<SceneDataInfo> callback);

    /**
     * Takes the RpcPoi being cancelled in addition to the common PoiSelectParam.
     */
    void cancelPoiSelect(PoiSelectParam paramInfo, RpcPoi origin, IHttpListener<HttpResultBase> listener);

    /**
     * 设置历史地址，通过baseInfo设置
     */
    void setAddressBaseInfo(AddressParam addressParam, RpcPoiBaseInfo originalInfo, IHttpListener<HttpResultBase> listener);


    /**
     * Yields the same ReverseStationsInfo type as fetchReverseStations and fetchStartInfo. Unlike
     * fetchReverseStations, it takes no separate reqType argument.
     */
    void fetchPoiReverseStations(PoiInfoParam poiInfoParam, IHttpListener<ReverseStationsInfo> listener);

    /**
     * Takes a StartInfoParam but reports through the same ReverseStationsInfo model as the station
     * queries.
     */
    void fetchStartInfo(StartInfoParam startInfoParam, IHttpListener<ReverseStationsInfo> listener);

    /**
     * Takes a StartModifyParam and answers with a plain HttpResultBase.
     */
    void setOrderStartModified(StartModifyParam modifyParam, IHttpListener<HttpResultBase> listener);

    /**
     * One of several methods whose result is an RpcRecSug. This form needs only the
     * PoiSelectParam.
     */
    void fetchPoiSuggestions(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> httpListener);

    /**
     * Same result type as fetchPoiSuggestions, plus an RpcPoi passed explicitly alongside the
     * parameters.
     */
    void fetchPoiSuggestionsFor(PoiSelectParam poiSelectParam, RpcPoi rpcPoi, IHttpListener<RpcRecSug> httpListener);

    /**
     * Takes AddressParam rather than PoiSelectParam for the common fields, together with an
     * RpcPoi.
     */
    void fetchRecSugByPoi(AddressParam addressParam, RpcPoi rpcPoi, IHttpListener<RpcRecSug> httpListener);

    /**
     * 设置历史地址，通过poiInfo设置
     */
    void setAddressPoi(AddressParam addressParam, RpcPoi rpcPoiInfo, IHttpListener<HttpResultBase> listener);

    /**
     * 上报历史地址，通过poiInfo上报
     */
    void addAddressPoi(AddressParam addressParam, RpcPoi rpcPoiInfo, IHttpListener<HttpResultBase> listener);

    /**
     * Takes a full RpcPoi, whereas submitPoiSelectBase takes only an RpcPoiBaseInfo.
     */
    void submitPoiSelect(PoiSelectParam poiSelectParam, RpcPoi poi, IHttpListener<HttpResultBase> listener);

    /**
     * 更新历史地址信息
     */
    void updateAddressPoi(AddressParam addressParam, RpcPoi rpcPoiInfo, IHttpListener<HttpResultBase> listener);

    /**
     * Returns the same RpcRecOperation model as fetchAddressOperation, but is driven by a
     * PoiSelectParam instead of an AddressParam.
     */
    void fetchRecOperation(PoiSelectParam poiSelectParam, IHttpListener<RpcRecOperation> callback);

    /**
     * 逆地址解析
     */
    void reverseGeo(ReverseGeoParam reverseGeoParam, IHttpListener<ReverseGeoResult> listenerCommon);
}
