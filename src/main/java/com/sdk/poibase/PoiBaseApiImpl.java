/*
 * Implements IPoiBaseApi by turning each request object into parameter maps and sending them
 * through a NewServiceProxy, or through an RpcStationServiceProxy for the airport and commute
 * calls; both proxies are built once in the constructor against baseUrl. Most public methods wrap
 * the request in an RpcService.Callback that forwards the body or IOException to the caller's
 * optional IHttpListener and records the outcome with PoiBaseLibTrack under a per-endpoint label.
 * Several calls also touch local state first: the PoiBaseLibDataManger history store,
 * AddressRepository home and company data, or the saved support-history flag. A shared instance
 * comes from getInstance. Static tracking flags in PoiBaseLibTrack are read by some callbacks and
 * cleared by the callbacks that read them.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.sdk.poibase.carrot.GlobalRpcPoiService;
import com.sdk.poibase.carrot.NewRpcPoiService;
import com.sdk.poibase.carrot.NewRpcStationService;
import com.sdk.poibase.carrot.NewServiceProxy;
import com.sdk.poibase.carrot.PoiServiceFactory;
import com.sdk.poibase.carrot.RpcStationServiceProxy;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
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
import com.sdk.poibase.model.reversegeotop.RpcServiceReverse;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.startpoint.StartPointParam;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;
import com.sdk.poibase.model.station.RpcStationService;
import com.sdk.poibase.model.tabhandle.TabHandleParam;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;
import com.sdk.poibase.util.GlobalUtils;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one NewServiceProxy and one RpcStationServiceProxy for its whole lifetime, and every
 * network method goes through one of them, except reverseGeocodeTop. Changing a backend therefore
 * means changing only the constructor. Extends BaseModel for newRpcProxyService, which the
 * constructor and reverseGeocodeTop use to obtain proxy-style services.
 */
class PoiBaseApiImpl extends BaseModel implements IPoiBaseApi {
    public static final String TAG = "PoiBaseApiImpl";
    /**
     * Assigned by getInstance under the class lock. It is volatile so that a thread seeing it
     * non-null outside the lock also sees a fully constructed object.
     */
    public static volatile PoiBaseApiImpl instance;
    /** Server of the POI service (a setting; the start and the tests point it at this machine). */
    public static String baseUrl = System.getProperty("poi.base.url", "http://127.0.0.1:8712");
    /**
     * Proxy-style service from BaseModel.newRpcProxyService. It is handed to NewServiceProxy as
     * that proxy's first backend and is not called directly anywhere else in this class.
     */
    public RpcPoiService rpcPoiService;
    public Context context;
    /**
     * Assigned only when the new-station-service flag is off at construction. Otherwise it stays
     * null, and stationServiceProxy wraps a NewRpcStationService instead.
     */
    public RpcStationService rpcStationService;
    /**
     * Target of almost every request here. The exceptions are the airport and commute calls, which
     * use stationServiceProxy, and reverseGeocodeTop, which obtains its own service object.
     */
    public NewServiceProxy newServiceProxy;
    /**
     * Used by fetchAirportList, fetchCommuteInfo and submitCommute. Which backend it wraps is
     * fixed by the flag the constructor reads.
     */
    public RpcStationServiceProxy stationServiceProxy;

    /**
     * Builds every service handle up front, so later calls only assemble parameters.
     * PoiBaseLibApolloUtil is read here once: its timeout applies to the two timeout-bound
     * handles, and its station flag picks the station backend. A later change to those settings
     * affects only an instance constructed afterwards.
     */
    public PoiBaseApiImpl(Context context) {
        super(context);
        this.context = context;
        // Default-timeout handle for the NewRpcPoiService interface. A second handle for the same
        // interface, with the configured timeout, is created three lines below.
        NewRpcPoiService newRpcPoiService = new PoiServiceFactory().create(NewRpcPoiService.class, baseUrl);
        // Timeout-bound handle for the GlobalRpcPoiService interface; it is passed to
        // NewServiceProxy in the fourth position.
        GlobalRpcPoiService newRpcGlobalPoiService = new PoiServiceFactory().createWithTimeout(GlobalRpcPoiService.class, PoiBaseLibApolloUtil.getTimeoutDuration(), baseUrl);
        // Default-timeout GlobalRpcPoiService handle, passed in the third position. The proxy
        // receives both global handles and chooses between them per call.
        GlobalRpcPoiService rpcPoiServiceDestInfo = new PoiServiceFactory().create(GlobalRpcPoiService.class, baseUrl);
        NewRpcPoiService newRpcPoiService1 = new PoiServiceFactory().createWithTimeout(NewRpcPoiService.class, PoiBaseLibApolloUtil.getTimeoutDuration(), baseUrl);
        rpcPoiService = newRpcProxyService(RpcPoiService.class, baseUrl);
        // NewServiceProxy depends on argument positions, not on the local names. The order is:
        // proxy service, default NewRpcPoiService, default global service, timeout global service,
        // timeout NewRpcPoiService. Keep these positions if the handles are renamed or reordered
        // above.
        newServiceProxy = new NewServiceProxy(rpcPoiService, newRpcPoiService, rpcPoiServiceDestInfo, newRpcGlobalPoiService, newRpcPoiService1, context);
        // Evaluated once per instance. Because getInstance hands out the same instance, the branch
        // taken at first construction holds for as long as that instance is in use.
        if (PoiBaseLibApolloUtil.isNewStationServiceEnabled()) {
            NewRpcStationService newRpcStationService = new PoiServiceFactory().create(NewRpcStationService.class, baseUrl);
            stationServiceProxy = new RpcStationServiceProxy(newRpcStationService);
        } else {
            rpcStationService = newRpcProxyService(RpcStationService.class, baseUrl);
            stationServiceProxy = new RpcStationServiceProxy(rpcStationService);
        }
    }

    /**
     * Creates the shared instance lazily with double-checked locking. The outer read skips the
     * lock once the instance exists, and the inner read stops two racing threads from each
     * building one. Only the context from the first creating call is used; context and isGuest
     * passed on later calls have no effect here.
     */
    public static PoiBaseApiImpl getInstance(Context context, boolean isGuest) {
        if (instance == null) {
            synchronized (PoiBaseApiImpl.class) {
                if (instance == null) {
                    instance = new PoiBaseApiImpl(context);
                }
            }
        }
        return instance;
    }


    /**
     * Fetches start-point stations for the caller. On success the stations are normalised with the
     * response's country and language before the listener sees them. One extra report is then sent
     * if PoiBaseLibTrack's searchTracked or mapInitTracked flag is set. Both flags are cleared on
     * success and on failure.
     */
    @Override
    public void fetchStartInfo(@NonNull StartInfoParam startInfoParam, final IHttpListener<ReverseStationsInfo> httpListener) {

        RpcService.Callback<ReverseStationsInfo> callback = new RpcService.Callback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                // Country id, country code and language from the response are applied to the
                // result list and to the recommended start and destination lists before the
                // listener runs. With a null response nothing is applied and the listener receives
                // null.
                if (reverseStationsInfo != null) {
                    BizUtil.applyCountryAndLangToStations(reverseStationsInfo.countryId, reverseStationsInfo.countryCode, reverseStationsInfo.language,
                            reverseStationsInfo, reverseStationsInfo.result, reverseStationsInfo.recStartPoints, reverseStationsInfo.recDestination);
                    // Success path of the shared tracking pattern: true plus the response errno.
                    // Every failure path in this class instead passes false, -1 and the exception.
                    PoiBaseLibTrack.trackHttpFailDefault("startinfo", true, reverseStationsInfo.errno, null);
                }
                if (httpListener != null) {
                    httpListener.onSuccess(reverseStationsInfo);
                }

                // The two static flags are set outside this class. A success sends one extra
                // report, with host_type 1 when searchTracked is set and 0 when only
                // mapInitTracked is set. Example: searchTracked false and mapInitTracked true
                // gives one report with host_type 0.
                if (PoiBaseLibTrack.searchTracked || PoiBaseLibTrack.mapInitTracked) {
                    Map<String, Object> objectMap = new HashMap<>();
                    // user_loc_type is 1 when GlobalUtils.isLocationInGlobal returns true for the
                    // context, otherwise 0.
                    boolean isInGlobal = GlobalUtils.isLocationInGlobal(context);
                    objectMap.put("user_loc_type", isInGlobal ? 1 : 0);
                    objectMap.put("host_type", PoiBaseLibTrack.searchTracked ? 1 : 0);
                    PoiBaseLibTrack.trackHttpResFail("startinfo", false, -1, null, objectMap);
                    // Clearing both flags after the report means the next start-info success sends
                    // no extra report until something sets a flag again.
                    PoiBaseLibTrack.searchTracked = false;
                    PoiBaseLibTrack.mapInitTracked = false;
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                // Unlike the success path, a failure reports even when neither flag is set.
                Map<String, Object> objectMap = new HashMap<>();
                boolean isInGlobal = GlobalUtils.isLocationInGlobal(context);
                objectMap.put("user_loc_type", isInGlobal ? 1 : 0);
                // If searchTracked is set, one report goes out with host_type 1, and a second one
                // with host_type 0 follows when mapInitTracked is also set. Otherwise a single
                // host_type 0 report is sent. Example: both flags set gives two reports, 1 then 0;
                // neither set gives one report with 0.
                if (PoiBaseLibTrack.searchTracked) {
                    objectMap.put("host_type", 1);
                    PoiBaseLibTrack.trackHttpResFail("startinfo", false, -1, e, objectMap);
                    if (PoiBaseLibTrack.mapInitTracked) {
                        // Overwrites host_type in the same map object after the host_type 1 report
                        // call has already been made.
                        objectMap.put("host_type", 0);
                        PoiBaseLibTrack.trackHttpResFail("startinfo", false, -1, e, objectMap);
                    }
                } else {
                    objectMap.put("host_type", 0);
                    PoiBaseLibTrack.trackHttpResFail("startinfo", false, -1, e, objectMap);
                }
                // Both flags are cleared whichever branch ran.
                PoiBaseLibTrack.mapInitTracked = false;
                PoiBaseLibTrack.searchTracked = false;
            }
        };

        // getPreChooseParams is evaluated with the context on the calling thread, before the proxy
        // call starts.
        newServiceProxy.queryStartInfo(startInfoParam, startInfoParam.getPreChooseParams
                (context), callback);
    }

    /**
     * Fetches destination recommendations. A missing currentAddress is filled from the last known
     * location, which changes the caller's param object. The listener is called before tracking
     * and before the history-support flag is saved, so that flag changes only after the listener
     * returns.
     */
    @Override
    public void fetchDestinationPoint(@NonNull DestinationPointParam destinationPointParam, final IHttpListener<DestinationPointInfo> httpListener) {

        // Only null triggers the fill; an address the caller already set is kept as is.
        if (destinationPointParam.currentAddress == null) {
            destinationPointParam.currentAddress = PoiBaseLibCommonUtil.getLastKnownLocationInfo(context);
        }
        RpcService.Callback<DestinationPointInfo> callback = new RpcService.Callback<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo destinationPointInfo) {
                if (httpListener != null) {
                    httpListener.onSuccess(destinationPointInfo);
                }

                if (destinationPointInfo != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("endinfo", true, destinationPointInfo.errno, null);

                    // The support-history flag is stored only for responses not marked
                    // resultIsFromGlobal. isSupportHistory equal to 1 stores true, and any other
                    // value stores false.
                    if (!destinationPointInfo.resultIsFromGlobal) {
                        PoiBaseLibCommonUtil.saveSupportSendHistory(context, destinationPointInfo.isSupportHistory == 1);
                    }
                }
                // Same deferred-report rule as fetchStartInfo, except that networkTracked takes
                // the host_type 1 role and httpTracked the host_type 0 role.
                if (PoiBaseLibTrack.networkTracked || PoiBaseLibTrack.httpTracked) {
                    Map<String, Object> objectMap = new HashMap<>();
                    boolean isInGlobal = GlobalUtils.isLocationInGlobal(context);
                    objectMap.put("user_loc_type", isInGlobal ? 1 : 0);
                    objectMap.put("host_type", PoiBaseLibTrack.networkTracked ? 1 : 0);

                    PoiBaseLibTrack.trackHttpResFail("endinfo", false, -1, null, objectMap);
                    PoiBaseLibTrack.networkTracked = false;
                    PoiBaseLibTrack.httpTracked = false;
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                Map<String, Object> objectMap = new HashMap<>();
                boolean isInGlobal = GlobalUtils.isLocationInGlobal(context);
                objectMap.put("user_loc_type", isInGlobal ? 1 : 0);
                // Same two-report rule as the start-info failure path. networkTracked set gives a
                // host_type 1 report, plus a host_type 0 report when httpTracked is also set.
                // networkTracked unset gives one host_type 0 report.
                if (PoiBaseLibTrack.networkTracked) {
                    objectMap.put("host_type", 1);
                    PoiBaseLibTrack.trackHttpResFail("endinfo", false, -1, e, objectMap);
                    if (PoiBaseLibTrack.httpTracked) {
                        objectMap.put("host_type", 0);
                        PoiBaseLibTrack.trackHttpResFail("endinfo", false, -1, e, objectMap);
                    }
                } else {
                    objectMap.put("host_type", 0);
                    PoiBaseLibTrack.trackHttpResFail("endinfo", false, -1, e, objectMap);
                }
                PoiBaseLibTrack.httpTracked = false;
                PoiBaseLibTrack.networkTracked = false;
            }
        };

        // The pre-chosen points come from the param object itself rather than from the context.
        newServiceProxy.queryDestinationPoint(destinationPointParam, destinationPointParam.getPreChoosePoints(), callback);
    }


    /**
     * Fetches drop-off points. currentAddress is set to null before both maps are built, so
     * anything the param builders read from it sees null; fetchDestinationPoint fills it instead.
     * A null body still reaches the listener but skips tracking.
     */
    @Override
    public void fetchDropOffPoint(@NonNull DropOffPointParam dropOffPointParam, final IHttpListener<DropOffPointInfo> httpListener) {
        // This overwrites any address the caller supplied, and the change stays on the caller's
        // object after the call.
        dropOffPointParam.currentAddress = null;

        RpcService.Callback<DropOffPointInfo> callback = new RpcService.Callback<DropOffPointInfo>() {
            @Override
            public void onSuccess(DropOffPointInfo dropOffPointInfo) {
                if (httpListener != null) {
                    httpListener.onSuccess(dropOffPointInfo);
                }
                if (dropOffPointInfo != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getdropoffinfo", true, dropOffPointInfo.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }

                PoiBaseLibTrack.trackHttpFailDefault("getdropoffinfo", false, -1, e);
            }
        };

        newServiceProxy.queryDropOffPoint(dropOffPointParam.buildParamMap(context), dropOffPointParam.buildPoiInfoMap(), callback);
    }


    /**
     * Same callback shape as the drop-off call, tracked as getpickupadditioninfo. currentAddress
     * is not touched. The request uses the context-built location params plus the extra params.
     */
    @Override
    public void fetchPickupAddition(@NonNull PickupAdditionParam pickupAdditionParam, final IHttpListener<PickupAdditionInfo> httpListener) {

        RpcService.Callback<PickupAdditionInfo> callback = new RpcService.Callback<PickupAdditionInfo>() {
            @Override
            public void onSuccess(PickupAdditionInfo pickupAdditionInfo) {
                if (httpListener != null) {
                    httpListener.onSuccess(pickupAdditionInfo);
                }
                if (pickupAdditionInfo != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getpickupadditioninfo", true, pickupAdditionInfo.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getpickupadditioninfo", false, -1, e);
            }
        };

        newServiceProxy.queryPickupAddition(pickupAdditionParam.getLocationParams(context), pickupAdditionParam.buildExtraParams(), callback);
    }

    /**
     * Fetches end points and tracks them as getendpoint. The listener is called before tracking in
     * both outcomes.
     */
    @Override
    public void fetchEndPoint(@NonNull EndPointParam endPointParam, final IHttpListener<EndPointInfo> httpListener) {

        RpcService.Callback<EndPointInfo> callback = new RpcService.Callback<EndPointInfo>() {
            @Override
            public void onSuccess(EndPointInfo endPointInfo) {

                if (httpListener != null) {
                    httpListener.onSuccess(endPointInfo);
                }
                if (endPointInfo != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getendpoint", true, endPointInfo.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {

                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getendpoint", false, -1, e);
            }
        };
        newServiceProxy.queryEndPoint(endPointParam.buildParamMap(context), endPointParam.buildPoiInfoMap(), callback);
    }

    /**
     * Requests home and company recommendations for the POI selector. currentAddress is cleared
     * before getRequestParams, so the map is built without it, and the selector fields are then
     * added. On success AddressRepository checks the response against stored home and company data
     * before the listener runs.
     */
    @Override
    public void fetchRecSugForPoi(@NonNull final PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        poiSelectParam.currentAddress = null;
        final Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);
        paramMap.put("place_type", poiSelectParam.placeType);
        paramMap.put("is_need_common", poiSelectParam.isNeedCommon);
        paramMap.put("select_time", poiSelectParam.selectTime);
        paramMap.put("request_scene", poiSelectParam.requestScene);
        // common_poi_type is left out when it is null or empty, because TextUtils.isEmpty covers
        // both.
        if (!TextUtils.isEmpty(poiSelectParam.commonPoiType)) {
            paramMap.put("common_poi_type", poiSelectParam.commonPoiType);
        }

        PoiSelectPointPair startPair = poiSelectParam.startPoiAddressPair;
        // Start coordinates are sent only when a start pair exists and hasRpcPoi is true. The
        // values are read through the param field, which holds the same object as startPair.
        if (startPair != null && startPair.hasRpcPoi()) {
            paramMap.put("start_lat", poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat);
            paramMap.put("start_lng", poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    // The batch-update data that AddressRepository compares against is derived
                    // from the same selector param that built the request.
                    AddressRepository.getInstance(context).checkUpdateHomeCompanyData(result, ParamUtil.buildBatchUpdateParamFromPoiSelect(poiSelectParam));
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("gethomeandcompany", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("gethomeandcompany", false, -1, e);
            }
        };

        newServiceProxy.queryRecSugByMap(paramMap, callback);

    }

    /**
     * Address-page variant of the home and company recommendation call. place_type is fixed at 8
     * instead of being read from the param, and the AddressRepository update data comes from the
     * AddressParam. Tracking uses the same gethomeandcompany label as the selector variant.
     */
    @Override
    public void fetchRecSugForAddress(@NonNull final AddressParam addressParam, final IHttpListener<RpcRecSug> listener) {
        addressParam.currentAddress = null;
        // currentAddress is cleared on the line above, so this builder runs without a
        // caller-supplied address.
        final Map<String, Object> paramMap = AddressParam.buildRequestParams(context, addressParam);
        paramMap.put("place_type", 8);
        paramMap.put("select_time", addressParam.selectTime);

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {

                if (result != null) {
                    AddressRepository.getInstance(context).checkUpdateHomeCompanyData(result, ParamUtil.buildBatchUpdateParamFromAddress(addressParam));
                }

                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("gethomeandcompany", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("gethomeandcompany", false, -1, e);
            }
        };

        newServiceProxy.queryRecSugByMap(paramMap, callback);
    }

    /**
     * Fetches scene data. When a body arrives, home and company data are inserted into
     * AddressRepository before the listener runs. The tracking label appends requestScene, so a
     * requestScene of 2 is reported as getsceneinfo_2 and each scene is counted separately.
     */
    @Override
    public void fetchSceneData(@NonNull final SceneInfoParam sceneInfoParam, final IHttpListener<SceneDataInfo> listener) {
        Map<String, Object> paramMap = sceneInfoParam.buildParamMap(context);

        RpcService.Callback<SceneDataInfo> callback = new RpcService.Callback<SceneDataInfo>() {
            @Override
            public void onSuccess(SceneDataInfo result) {
                if (result != null) {
                    AddressRepository.getInstance(context).insertHomeAndCompanyData(result, ParamUtil.buildBatchUpdateParamFromSceneInfo(sceneInfoParam));
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getsceneinfo_" + sceneInfoParam.requestScene, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getsceneinfo_" + sceneInfoParam.requestScene, false, -1, e);
            }
        };

        newServiceProxy.querySceneData(paramMap, sceneInfoParam.buildPoiInfoMap(), callback);
    }

    /**
     * Fetches POI guide info from the param's two maps. The listener runs first, then tracking
     * under getguideinfo.
     */
    @Override
    public void fetchPoiGuide(@NonNull PoiGuideParam poiGuideParam, final IHttpListener<PoiGuideInfo> listener) {

        RpcService.Callback<PoiGuideInfo> callback = new RpcService.Callback<PoiGuideInfo>() {
            @Override
            public void onSuccess(PoiGuideInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getguideinfo", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getguideinfo", false, -1, e);
            }
        };

        newServiceProxy.queryPoiGuide(poiGuideParam.buildParamMap(), poiGuideParam.buildPoiInfoMap(), callback);
    }

    /**
     * Reports a modified order start point. currentAddress is cleared first so buildParams runs
     * without it. The plain HttpResultBase is tracked as orderstartsetmodified.
     */
    @Override
    public void setOrderStartModified(@NonNull StartModifyParam startModifyParam, final
    IHttpListener<HttpResultBase> httpListener) {
        startModifyParam.currentAddress = null;

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (httpListener != null) {
                    httpListener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("orderstartsetmodified", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("orderstartsetmodified", false, -1, e);
            }
        };

        newServiceProxy.queryHttpResultWithParams(startModifyParam.buildParams(context), startModifyParam.getExtraParams(), callback);
    }

    /**
     * Fetches stations around a POI. serviceName only feeds buildPoiInfoParams and may be null,
     * which is what fetchPoiReverseStations passes. As in fetchStartInfo, a non-null response has
     * country and language applied to all three station lists, and is tracked as poiinfo, before
     * the listener runs. No flag-driven extra report is sent here.
     */
    @Override
    public void fetchReverseStations(@NonNull PoiInfoParam poiInfoParam, String serviceName, final IHttpListener<ReverseStationsInfo> listener) {
        RpcService.Callback<ReverseStationsInfo> callback = new RpcService.Callback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                if (reverseStationsInfo != null) {
                    BizUtil.applyCountryAndLangToStations(reverseStationsInfo.countryId, reverseStationsInfo.countryCode, reverseStationsInfo.language,
                            reverseStationsInfo, reverseStationsInfo.result,
                            reverseStationsInfo.recStartPoints,
                            reverseStationsInfo.recDestination);
                    PoiBaseLibTrack.trackHttpFailDefault("poiinfo", true, reverseStationsInfo.errno, null);
                }
                if (listener != null) {
                    listener.onSuccess(reverseStationsInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("poiinfo", false, -1, e);
            }
        };
        newServiceProxy.queryReverseStations(poiInfoParam.buildRequestParams(context), poiInfoParam.buildPoiInfoParams(serviceName), callback);
    }

    /**
     * Geocodes a chosen POI to get recommendations. poi must be non-null because poi.base_info is
     * read without a check. A null base_info only leaves out poi_id, displayname and address. The
     * response language is applied to both rec_poi_list and result before the listener runs.
     */
    @Override
    public void fetchRecSugByPoi(@NonNull final AddressParam addressParam, RpcPoi poi, final IHttpListener<RpcRecSug> listener) {
        addressParam.currentAddress = null;
        final Map<String, Object> paramMap = AddressParam.buildRequestParams(context, addressParam);
        if (poi.base_info != null) {
            paramMap.put("poi_id", poi.base_info.poi_id);
            paramMap.put("displayname", poi.base_info.displayname);
            paramMap.put("address", poi.base_info.address);
        }
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    BizUtil.applyLangToPois(result.lang, result.rec_poi_list, result.result);
                    PoiBaseLibTrack.trackHttpFailDefault("geocode", true, result.errno, null);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("geocode", false, -1, e);
            }
        };
        newServiceProxy.queryGeocode(paramMap, callback);
    }

    /**
     * Text search on the address page. A missing currentAddress is filled from the last known
     * location, and the query and search options are then added to the map built from the param.
     * On success the language is applied, the result is tracked as textsearch and the
     * history-support flag is stored, all before the listener runs. Unlike fetchPoiSuggestions,
     * the flag is stored even for results marked as global.
     */
    @Override
    public void fetchAddressRecSug(@NonNull AddressParam addressParam, final IHttpListener<RpcRecSug> listener) {
        if (addressParam.currentAddress == null) {
            addressParam.currentAddress = PoiBaseLibCommonUtil.getLastKnownLocationInfo(context);
        }
        Map<String, Object> paramMap = AddressParam.buildRequestParams(context, addressParam);
        //城市id
        if (addressParam.city_id > -1) {
            paramMap.put("urbo", addressParam.city_id);
        }
        //地址类型
        paramMap.put("place_type", addressParam.addressType);
        paramMap.put("query", addressParam.query);
        //出游类型
        paramMap.put("order_type", addressParam.order_type);
        //建议辅助
        paramMap.put("assist", addressParam.assist);
        //是否查询人工POI
        paramMap.put("mansearch", addressParam.mansearch);
        //是否关闭缓存
        paramMap.put("is_no_cache", addressParam.is_no_cache);
        //是否使用实验功能
        paramMap.put("is_test", addressParam.is_test);
        //渠道号
        paramMap.put("channel", SystemUtil.getChannelId());

        //入口场景
        paramMap.put("request_scene", addressParam.entrance);
        // need_distance is requested for exactly one callerId value. The isEmpty check keeps a
        // null callerId away from equals.
        if (!TextUtils.isEmpty(addressParam.callerId) && addressParam.callerId.equals("dolphin")) {
            paramMap.put("need_distance", 1);
        }
        // true sends source_tab transnational, and false sends domestic.
        paramMap.put("source_tab", addressParam.is_transnational ? "transnational" : "domestic");

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    BizUtil.applyLangToPois(result.lang, result.rec_poi_list, result.result);
                    PoiBaseLibTrack.trackHttpFailDefault("textsearch", true, result.errno, null);
                    PoiBaseLibCommonUtil.saveSupportSendHistory(context, result.isSupportHistory == 1);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("textsearch", false, -1, e);
            }
        };

        newServiceProxy.querySuggestions(paramMap, callback);
    }

    /**
     * Geocode call for the selector. getRequestParams runs before currentAddress is cleared, so
     * the map reflects whatever currentAddress held on entry, and the clear only affects later
     * uses of this param object. rpcPoi must be non-null, while a null base_info only leaves out
     * the POI fields.
     */
    @Override
    public void fetchPoiSuggestionsFor(@NonNull final PoiSelectParam poiSelectParam, final RpcPoi rpcPoi, final IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);
        poiSelectParam.currentAddress = null;
        if (rpcPoi.base_info != null) {
            paramMap.put("poi_id", rpcPoi.base_info.poi_id);
            paramMap.put("displayname", rpcPoi.base_info.displayname);
            paramMap.put("address", rpcPoi.base_info.address);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    BizUtil.applyLangToPois(result.lang, result.rec_poi_list, result.result);
                    PoiBaseLibTrack.trackHttpFailDefault("geocode", true, result.errno, null);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }

                PoiBaseLibTrack.trackHttpFailDefault("geocode", false, -1, e);
            }
        };

        newServiceProxy.queryGeocode(paramMap, callback);
    }

    /**
     * Deletes a POI rather than adding one. It copies the POI and caller fields into a
     * PoiDeleteParam, removes matching local history entries under the car_hailing key, then asks
     * the server to delete. rpcPoi and its base_info must be non-null because they are read
     * without checks.
     */
    @Override
    public void addAddressPoi(@NonNull AddressParam addressParam, RpcPoi rpcPoi, final IHttpListener<HttpResultBase> httpListener) {
        PoiDeleteParam poiDeleteParam = new PoiDeleteParam();
        //城市id
        poiDeleteParam.cityId = rpcPoi.base_info.city_id;
        //展示名字
        poiDeleteParam.displayName = rpcPoi.base_info.displayname;
        //地址信息
        poiDeleteParam.address = rpcPoi.base_info.address;
        //纬度信息
        poiDeleteParam.lat = rpcPoi.base_info.lat;
        //经度信息
        poiDeleteParam.lng = rpcPoi.base_info.lng;
        //poi id
        poiDeleteParam.poiId = rpcPoi.base_info.poi_id;
        //地址类型
        poiDeleteParam.placeType = addressParam.addressType;
        poiDeleteParam.srcTag = rpcPoi.base_info.srctag;
        // Without a user-info callback, passengerId, token and userId are not set by this method,
        // and the local delete below is keyed with that unset userId.
        if (addressParam.getUserInfoCallback != null) {
            //用户信息
            poiDeleteParam.passengerId = addressParam.getUserInfoCallback.getUid();
            poiDeleteParam.token = addressParam.getUserInfoCallback.getToken();
            poiDeleteParam.userId = addressParam.getUserInfoCallback.getUid();
        }
        //获取产品信息
        poiDeleteParam.productid = addressParam.productid;
        poiDeleteParam.accKey = addressParam.accKey;
        poiDeleteParam.mapType = addressParam.mapType;
        poiDeleteParam.coordinateType = addressParam.coordinate_type;
        poiDeleteParam.requesterType = addressParam.requester_type;
        poiDeleteParam.callerId = addressParam.callerId;
        poiDeleteParam.passengerType = addressParam.passengerType;
        poiDeleteParam.lang = addressParam.lang;

        // The local delete runs before the history-support check, so local entries are removed
        // even when the server is never called.
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByKey(rpcPoi.base_info,
                poiDeleteParam.userId, addressParam.addressType, "car_hailing");

        // When history sending is unsupported, only placeType 1 still goes to the server. Any
        // other type stops here and onSuccess receives a freshly constructed HttpResultBase
        // without a request being made. Example: placeType 2 with support off returns here, while
        // placeType 1 is sent.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context) && poiDeleteParam.placeType != 1) {
            if (httpListener != null) {
                httpListener.onSuccess(new HttpResultBase());
            }
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("poidelete", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }

                PoiBaseLibTrack.trackHttpFailDefault("poidelete", false, -1, e);
            }
        };
        newServiceProxy.deletePoi(poiDeleteParam.buildParams(context), callback);
    }

    /**
     * Records a chosen address. If rpcPoi is valid and has a non-zero city_id, it is inserted into
     * local history under car_hailing and then posted as a click record through removeAddressInfo.
     * Otherwise nothing happens and the listener is not called. param must be non-null on the
     * valid path because getUid is called on it.
     */
    @Override
    public void updateAddressPoi(AddressParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> httpListener) {
        if (rpcPoi != null && rpcPoi.isValid()
                && rpcPoi.base_info.city_id != 0) {
            PoiBaseLibDataManger.getInstance().insertSinglePoiForRec(rpcPoi, rpcPoi.base_info.city_id,
                    param.addressType, param.getUid(), "car_hailing");
            removeAddressInfo(param, rpcPoi.base_info, httpListener);
        }

    }

    /**
     * Returns without calling the listener when rpcPoi is null or fails isValid. Otherwise it
     * forwards the base info to setAddressBaseInfo, which sends it as address history.
     */
    @Override
    public void setAddressPoi(AddressParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
        if (rpcPoi == null || !rpcPoi.isValid()) {
            return;
        }
        RpcPoiBaseInfo poiBaseInfo = rpcPoi.base_info;
        setAddressBaseInfo(param, poiBaseInfo, listener);
    }

    //获取常用地址运营信息
    @Override
    public void fetchRecOperation(@NonNull final PoiSelectParam poiSelectParam, final IHttpListener<RpcRecOperation> listener) {
        // The map comes straight from getRequestParams without clearing currentAddress, unlike
        // fetchAddressOperation. Both report under recpoioperation.
        Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);

        RpcService.Callback<RpcRecOperation> callback = new RpcService.Callback<RpcRecOperation>() {
            @Override
            public void onSuccess(RpcRecOperation result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("recpoioperation", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("recpoioperation", false, -1, e);
            }
        };

        newServiceProxy.queryRecOperation(paramMap, callback);
    }

    //地址运营信息
    @Override
    public void fetchAddressOperation(@NonNull AddressParam addressParam, final IHttpListener<RpcRecOperation> listener) {
        // currentAddress is cleared before the map is built. The callback is identical to
        // fetchRecOperation's, so the two pages share one tracking label.
        addressParam.currentAddress = null;
        Map<String, Object> paramMap = AddressParam.buildRequestParams(context, addressParam);
        RpcService.Callback<RpcRecOperation> callback = new RpcService.Callback<RpcRecOperation>() {
            @Override
            public void onSuccess(RpcRecOperation result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("recpoioperation", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("recpoioperation", false, -1, e);
            }
        };

        newServiceProxy.queryRecOperation(paramMap, callback);
    }

    /**
     * Text search for the selector, passing the whole param object to searchPoi rather than a
     * prebuilt map. A missing currentAddress is filled first. On success the steps run in this
     * order: language applied, result tracked, history-support flag saved for non-global results,
     * listener called, and finally a report driven by the routeTracked and locationTracked flags.
     */
    @Override
    public void fetchPoiSuggestions(@NonNull final PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {

        if (poiSelectParam.currentAddress == null) {
            poiSelectParam.currentAddress = PoiBaseLibCommonUtil.getLastKnownLocationInfo(context);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    BizUtil.applyLangToPois(result.lang, result.rec_poi_list, result.result);
                    Map<String, Object> trackParamMap = null;
                    // The extra point_type entry is attached only for a non-zero errno. Example:
                    // errno 0 tracks with a null map; a non-zero errno with addressType 1 tracks
                    // start, and any other addressType tracks end.
                    if (result.errno != 0) {
                        trackParamMap = new HashMap<>();
                        trackParamMap.put("point_type", poiSelectParam != null ? poiSelectParam.addressType == 1 ? "start" : "end" : "end");
                    }
                    PoiBaseLibTrack.trackHttpResFail("textsearch", true, result.errno, null, trackParamMap);
                    if (!result.resultIsFromGlobal) {
                        PoiBaseLibCommonUtil.saveSupportSendHistory(context,
                                result.isSupportHistory == 1);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }

                // routeTracked takes the host_type 1 role and locationTracked the 0 role. Both
                // flags are cleared after the single report.
                if (PoiBaseLibTrack.routeTracked || PoiBaseLibTrack.locationTracked) {
                    Map<String, Object> objectMap = new HashMap<>();
                    boolean isInGlobal = GlobalUtils.isLocationInGlobal(context);
                    objectMap.put("user_loc_type", isInGlobal ? 1 : 0);
                    objectMap.put("host_type", PoiBaseLibTrack.routeTracked ? 1 : 0);
                    PoiBaseLibTrack.trackHttpResFail("textsearch", false, -1, null, objectMap);
                    PoiBaseLibTrack.routeTracked = false;
                    PoiBaseLibTrack.locationTracked = false;
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // Failure reports always carry point_type, unlike success reports. They follow the
                // two-report rule: routeTracked gives host_type 1, plus a host_type 0 report when
                // locationTracked is also set; otherwise one host_type 0 report is sent.
                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("point_type", poiSelectParam != null ? poiSelectParam.addressType == 1 ? "start" : "end" : "end");
                boolean isInGlobal = GlobalUtils.isLocationInGlobal(context);
                objectMap.put("user_loc_type", isInGlobal ? 1 : 0);

                if (PoiBaseLibTrack.routeTracked) {
                    objectMap.put("host_type", 1);
                    PoiBaseLibTrack.trackHttpResFail("textsearch", false, -1, e, objectMap);
                    if (PoiBaseLibTrack.locationTracked) {
                        objectMap.put("host_type", 0);
                        PoiBaseLibTrack.trackHttpResFail("textsearch", false, -1, e, objectMap);
                    }
                } else {
                    objectMap.put("host_type", 0);
                    PoiBaseLibTrack.trackHttpResFail("textsearch", false, -1, e, objectMap);
                }
                PoiBaseLibTrack.locationTracked = false;
                PoiBaseLibTrack.routeTracked = false;
            }
        };
        newServiceProxy.searchPoi(poiSelectParam, callback);
    }


    /**
     * Reverse geocode using the map from ReverseGeoParam.buildParams. The listener is called
     * before tracking under reversegeo.
     */
    @Override
    public void reverseGeo(@NonNull ReverseGeoParam param, final IHttpListener<ReverseGeoResult> listener) {
        Map<String, Object> paramMap = ReverseGeoParam.buildParams(context, param);
        RpcService.Callback<ReverseGeoResult> callback = new RpcService.Callback<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                if (listener != null) {
                    listener.onSuccess(reverseGeoResult);
                }

                if (reverseGeoResult != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("reversegeo", true, reverseGeoResult.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("reversegeo", false, -1, e);
            }
        };
        newServiceProxy.queryReverseGeo(paramMap, callback);
    }

    /**
     * Tab handling request built from two param maps. The listener runs first, then tracking under
     * tabHandle.
     */
    @Override
    public void handleTab(TabHandleParam tabHandleParam, final IHttpListener<TabHandleResponse> listener) {
        RpcService.Callback<TabHandleResponse> callback = new RpcService.Callback<TabHandleResponse>() {
            @Override
            public void onSuccess(TabHandleResponse result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("tabHandle", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("tabHandle", false, -1, e);
            }
        };

        newServiceProxy.queryTabHandle(tabHandleParam.buildParams(context), tabHandleParam.buildPoiParams(),
                callback);
    }

    /**
     * Sends a batch update of stored addresses. A null param returns without calling the listener,
     * and neither outcome is tracked.
     */
    @Override
    public void requestBatchUpdate(BatchUpdateParam batchUpdateParam, final IHttpListener<HttpResultBase> listener) {
        if (batchUpdateParam == null) {
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };

        Map<String, Object> params = batchUpdateParam.toParamMap(context);
        // lang from the param is added only when the builder produced no lang entry or mapped it
        // to null, so a non-null value from toParamMap wins.
        if (params.get("lang") == null) {
            params.put("lang", batchUpdateParam.lang);
        }
        newServiceProxy.queryHttpResultWithMaps(params, batchUpdateParam.toRequestMap(), callback);
    }

    /**
     * Posts a click record for the POI through recordClickPoi. It returns without calling the
     * listener when either argument is null or history sending is unsupported; the log line is
     * then the only trace.
     */
    @Override
    public void removeAddressInfo(AddressParam addressParam, RpcPoiBaseInfo poi, final IHttpListener<HttpResultBase> httpListener) {
        if (addressParam == null || poi == null || !PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "recordClickPoi2 isSupportSendHistory  return");
            return;
        }
        // Cleared so that buildRequestParams runs without a current address; the caller's object
        // keeps the null afterwards.
        addressParam.currentAddress = null;
        Map<String, Object> params = AddressParam.buildRequestParams(context, addressParam);
        params.put("place_type", addressParam.addressType);
        params.put("poi_displayname", poi.displayname);
        params.put("poi_address", poi.address);
        params.put("poi_id", poi.poi_id);
        params.put("poi_lng", poi.lng);
        params.put("poi_lat", poi.lat);
        params.put("poi_urbo", poi.city_id);
        // Device time in milliseconds, taken when the map is built.
        params.put("click_time", System.currentTimeMillis());
        params.put("srctag", poi.srctag);
        params.put("poi_canonical_country_code", poi.canonicalCountryCode);
        params.put("poi_country_name", poi.countryName);
        params.put("poi_city_name", poi.city_name);
        params.put("poi_coordinate_type", poi.coordinate_type);
        params.put("poi_country_id", poi.countryId);
        // passenger_id is added only when the callback exists and returns a non-empty uid.
        if (addressParam.getUserInfoCallback != null) {
            String userId = addressParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        // The category code is optional and is left out when empty.
        if (!TextUtils.isEmpty(poi.categoryCode)) {
            params.put("poi_category_code", poi.categoryCode);
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("recordclickpoi", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("recordclickpoi", false, -1, e);
            }
        };

        newServiceProxy.recordClickPoi(params, callback);

    }

    /**
     * Sends a from/to address history record and returns without a listener call when history
     * sending is unsupported. addressParam.targetAddress and poi must be non-null because their
     * fields are read unguarded. Empty from_ fields are left out, while to_ fields are always
     * sent.
     */
    @Override
    public void setAddressBaseInfo(@NonNull AddressParam addressParam, RpcPoiBaseInfo poi, final IHttpListener<HttpResultBase> httpListener) {
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "sendHistory isSupportSendHistory  return");
            return;
        }
        addressParam.currentAddress = null;
        Map<String, Object> params = AddressParam.buildRequestParams(context, addressParam);
        //城市id
        params.put("urbo", poi.city_id);
        if (!TextUtils.isEmpty(addressParam.targetAddress.displayname)) {
            params.put("from_displayname", addressParam.targetAddress.displayname);
        }
        if (!TextUtils.isEmpty(addressParam.targetAddress.address)) {
            params.put("from_address", addressParam.targetAddress.address);
        }
        //目标地址信息
        params.put("to_displayname", poi.displayname);
        params.put("to_address", poi.address);
        params.put("to_lat", poi.lat);
        params.put("to_lng", poi.lng);
        //用户信息
        if (addressParam.getUserInfoCallback != null) {
            String userId = addressParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        params.put("if_version", 1);
        //poi信息
        if (!TextUtils.isEmpty(addressParam.targetAddress.poi_id)) {
            params.put("from_poiid", addressParam.targetAddress.poi_id);
        }
        params.put("to_poiid", poi.poi_id);
        //出游类型
        params.put("order_type", addressParam.order_type);
        //出游时间
        params.put("input_time", addressParam.departure_time);
        params.put("srctag", poi.srctag);

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", false, -1, e);
            }
        };

        newServiceProxy.sendAddressHistory(params, callback);
    }

    /**
     * Builds the reverse-geocode map field by field rather than through a param builder, then
     * sends it through a service obtained per call at baseUrl plus /poiservice. The caller's
     * callback is passed straight through, so there is no listener wrapping and no tracking.
     */
    @Override
    public void reverseGeocodeTop(@NonNull ReverseParam reverseParam, RpcService.Callback<ReverseResult> callback) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("api_version", "1.0.3");
        paramMap.put("if_version", 1);
        paramMap.put("productid", reverseParam.productid);
        paramMap.put("datatype", reverseParam.isPassenger);
        paramMap.put("maptype", reverseParam.mapType);
        paramMap.put("from_lng", reverseParam.reverseLng);
        paramMap.put("from_lat", reverseParam.reverseLat);
        paramMap.put("plng", reverseParam.userLng);
        paramMap.put("plat", reverseParam.userLat);
        // Boolean switches are sent as 1 or 0 through booleanToInt. Example: isHistory true sends
        // is_history 1.
        paramMap.put("is_history", booleanToInt(reverseParam.isHistory));
        paramMap.put("is_filter_recom", booleanToInt(reverseParam.isFilterRecom));
        paramMap.put("is_fence", booleanToInt(reverseParam.isFence));
        paramMap.put("passengerid", reverseParam.passengerId);
        // user_id falls back to passengerId when userId is null or empty, so the key is always
        // present.
        if (!TextUtils.isEmpty(reverseParam.userId)) {
            paramMap.put("user_id", reverseParam.userId);
        } else {
            paramMap.put("user_id", reverseParam.passengerId);
        }
        paramMap.put("strategy", reverseParam.strategy);
        // An empty mapSdkType falls back to dmap. callerId below falls back to map_default in the
        // same way.
        if (!TextUtils.isEmpty(reverseParam.mapSdkType)) {
            paramMap.put("sdkmaptype", reverseParam.mapSdkType);
        } else {
            paramMap.put("sdkmaptype", "dmap");
        }

        // appversion is left out when context is null.
        if (context != null) {
            paramMap.put("appversion", WsgSecInfo.appVersionName(context.getApplicationContext()));
        }
        paramMap.put("channel", SystemUtil.getChannelId());
        paramMap.put("acckey", SidConverter.bizIdToAcckey(reverseParam.productid));
        paramMap.put("loc_accuracy", reverseParam.accuracy);
        paramMap.put("loc_provider", reverseParam.provider);
        // Replaces the datatype entry put earlier from isPassenger, since the map keeps the last
        // value; the request carries the string 1.
        paramMap.put("datatype", "1");
        paramMap.put("passenger_type", reverseParam.passengerType);
        if (reverseParam.maplevel != null) {
            if (!TextUtils.isEmpty(reverseParam.maplevel)) {
                paramMap.put("maplevel", reverseParam.maplevel);
            }
        }
        // An empty or null callerId is sent as map_default, so caller_id is always present.
        if (!TextUtils.isEmpty(reverseParam.callerId)) {
            paramMap.put("caller_id", reverseParam.callerId);
        } else {
            paramMap.put("caller_id", "map_default");
        }
        if (!TextUtils.isEmpty(reverseParam.extendParam)) {
            paramMap.put("extend_param", reverseParam.extendParam);
        }
        // A new service object is obtained on every call instead of being kept in a field like the
        // other services.
        newRpcProxyService(RpcServiceReverse.class, baseUrl + "/poiservice").fetchReverseLocation(paramMap, callback);
    }


    /**
     * Sends a POI report built by PoiReportParam. Tracking uses the clearHistory label, the same
     * one confirmPoiSelect uses.
     */
    @Override
    public void reportPoi(PoiReportParam poiReportParam, final IHttpListener<HttpResultBase> httpListener) {
        Map<String, Object> paramMap = poiReportParam.buildParams(context);
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (httpListener != null) {
                    httpListener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("clearHistory", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("clearHistory", false, -1, e);
            }
        };
        newServiceProxy.report(paramMap, callback);
    }

    /**
     * Selector counterpart of addAddressPoi. It also deletes the POI locally under car_hailing and
     * then on the server, with the same placeType 1 exception when history sending is off. rpcPoi
     * and base_info must be non-null. Coordinate, requester and currentAddress values come from
     * PoiSelectParam.
     */
    @Override
    public void submitPoiSelect(@NonNull PoiSelectParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> httpListener) {
        PoiDeleteParam poiDeleteParam = new PoiDeleteParam();
        //城市id
        poiDeleteParam.cityId = rpcPoi.base_info.city_id;
        //展示名字
        poiDeleteParam.displayName = rpcPoi.base_info.displayname;
        //地址信息
        poiDeleteParam.address = rpcPoi.base_info.address;
        //纬度信息
        poiDeleteParam.lat = rpcPoi.base_info.lat;
        //经度信息
        poiDeleteParam.lng = rpcPoi.base_info.lng;
        //poi id
        poiDeleteParam.poiId = rpcPoi.base_info.poi_id;
        //地址类型
        poiDeleteParam.placeType = param.addressType;
        poiDeleteParam.srcTag = rpcPoi.base_info.srctag;
        if (param.getUserInfoCallback != null) {
            //用户信息
            poiDeleteParam.passengerId = param.getUserInfoCallback.getUid();
            poiDeleteParam.token = param.getUserInfoCallback.getToken();
            poiDeleteParam.userId = param.getUserInfoCallback.getUid();
        }
        //获取产品信息
        poiDeleteParam.productid = param.productid;
        poiDeleteParam.accKey = param.accKey;
        poiDeleteParam.mapType = param.mapType;
        poiDeleteParam.coordinateType = param.coordinateType;
        poiDeleteParam.requesterType = param.requesterType;
        poiDeleteParam.callerId = param.callerId;
        poiDeleteParam.passengerType = param.passengerType;
        poiDeleteParam.lang = param.lang;
        // currentAddress is copied into the delete param here; the address-page variant does not
        // copy it.
        poiDeleteParam.currentAddress = param.currentAddress;
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByKey(rpcPoi.base_info,
                poiDeleteParam.userId, param.addressType, "car_hailing");
        // Example: support off with placeType 1 still calls the server, while placeType 3 returns
        // here with a locally built HttpResultBase.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context) && poiDeleteParam.placeType != 1) {
            if (httpListener != null) {
                httpListener.onSuccess(new HttpResultBase());
            }
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("poidelete", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("poidelete", false, -1, e);
            }
        };
        newServiceProxy.deletePoi(poiDeleteParam.buildParams(context), callback);
    }

    /**
     * Adds a POI to the user's collection via queryAddCollection. A null rpcPoi or base_info
     * returns without calling the listener. displayname is sent both as displayname and as
     * alias_name, and common_type 3 and operation_type 1 are fixed for this call.
     */
    @Override
    public void addPoiCollection(@NonNull final PoiSelectParam poiSelectParam
            , RpcPoi rpcPoi, IHttpListener<AddCollection> httpListener) {
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }

        poiSelectParam.currentAddress = null;
        Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);
        paramMap.put("displayname", rpcPoi.base_info.displayname);
        paramMap.put("alias_name", rpcPoi.base_info.displayname);
        paramMap.put("address", rpcPoi.base_info.address);
        paramMap.put("lng", rpcPoi.base_info.lng);
        paramMap.put("lat", rpcPoi.base_info.lat);
        paramMap.put("urbo", rpcPoi.base_info.city_id);
        paramMap.put("poi_id", rpcPoi.base_info.poi_id);
        paramMap.put("country_id", rpcPoi.base_info.countryId);
        paramMap.put("country_code", rpcPoi.base_info.countryCode);
        paramMap.put("common_type", 3);
        paramMap.put("operation_type", 1);
        if (!TextUtils.isEmpty(poiSelectParam.commonPoiType)) {
            paramMap.put("common_poi_type", poiSelectParam.commonPoiType);
        }
        // update_time_favorite is sent only when non-zero, so 0 leaves the key out.
        if (poiSelectParam.updateTimeFavorite != 0) {
            paramMap.put("update_time_favorite", poiSelectParam.updateTimeFavorite);
        }

        RpcService.Callback<AddCollection> callback = new RpcService.Callback<AddCollection>() {
            @Override
            public void onSuccess(AddCollection result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("updateCommon", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("updateCommon", false, -1, e);
            }
        };

        newServiceProxy.queryAddCollection(paramMap, callback);
    }

    /**
     * Calls deleteCommon for the selected POI. hasExit forces common_type 3; otherwise BizUtil
     * derives the value from the param. poi_id, common_poi_type and update_time_favorite are
     * optional and are left out when empty or zero.
     */
    @Override
    public void setPoiSelectFlag(@NonNull final PoiSelectParam poiSelectParam, final boolean hasExit,
                                 final IHttpListener<HttpResultBase> httpListener) {
        poiSelectParam.currentAddress = null;
        Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);
        paramMap.put("common_type", hasExit ? 3 : BizUtil.getHomeCompanyTypeOfPoi(poiSelectParam));
        paramMap.put("primary_id", poiSelectParam.primaryId);
        if (!TextUtils.isEmpty(poiSelectParam.commonPoiType)) {
            paramMap.put("common_poi_type", poiSelectParam.commonPoiType);
        }
        if (poiSelectParam.updateTimeFavorite != 0) {
            paramMap.put("update_time_favorite", poiSelectParam.updateTimeFavorite);
        }

        if (!TextUtils.isEmpty(poiSelectParam.poiId)) {
            paramMap.put("poi_id", poiSelectParam.poiId);
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("deleteCommon", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("deleteCommon", false, -1, e);
            }
        };
        newServiceProxy.deleteCommon(paramMap, callback);
    }

    /**
     * Fetches recall info from the param's map. The listener runs first, then tracking under
     * recallinfo.
     */
    @Override
    public void fetchRecallInfo(ReCallInfoParam
                                        reCallInfoParam, final IHttpListener<ReCallInfoResult> httpListener) {

        Map<String, Object> paramMap = reCallInfoParam.toParamMap(context);
        RpcService.Callback<ReCallInfoResult> callback = new RpcService.Callback<ReCallInfoResult>() {
            @Override
            public void onSuccess(ReCallInfoResult result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("recallinfo", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("recallinfo", false, -1, e);
            }


        };

        newServiceProxy.queryRecallInfo(paramMap, callback);
    }

    /**
     * Delegates to fetchReverseStations with a null service name, so buildPoiInfoParams receives
     * null.
     */
    @Override
    public void fetchPoiReverseStations(PoiInfoParam param, IHttpListener<ReverseStationsInfo> listener) {
        String serviceName = null;

        fetchReverseStations(param, serviceName, listener);
    }

    /**
     * For a valid rpcPoi with a non-zero city_id, inserts it into local history unless that is
     * disabled, then posts a click record through submitPoiSelectBase. The server call happens
     * even when local history is disabled. Invalid input does nothing and the listener is not
     * called.
     */
    @Override
    public void updatePoiSelect(PoiSelectParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
        if (rpcPoi != null && rpcPoi.isValid()
                && rpcPoi.base_info.city_id != 0) {
            if (!param.isDisableLocalHistory) {
                PoiBaseLibDataManger.getInstance().insertSinglePoiForRec(rpcPoi, rpcPoi.base_info.city_id,
                        param.addressType, param.getUserId(), "car_hailing");
            }

            //更新数据
            submitPoiSelectBase(param, rpcPoi.base_info, listener);
        }
    }

    /**
     * Sends a detailed from/to address history record through sendAddressHistory, with country,
     * city and coordinate fields for both ends. It returns without calling the listener on an
     * invalid rpcPoi, when history sending is unsupported, or when local history is disabled for
     * the param.
     */
    @Override
    public void cancelPoiSelect(@NonNull PoiSelectParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
        if (rpcPoi == null || !rpcPoi.isValid()) {
            return;
        }
        RpcPoiBaseInfo poiBaseInfo = rpcPoi.base_info;
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "sendHistory isSupportSendHistory return");
            return;
        }
        if (param.isDisableLocalHistory) {
            return;
        }
        param.currentAddress = null;

        Map<String, Object> params = param.getRequestParams(context);
        //城市id
        params.put("urbo", poiBaseInfo.city_id);
        PoiSelectPointPair startPair = param.startPoiAddressPair;
        // Starts as the param's coordinate type and is replaced below by the start POI's own type
        // when that one is non-empty.
        params.put("from_coordinate_type", param.coordinateType);

        // The from_ fields are sent only when the start pair holds a POI; otherwise only
        // from_coordinate_type describes the start.
        if (startPair != null && startPair.hasRpcPoi()) {
            params.put("from_displayname", param.startPoiAddressPair.rpcPoi.base_info.displayname);
            params.put("from_address", param.startPoiAddressPair.rpcPoi.base_info.address);
            params.put("from_poiid", param.startPoiAddressPair.rpcPoi.base_info.poi_id);
            params.put("from_country_name", param.startPoiAddressPair.rpcPoi.base_info.countryName);
            params.put("from_canonical_country_code", param.startPoiAddressPair.rpcPoi.base_info.canonicalCountryCode);
            params.put("from_city_id", param.startPoiAddressPair.rpcPoi.base_info.city_id);
            params.put("from_city_name", param.startPoiAddressPair.rpcPoi.base_info.city_name);
            params.put("from_country_id", param.startPoiAddressPair.rpcPoi.base_info.countryId);

            if (!TextUtils.isEmpty(param.startPoiAddressPair.rpcPoi.base_info.coordinate_type)) {
                params.put("from_coordinate_type", param.startPoiAddressPair.rpcPoi.base_info.coordinate_type);
            }
        }
        //目标地址信息
        params.put("to_displayname", poiBaseInfo.displayname);
        params.put("to_address", poiBaseInfo.address);
        params.put("to_lat", poiBaseInfo.lat);
        params.put("to_lng", poiBaseInfo.lng);
        //用户信息
        if (param.getUserInfoCallback != null) {
            String userId = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        params.put("if_version", 1);
        //poi信息
        params.put("to_poiid", poiBaseInfo.poi_id);
        //出游类型
        params.put("order_type", param.order_type);
        //出游时间
        params.put("input_time", param.departure_time);
        params.put("srctag", poiBaseInfo.srctag);
        params.put("to_coordinate_type", poiBaseInfo.coordinate_type);
        params.put("to_country_name", poiBaseInfo.countryName);
        params.put("to_canonical_country_code", poiBaseInfo.canonicalCountryCode);
        params.put("to_city_id", poiBaseInfo.city_id);
        params.put("to_city_name", poiBaseInfo.city_name);
        params.put("to_displayname", poiBaseInfo.displayname);
        params.put("to_address", poiBaseInfo.address);
        params.put("to_country_id", poiBaseInfo.countryId);

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", false, -1, e);
            }
        };

        newServiceProxy.sendAddressHistory(params, callback);
    }

    /**
     * Lighter variant of cancelPoiSelect with the same gates and endpoint. For the start point it
     * sends only name, address and id, and it sends no country or coordinate fields. poiBaseInfo
     * must be non-null.
     */
    @Override
    public void sendPoiSelectHistory(@NonNull PoiSelectParam param, RpcPoiBaseInfo poiBaseInfo, final IHttpListener<HttpResultBase> httpListener) {
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "sendHistory isSupportSendHistory return");
            return;
        }
        if (param.isDisableLocalHistory) {
            PoiBaseBamaiLog.log(TAG, "sendHistory isDisableLocalHistory return");
            return;
        }
        param.currentAddress = null;
        Map<String, Object> params = param.getRequestParams(context);
        //城市id
        params.put("urbo", poiBaseInfo.city_id);
        PoiSelectPointPair startPair = param.startPoiAddressPair;
        if (startPair != null && startPair.hasRpcPoi()) {
            params.put("from_displayname", param.startPoiAddressPair.rpcPoi.base_info.displayname);
            params.put("from_address", param.startPoiAddressPair.rpcPoi.base_info.address);
            params.put("from_poiid", param.startPoiAddressPair.rpcPoi.base_info.poi_id);
        }
        //目标地址信息
        params.put("to_displayname", poiBaseInfo.displayname);
        params.put("to_address", poiBaseInfo.address);
        params.put("to_lat", poiBaseInfo.lat);
        params.put("to_lng", poiBaseInfo.lng);
        //用户信息
        if (param.getUserInfoCallback != null) {
            String userId = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        params.put("if_version", 1);
        //poi信息
        params.put("to_poiid", poiBaseInfo.poi_id);
        //出游类型
        params.put("order_type", param.order_type);
        //出游时间
        params.put("input_time", param.departure_time);
        params.put("srctag", poiBaseInfo.srctag);

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", false, -1, e);
            }
        };

        newServiceProxy.sendAddressHistory(params, callback);
    }

    /**
     * Clears history. Locally it removes all car_hailing entries for the user unless local history
     * is disabled; on the server it calls clearHistory. The local clear comes before the support
     * check, so it happens even when the server call is skipped and an empty success is reported.
     */
    @Override
    public void confirmPoiSelect(PoiSelectParam param, final IHttpListener<HttpResultBase> httpListener) {

        PoiDeleteParam poiDeleteParam = new PoiDeleteParam();

        //地址类型
        poiDeleteParam.placeType = param.addressType;
        if (param.getUserInfoCallback != null) {
            //用户信息
            poiDeleteParam.passengerId = param.getUserInfoCallback.getUid();
            poiDeleteParam.token = param.getUserInfoCallback.getToken();
            poiDeleteParam.userId = param.getUserInfoCallback.getUid();
        }
        //获取产品信息
        poiDeleteParam.productid = param.productid;
        poiDeleteParam.accKey = param.accKey;
        poiDeleteParam.mapType = param.mapType;
        poiDeleteParam.coordinateType = param.coordinateType;
        poiDeleteParam.requesterType = param.requesterType;
        poiDeleteParam.callerId = param.callerId;
        poiDeleteParam.passengerType = param.passengerType;
        poiDeleteParam.lang = param.lang;
        // Only user, product and request fields are set on the delete param here. No POI is
        // involved, so this builder runs without the POI fields.
        Map<String, Object> params = poiDeleteParam.buildParams(context);
        Map<String, Integer> extraMap = new HashMap<>();
        // clear_type is 1 for addressType 1 and 2 for any other type. Gson serialises the map, so
        // extend_params is sent as a JSON string such as {"clear_type":2}.
        if (param.addressType == 1) {
            extraMap.put("clear_type", 1);
        } else {
            extraMap.put("clear_type", 2);
        }
        params.put("urbo", param.city_id);
        //区分数据类型
        params.put("extend_params", new Gson().toJson(extraMap));
        // Put after buildParams, so it replaces any api_version that builder added.
        params.put("api_version", "1.0.4");

        if (!param.isDisableLocalHistory) {
            //清理历史记录
            PoiBaseLibDataManger.getInstance().deletePoiListForRecByBusinessId(poiDeleteParam.userId, "car_hailing");
        }

        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            if (httpListener != null) {
                httpListener.onSuccess(new HttpResultBase());
            }
            return;
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("clearHistory", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("clearHistory", false, -1, e);
            }
        };
        newServiceProxy.clearHistory(params, callback);


    }

    /**
     * Sends the same fields as fetchRecSugForPoi, minus the common type and start coordinates. The
     * result goes straight to the listener, with no AddressRepository update and no tracking.
     */
    @Override
    public void fetchPoiRecSugList(PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        poiSelectParam.currentAddress = null;
        Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);
        paramMap.put("place_type", poiSelectParam.placeType);
        paramMap.put("is_need_common", poiSelectParam.isNeedCommon);
        paramMap.put("select_time", poiSelectParam.selectTime);
        paramMap.put("request_scene", poiSelectParam.requestScene);

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };

        newServiceProxy.queryRecSugByMap(paramMap, callback);
    }

    /**
     * Fetches park lines. A missing currentAddress is filled from the last known location before
     * the two maps are built, and the result is tracked as getparkline.
     */
    @Override
    public void fetchParkLine(@NonNull ParkLineParam param, final IHttpListener<ParkLineInfo> httpListener) {
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getLastKnownLocationInfo(context);
        }
        RpcService.Callback<ParkLineInfo> callback = new RpcService.Callback<ParkLineInfo>() {
            @Override
            public void onSuccess(ParkLineInfo result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getparkline", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }

                PoiBaseLibTrack.trackHttpFailDefault("getparkline", false, -1, e);
            }
        };

        newServiceProxy.queryParkLines(param.getParkLineParams(context), param.getPointParams(), callback);
    }

    /**
     * Fetches start points from the param's two maps and tracks them as getstartpoint.
     * currentAddress is left as the caller set it.
     */
    @Override
    public void fetchStartPoint(@NonNull StartPointParam param, final IHttpListener<StartPointInfo> httpListener) {

        RpcService.Callback<StartPointInfo> callback = new RpcService.Callback<StartPointInfo>() {
            @Override
            public void onSuccess(StartPointInfo result) {
                if (httpListener != null) {
                    httpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getstartpoint", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getstartpoint", false, -1, e);
            }
        };

        newServiceProxy.queryStartPoint(param.buildParamMap(context), param.buildPoiInfoMap(), callback);
    }

    /**
     * Goes through stationServiceProxy, so it reaches whichever station backend the constructor
     * picked. The map is built without the context.
     */
    @Override
    public void fetchAirportList(@NonNull AirportParam param, final IHttpListener<AirportList> listener) {
        Map<String, Object> paramMap = param.buildParamMap();

        RpcService.Callback<AirportList> callback = new RpcService.Callback<AirportList>() {
            @Override
            public void onSuccess(AirportList result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getairport", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getairport", false, -1, e);
            }
        };

        stationServiceProxy.getAirport(paramMap, callback);
    }

    /**
     * Posts a click record for a selected POI through recordClickPoi. Null arguments or
     * unsupported history sending return with a log line and no listener call. Unlike
     * removeAddressInfo, it does not clear currentAddress before building the map.
     */
    @Override
    public void submitPoiSelectBase(@NonNull PoiSelectParam poiSelectParam, RpcPoiBaseInfo poiBaseInfo, IHttpListener<HttpResultBase> baseInfoIHttpListener) {
        if (poiSelectParam == null || poiBaseInfo == null || !PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "recordClickPoi isSupportSendHistory return");
            return;
        }
        Map<String, Object> params = poiSelectParam.getRequestParams(context);
        params.put("poi_urbo", poiBaseInfo.city_id);
        //地址类型
        params.put("place_type", poiSelectParam.addressType);
        //获取用户ID
        if (poiSelectParam.getUserInfoCallback != null) {
            String userId = poiSelectParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        //获取点击时间
        params.put("click_time", System.currentTimeMillis());
        //获取Poi信息
        params.put("poi_displayname", poiBaseInfo.displayname);
        params.put("poi_address", poiBaseInfo.address);
        params.put("poi_id", poiBaseInfo.poi_id);
        params.put("poi_lng", poiBaseInfo.lng);
        params.put("poi_lat", poiBaseInfo.lat);
        params.put("srctag", poiBaseInfo.srctag);
        // record_type is optional and is left out when empty.
        if (!TextUtils.isEmpty(poiBaseInfo.recordType)) {
            params.put("record_type", poiBaseInfo.recordType);
        }
        params.put("poi_canonical_country_code", poiBaseInfo.canonicalCountryCode);
        params.put("poi_country_name", poiBaseInfo.countryName);
        params.put("poi_city_name", poiBaseInfo.city_name);
        params.put("poi_coordinate_type", poiBaseInfo.coordinate_type);
        params.put("poi_country_id", poiBaseInfo.countryId);
        // The POI's coordinate type is sent as both poi_coordinate_type and coordinate_type; the
        // second replaces any coordinate_type from getRequestParams.
        params.put("coordinate_type", poiBaseInfo.coordinate_type);

        if (!TextUtils.isEmpty(poiBaseInfo.categoryCode)) {
            params.put("poi_category_code", poiBaseInfo.categoryCode);
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (baseInfoIHttpListener != null) {
                    baseInfoIHttpListener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("recordclickpoi", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (baseInfoIHttpListener != null) {
                    baseInfoIHttpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("recordclickpoi", false, -1, e);
            }
        };

        newServiceProxy.recordClickPoi(params, callback);
    }


    /**
     * Maps true to 1 and false to 0 for the switches sent by reverseGeocodeTop.
     */
    public final int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Fire-and-forget report of the better-departure status. The outcome is only logged, with no
     * listener and no tracking. The status must be non-null because toParamMap is called on it.
     */
    @Override
    public void reportBetterDeparture(final NewBetterDepartureStatus newBetterDepartureStatus) {
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                L.log(TAG, String.valueOf(httpResultBase));
            }

            @Override
            public void onFailure(IOException e) {
                L.log(TAG, e.getMessage());
            }
        };
        newServiceProxy.setBetterPointStatus(newBetterDepartureStatus.toParamMap(context), callback);
    }

    /**
     * Nearby recommendations for the address page, taking an AddressParam under a selector-style
     * name. A missing currentAddress is filled first. urbo is sent for any city_id, including
     * negatives, unlike fetchAddressRecSug. Results go only to the listener and are not tracked.
     */
    @Override
    public void fetchNearbyRecSug(@NonNull final AddressParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        if (poiSelectParam.currentAddress == null) {
            poiSelectParam.currentAddress = PoiBaseLibCommonUtil.getLastKnownLocationInfo(context);
        }
        Map<String, Object> paramMap = AddressParam.buildRequestParams(context, poiSelectParam);
        //城市id
        paramMap.put("urbo", poiSelectParam.city_id);
        //地址类型
        paramMap.put("place_type", poiSelectParam.addressType);


        if (poiSelectParam.getUserInfoCallback != null) {
            String userId = poiSelectParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                paramMap.put("passenger_id", userId);
            }
        }

        paramMap.put("departure_time", poiSelectParam.departure_time);
        paramMap.put("channel", SystemUtil.getChannelId());
        paramMap.put("call_from", poiSelectParam.callFrom);

        //入口场景
        paramMap.put("request_scene", poiSelectParam.entrance);

        paramMap.put("source_tab", poiSelectParam.is_transnational ? "transnational" : "domestic");


        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };

        newServiceProxy.queryRecSugWithParams(paramMap, poiSelectParam.getExtraParams(), callback);
    }

    /**
     * Selector version of the nearby call with more fields. The uid goes under both passenger_id
     * and user_id. Paging, the way-point destination and the start coordinates are optional, while
     * the version tags are fixed. The request uses newExtraParams rather than getExtraParams, and
     * no tracking is done.
     */
    @Override
    public void fetchNearbyRecSugForPoi(PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        if (poiSelectParam.currentAddress == null) {
            poiSelectParam.currentAddress = PoiBaseLibCommonUtil.getLastKnownLocationInfo(context);
        }
        Map<String, Object> paramMap = poiSelectParam.getRequestParams(context);
        //城市id
        paramMap.put("urbo", poiSelectParam.city_id);
        //地址类型
        paramMap.put("place_type", poiSelectParam.addressType);

        if (poiSelectParam.getUserInfoCallback != null) {
            String userId = poiSelectParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                paramMap.put("passenger_id", userId);
                paramMap.put("user_id", userId);
            }
        }

        paramMap.put("departure_time", poiSelectParam.departure_time);
        paramMap.put("channel", SystemUtil.getChannelId());
        // request_page_num is sent only for positive values, so 0 or a negative number leaves it
        // out.
        if (poiSelectParam.requestPageNum > 0) {
            paramMap.put("request_page_num", poiSelectParam.requestPageNum);
        }
        paramMap.put("sub_app_version_60", "v1");
        paramMap.put("sub_app_version", "app_version_6_0");
        // The way-point destination is copied by ParamUtil and sent as a JSON string under
        // dest_poi. When the copy is null the key is left out.
        RpcPoiBaseInfo destPoiInfo = ParamUtil.copyPoiBaseInfo(poiSelectParam.wayPointDestPoi);
        if (destPoiInfo != null) {
            paramMap.put("dest_poi", new Gson().toJson(destPoiInfo));
        }
        paramMap.put("api_version", "1.0.4");
        paramMap.put("source_tab", poiSelectParam.is_transnational ? "transnational" : "domestic");
        PoiSelectPointPair startPair = poiSelectParam.startPoiAddressPair;
        // Each level is checked here directly, so a start POI without base_info is skipped rather
        // than dereferenced.
        if (startPair != null && startPair.rpcPoi != null && startPair.rpcPoi.base_info != null) {
            paramMap.put("start_lat", startPair.rpcPoi.base_info.lat);
            paramMap.put("start_lng", startPair.rpcPoi.base_info.lng);
        }
        if (!TextUtils.isEmpty(poiSelectParam.commonPoiType)) {
            paramMap.put("common_poi_type", poiSelectParam.commonPoiType);
        }
        // Sent unconditionally, including 0, unlike addPoiCollection and setPoiSelectFlag, which
        // leave it out when 0.
        paramMap.put("update_time_favorite", poiSelectParam.updateTimeFavorite);
        // The request uses the map returned by addCoordinateType.
        Map<String, Object> requestMap = poiSelectParam.addCoordinateType(paramMap);

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };

        newServiceProxy.queryRecSugWithParams(requestMap, poiSelectParam.newExtraParams(), callback);
    }

    /**
     * A null param returns without calling the listener. Results go only to the listener and are
     * not tracked.
     */
    @Override
    public void fetchGuessDestSwitch(GuessDestSwitchParam param, final IHttpListener<GuessDestSwitchInfo> httpListener) {
        if (param == null) {
            return;
        }
        RpcService.Callback<GuessDestSwitchInfo> callback = new RpcService.Callback<GuessDestSwitchInfo>() {
            @Override
            public void onSuccess(GuessDestSwitchInfo reDestSwitchInfo) {
                if (httpListener != null) {
                    httpListener.onSuccess(reDestSwitchInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
            }

        };

        newServiceProxy.queryGuessDestSwitch(param.toParamMap(context), callback);
    }

    /**
     * Reads commute home and company info through stationServiceProxy, tracked as getCommuteInfo.
     * The listener may be null.
     */
    @Override
    public void fetchCommuteInfo(@NonNull CommuteParam acmHomeCompanyParam, @Nullable final IHttpListener<CommuteResult> listener) {
        RpcService.Callback<CommuteResult> callback = new RpcService.Callback<CommuteResult>() {
            @Override
            public void onSuccess(CommuteResult responseBody) {
                if (listener != null) {
                    listener.onSuccess(responseBody);
                }
                if (responseBody != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getCommuteInfo", true, responseBody.errno, null);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }

                PoiBaseLibTrack.trackHttpFailDefault("getCommuteInfo", false, -1, e);
            }
        };

        stationServiceProxy.getHomeCompanyInfo(CommuteParam.buildParamMap(context, acmHomeCompanyParam), callback);
    }

    /**
     * Writes commute info with the same map builder as fetchCommuteInfo; only the proxy method and
     * the tracking label differ.
     */
    @Override
    public void submitCommute(@NonNull CommuteParam commuteParam, @Nullable final IHttpListener<CommuteResult> listener) {
        RpcService.Callback<CommuteResult> callback = new RpcService.Callback<CommuteResult>() {
            @Override
            public void onSuccess(CommuteResult acmCommuteResult) {
                if (listener != null) {
                    listener.onSuccess(acmCommuteResult);
                }
                if (acmCommuteResult != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("updateCommuteInfo", true, acmCommuteResult.errno, null);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }

                PoiBaseLibTrack.trackHttpFailDefault("updateCommuteInfo", false, -1, e);
            }
        };

        stationServiceProxy.setCommuteInfo(CommuteParam.buildParamMap(context, commuteParam), callback);
    }

    /**
     * Fetches minibus stations from the param's two maps and tracks them as getMiniBusStationInfo
     * after the listener runs.
     */
    @Override
    public void fetchMiniBusStations(MiniBusStationParam minibusStationParam, final IHttpListener<MiniBusStationInfoResult> httpListener) {
        RpcService.Callback<MiniBusStationInfoResult> callback = new RpcService.Callback<MiniBusStationInfoResult>() {
            @Override
            public void onSuccess(MiniBusStationInfoResult miniBusStationInfoResult) {
                if (httpListener != null) {
                    httpListener.onSuccess(miniBusStationInfoResult);
                }
                if (miniBusStationInfoResult != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getMiniBusStationInfo", true, miniBusStationInfoResult.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getMiniBusStationInfo", false, -1, e);

            }
        };
        newServiceProxy.queryMiniBusStations(minibusStationParam.getMinibusParams(context), minibusStationParam.getPoiParams(), callback);
    }

    /**
     * Fetches POI detail from the param's two maps and tracks it as getPoiDetail after the
     * listener runs.
     */
    @Override
    public void fetchPoiDetail(PoiDetailParam poiDetailParam, final IHttpListener<PoiDetailInfo> listener) {
        RpcService.Callback<PoiDetailInfo> callback = new RpcService.Callback<PoiDetailInfo>() {
            @Override
            public void onSuccess(PoiDetailInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("getPoiDetail", true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("getPoiDetail", false, -1, e);

            }
        };
        newServiceProxy.queryPoiDetail(poiDetailParam.buildParams(context), poiDetailParam.buildPoiInfoParams(), callback);
    }
}
