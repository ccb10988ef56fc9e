/*
 * Routes POI requests (reverse geocoding, start and end points, text search, favourites, history
 * and reporting) to one of several injected RPC services. Most methods follow one rule. When
 * newRpcPoiService exists and useApolloRouting is on, the query map goes through sanitizeParams
 * and the returned retrofit Call goes to the inherited enqueue. Otherwise the legacy rpcPoiService
 * gets the same maps and callback, and if both services are null nothing is sent and the callback
 * never fires. queryStartInfo, searchPoi and queryDestinationPoint also let GlobalUtils.getApiType
 * choose a global-only request, a request to two services or a domestic request. In the
 * two-service paths both calls write into shared one-element arrays, and each reply runs
 * dispatchConcurrentResult again until it reports delivery.
 */
package com.sdk.poibase.carrot;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.PickupAdditionInfo;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.RpcPoiService;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.dropoff.DropOffPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.endpoint.EndPointInfo;
import com.sdk.poibase.model.guideinfo.PoiGuideInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;
import com.sdk.poibase.model.recallinfo.ReCallInfoResult;
import com.sdk.poibase.model.recoperation.RpcRecOperation;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.util.ApiName;
import com.sdk.poibase.util.ApiType;
import com.sdk.poibase.util.GlobalUtils;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 管理多个服务
 */
public class NewServiceProxy extends AbsServiceProxy {

    /**
     * Legacy service with callback-style methods, used by every method whenever the new-service
     * route is not taken. When it is null and that route is also closed, the request is dropped
     * and the callback is never called.
     */
    public RpcPoiService rpcPoiService;

    /**
     * Service whose methods return retrofit Call objects. Every routing gate requires it to be
     * non-null, so a null here sends all traffic to rpcPoiService, transnational requests
     * included.
     */
    public NewRpcPoiService newRpcPoiService;
    //国际化全球接口
    public GlobalRpcPoiService globalRpcPoiService;

    //国际化终点全球接口
    public GlobalRpcPoiService globalDestRpcPoiService;

    /**
     * Starts false but the constructor always overwrites it from the network SDK switch. Each call
     * reads the field, so reassigning this public field later reroutes the requests that follow.
     */
    public boolean useApolloRouting = false;

    /**
     * Passed to the parameter builders and the GlobalUtils and PoiBaseLibApolloUtil checks; only
     * queryStartInfo, searchPoi and queryDestinationPoint read it.
     */
    public Context context;

    //国际化中国大陆与港澳台、海外其他国家接口
    public NewRpcPoiService secondaryRpcPoiService;

    /**
     * Any service may be null. The routing gates test only newRpcPoiService and rpcPoiService, so
     * the global, global-destination and secondary services must be non-null whenever getApiType
     * can return a transnational type.
     */
    public NewServiceProxy(RpcPoiService rpcPoiService,
                           NewRpcPoiService newRpcPoiService,
                           GlobalRpcPoiService globalRpcPoiService,
                           GlobalRpcPoiService globalDestRpcPoiService,
                           NewRpcPoiService secondaryRpcPoiService,
                           Context context) {

        this.rpcPoiService = rpcPoiService;
        this.newRpcPoiService = newRpcPoiService;

        this.globalRpcPoiService = globalRpcPoiService;
        this.globalDestRpcPoiService = globalDestRpcPoiService;
        this.secondaryRpcPoiService = secondaryRpcPoiService;
        // The switch is read once, here. A later change to the switch does not affect this
        // instance unless useApolloRouting is reassigned.
        this.useApolloRouting = PoiBaseLibApolloUtil.isNetworkSdkVersionSwitchOn();
        this.context = context;
    }

    /**
     * Typical dispatch. Only the query map is sanitized, and only on the new-service route; the
     * legacy call receives the map exactly as the caller passed it. With both services null the
     * request is dropped and callback is never invoked.
     */
    public void queryReverseGeo(Map<String, Object> map, RpcService.Callback<ReverseGeoResult> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.reverseGeocode(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.reverseGeo(map, callback);
        }
    }

    /**
     * Unlike the plain methods, is_transnational alone opens the new-service route even when
     * useApolloRouting is off. isInChina is true only for jwReqType 1, and getApiType combines it
     * with the transnational flag and STARTINFO to choose one of three branches.
     */
    public void queryStartInfo(StartInfoParam startInfoParam, Map<String, Object> map, RpcService.Callback<ReverseStationsInfo> callback) {
        if (newRpcPoiService != null && (useApolloRouting || startInfoParam.is_transnational)) {
            boolean isInChina = startInfoParam.jwReqType == 1;
            ApiType apiType = GlobalUtils.getApiType(context, isInChina, startInfoParam.is_transnational, ApiName.STARTINFO);
            switch (apiType) {
                case TRANSNATIONAL://jw定位出国内，走国际化接口
                {
                    // This branch sends a single request, so multiple_req is 0 here; the branch
                    // below that queries two services sends 1.
                    Map<String, Object> mapParams = startInfoParam.getRequestParams(context);
                    mapParams.put("multiple_req", 0);
                    sanitizeParams(mapParams);
                    // Retrofit calls onResponse for any HTTP reply, and body() is null for a
                    // non-2xx status, so onSuccess can receive null here. Only transport errors
                    // reach onFailure, wrapped in an IOException that keeps the original cause.
                    globalRpcPoiService.fetchStartInfo(mapParams, map).enqueue(new retrofit2.Callback<ReverseStationsInfo>() {
                        @Override
                        public void onFailure(Call<ReverseStationsInfo> call, Throwable t) {
                            // With a null callback, searchTracked is not set either,
                            // because the flag sits inside the same check.
                            if (callback != null) {
                                PoiBaseLibTrack.searchTracked = true;
                                callback.onFailure(new IOException(t));
                            }
                        }

                        @Override
                        public void onResponse(Call<ReverseStationsInfo> call, retrofit2.Response<ReverseStationsInfo> response) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        }
                    });
                }
                break;
                // Both services receive the same mapParams and header map instances. Results and
                // statuses live in one-element arrays because the anonymous callbacks can capture
                // only effectively final locals, yet must update these values.
                case TRANSNATIONAL_AND_DOMESTIC: {
                    Map<String, Object> mapParams = startInfoParam.getRequestParams(context);
                    mapParams.put("multiple_req", 1);
                    sanitizeParams(mapParams);
                    Call<ReverseStationsInfo> secondaryCall = secondaryRpcPoiService.fetchStartInfo(mapParams, map);
                    Call<ReverseStationsInfo> globalCall = globalRpcPoiService.fetchStartInfo(mapParams, map);
                    final ReverseStationsInfo[] secondaryResult = new ReverseStationsInfo[1];
                    final ReverseStationsInfo[] globalResult = new ReverseStationsInfo[1];
                    // 0: pending, 1: success, 2: failed or empty
                    final int[] secondaryStatus = {0};
                    final int[] globalStatus = {0};
                    // Set only from the return value of dispatchConcurrentResult. Once it is true,
                    // every later reply skips dispatch; while it is false, the next reply tries
                    // again with the updated statuses.
                    final boolean[] finished = {false};

                    secondaryCall.enqueue(new retrofit2.Callback<ReverseStationsInfo>() {
                        @Override
                        public void onResponse(Call<ReverseStationsInfo> call, retrofit2.Response<ReverseStationsInfo> response) {
                            ReverseStationsInfo body = response.body();
                            // The secondary answer counts as success only with errno 0 and at
                            // least one recommended start point. For example, errno 0 with an
                            // empty recStartPoints list is stored as status 2 and that body is
                            // dropped.
                            if (body != null && body.errno == 0 && !CollectionUtil.isEmpty(body.recStartPoints)) {
                                secondaryStatus[0] = 1;
                                secondaryResult[0] = body;
                            } else {
                                secondaryStatus[0] = 2;
                            }
                            if (!finished[0]) {
                                // Each reply passes both result slots and both statuses, so the
                                // helper sees whatever the other call has recorded so far; on the
                                // first reply the other status is still 0.
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }

                        @Override
                        public void onFailure(Call<ReverseStationsInfo> call, Throwable t) {
                            PoiBaseLibTrack.mapInitTracked = true;
                            // A transport failure records the same status 2 as an empty or error
                            // answer. Only the mapInitTracked flag tells the two apart.
                            secondaryStatus[0] = 2;
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }
                    });

                    globalCall.enqueue(new retrofit2.Callback<ReverseStationsInfo>() {
                        @Override
                        public void onResponse(Call<ReverseStationsInfo> call, retrofit2.Response<ReverseStationsInfo> response) {
                            ReverseStationsInfo body = response.body();
                            // The global answer needs only errno 0, with no check on the start
                            // point list, so an empty global answer still counts as status 1.
                            if (body != null && body.errno == 0) {
                                globalStatus[0] = 1;
                                globalResult[0] = body;
                            } else {
                                globalStatus[0] = 2;
                            }
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }

                        @Override
                        public void onFailure(Call<ReverseStationsInfo> call, Throwable t) {
                            // A global transport failure sets searchTracked, the flag the
                            // global-only branch also sets, while secondary failures set
                            // mapInitTracked.
                            PoiBaseLibTrack.searchTracked = true;
                            globalStatus[0] = 2;
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }
                    });
                }
                break;
                default: {
                    // These assignments change the caller's StartInfoParam before its map is
                    // built, so the domestic map is built with those three values cleared, and an
                    // object reused for a later call keeps jwReqType 0.
                    startInfoParam.jwReqType = 0;
                    startInfoParam.globalToken = "";
                    startInfoParam.globalUserId = "";
                    Map<String, Object> mapParams = startInfoParam.getRequestParams(context);
                    mapParams.put("multiple_req", 0);
                    sanitizeParams(mapParams);
                    // Takes the same inherited enqueue path as the plain methods.
                    enqueue(newRpcPoiService.fetchStartInfo(mapParams, map), callback);
                }
                break;
            }
        } else if (rpcPoiService != null) {
            // The legacy route builds the map without multiple_req and without sanitizeParams, and
            // hands the callback to rpcPoiService unchanged.
            HashMap<String, Object> mapParams = startInfoParam.getRequestParams(context);
            rpcPoiService.fetchStartInfo(mapParams, map, callback);
        }
    }

    /**
     * The header map is never sanitized on either route, as in every method that takes two maps,
     * so its values reach the service exactly as given.
     */
    public void queryPoiDetail(Map<String, Object> params, Map<String, Object> header,
                               RpcService.Callback<PoiDetailInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getPoiDetail(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchPoiDetail(params, header, callback);
        }
    }

    /**
     * The new route calls getSceneInfo and the legacy route calls fetchSceneInfo; the two services
     * name their endpoints differently, so a change must be made on both sides.
     */
    public void querySceneData(Map<String, Object> params, Map<String, Object> header,
                               RpcService.Callback<SceneDataInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getSceneInfo(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchSceneInfo(params, header, callback);
        }
    }

    /**
     * map is the sanitized query, while map2 passes through untouched to getEndPoint or
     * fetchEndPoint.
     */
    public void queryEndPoint(Map<String, Object> map, Map<String, Object> map2, RpcService.Callback<EndPointInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.getEndPoint(map, map2), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchEndPoint(map, map2, callback);
        }
    }

    /**
     * Both routes call the services' POI info endpoints, getPoiInfo and fetchPoiInfo, and yield
     * ReverseStationsInfo, the same result type as queryStartInfo.
     */
    public void queryReverseStations(Map<String, Object> params, Map<String, Object> header,
                                     RpcService.Callback<ReverseStationsInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getPoiInfo(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchPoiInfo(params, header, callback);
        }
    }

    /**
     * Start point lookup: getStartPoint on the new route, fetchStartPoint on the legacy one.
     */
    public void queryStartPoint(Map<String, Object> params, Map<String, Object> header,
                                RpcService.Callback<StartPointInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getStartPoint(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchStartPoint(params, header, callback);
        }
    }

    /**
     * Recommendation request. The new route calls recommend with both maps, and the legacy route
     * calls its own recommend with the callback.
     */
    public void queryRecSugWithParams(Map<String, Object> map, Map<String, Object> map2, RpcService.Callback<RpcRecSug> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.recommend(map, map2), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.recommend(map, map2, callback);
        }
    }

    /**
     * Builds one parameter map from PoiSelectParam plus fixed keys, then chooses a route. Every
     * route, the legacy one included, receives this enriched map; querySuggestions, by contrast,
     * sends the caller's map straight to textSearch.
     */
    public void searchPoi(PoiSelectParam poiSelectParam, RpcService.Callback<RpcRecSug> callback) {

        Map<String, Object> paramsMap = poiSelectParam.getRequestParams(context);
        paramsMap.put("urbo", poiSelectParam.city_id);
        paramsMap.put("place_type", poiSelectParam.addressType);
        paramsMap.put("query", poiSelectParam.query);
        paramsMap.put("order_type", poiSelectParam.order_type);
        paramsMap.put("assist", poiSelectParam.assist);
        paramsMap.put("mansearch", poiSelectParam.mansearch);
        paramsMap.put("is_no_cache", poiSelectParam.is_no_cache);
        paramsMap.put("is_test", poiSelectParam.is_test);
        // A null is_test is replaced by an empty string, so the key never carries null.
        if (paramsMap.get("is_test") == null) {
            paramsMap.put("is_test", "");
        }
        paramsMap.put("channel", SystemUtil.getChannelId());
        paramsMap.put("didi_textsearch_sessionid", poiSelectParam.textSearchSessionID);
        paramsMap.put("is_show_door_close", "2");
        // A requestPageNum of 0 or less leaves request_page_num out. For example, page 3 sends 3
        // and page 0 sends no key at all.
        if (poiSelectParam.requestPageNum > 0) {
            paramsMap.put("request_page_num", poiSelectParam.requestPageNum);
        }
        paramsMap.put("sub_app_version_60", "v1");
        paramsMap.put("sub_app_version", "app_version_6_0");
        // request_scene is added only when all of these hold: the entrance page is one of the
        // three listed ids, addressType is 2, isSearch is not 1, and the current language code is
        // exactly zh-CN. If any one fails, the key is absent.
        if ((TextUtils.equals(poiSelectParam.entrancePageId, "smallmaphomepage") || TextUtils.equals(poiSelectParam.entrancePageId, "homepage_v8") || TextUtils.equals(poiSelectParam.entrancePageId, "home_beatles")) && poiSelectParam.addressType == 2 && poiSelectParam.isSearch != 1) {
            if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
                paramsMap.put("request_scene", poiSelectParam.requestScene);
            }
        }
        paramsMap.put("api_version", "1.0.4");
        paramsMap.put("city_block_strategy_exp", 1);
        //目的地搜索传参国内和国际化接口
        paramsMap.put("source_tab",poiSelectParam.is_transnational ? "transnational" : "domestic");
        // Start coordinates are sent only when the whole chain down to base_info is non-null. A
        // missing start pair omits both start_lat and start_lng.
        if (poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.rpcPoi != null && poiSelectParam.startPoiAddressPair.rpcPoi.base_info != null) {
            paramsMap.put("start_lat", poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat);
            paramsMap.put("start_lng", poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng);

        }
        // 1 when GlobalUtils reports the device location as global, otherwise 0.
        paramsMap.put("user_loc_type", GlobalUtils.isLocationInGlobal(context) ? 1 : 0);

        if (!TextUtils.isEmpty(poiSelectParam.commonPoiType)) {
            paramsMap.put("common_poi_type", poiSelectParam.commonPoiType);
        }

        paramsMap.put("update_time_favorite", poiSelectParam.updateTimeFavorite);
        // Reassigned because every route below uses the map that addCoordinateType returns, and
        // all later puts and sanitizing act on that map.
        paramsMap = poiSelectParam.addCoordinateType(paramsMap);
        // Read on every search and logged. A true value widens the gate below, so the new-service
        // route is taken even with the switch off and a non-transnational request.
        boolean isHKGoogleRequest = PoiBaseLibApolloUtil.isHKGoogleRequest(context);
        PoiBaseLog.log("NewServiceProxy", "isHKGoogleRequest:" + isHKGoogleRequest);
        if (newRpcPoiService != null && (useApolloRouting || poiSelectParam.is_transnational || isHKGoogleRequest)) {

            boolean isInChina = poiSelectParam.jwReqType == 1;
            // isInChina is true only for jwReqType 1. The TEXTSEARCH name lets getApiType apply
            // its rules for search.
            ApiType apiType = GlobalUtils.getApiType(context, isInChina, poiSelectParam.is_transnational, ApiName.TEXTSEARCH);
            switch (apiType) {
                case TRANSNATIONAL:
                // Both transnational types share this branch and both query two services, unlike
                // queryStartInfo, where TRANSNATIONAL queries the global service alone.
                // global_token and global_user_id are added only when non-empty.
                case TRANSNATIONAL_AND_DOMESTIC: {
                    paramsMap.put("multiple_req", 1);
                    paramsMap.put("jw_req_type", poiSelectParam.jwReqType);
                    if (!TextUtils.isEmpty(poiSelectParam.globalToken)) {
                        paramsMap.put("global_token", poiSelectParam.globalToken);
                    }
                    if (!TextUtils.isEmpty(poiSelectParam.globalUserId)) {
                        paramsMap.put("global_user_id", poiSelectParam.globalUserId);
                    }
                    // Sanitizing comes after every key is in place, so the keys added in this
                    // branch are covered too.
                    sanitizeParams(paramsMap);
                    // The degrade switch chooses enqueueConcurrent or enqueueChained, and both
                    // receive the same positional arguments. These are the global call first and
                    // the secondary call second, both built from the same paramsMap, then the
                    // callback, a result hook for each call (only the global one sets
                    // resultIsFromGlobal), and a tracking hook for each call (routeTracked for
                    // global, locationTracked for secondary).
                    if (PoiBaseLibApolloUtil.isJwSugDegraded()){
                        enqueueConcurrent(globalRpcPoiService.textSearch(paramsMap),
                                secondaryRpcPoiService.textSearch(paramsMap),
                                callback,
                                sug -> {
                                    sug.resultIsFromGlobal = true;
                                    return null;
                                },
                                null,
                                () -> {
                                    PoiBaseLibTrack.routeTracked = true;
                                    return null;
                                },
                                () -> {
                                    PoiBaseLibTrack.locationTracked = true;
                                    return null;
                                });
                    }else {
                        enqueueChained(globalRpcPoiService.textSearch(paramsMap),
                                secondaryRpcPoiService.textSearch(paramsMap),
                                callback,
                                sug -> {
                                    sug.resultIsFromGlobal = true;
                                    return null;
                                },
                                null,
                                () -> {
                                    PoiBaseLibTrack.routeTracked = true;
                                    return null;
                                },
                                () -> {
                                    PoiBaseLibTrack.locationTracked = true;
                                    return null;
                                });
                    }
                }
                break;
                default: {
                    // A Hong Kong Google request outside the transnational types forces
                    // jw_req_type 2 and reverses the order: secondary first, global second. The
                    // global marker and the routeTracked handler therefore sit in the
                    // second slot.
                    if (isHKGoogleRequest) {
                        // Both calls share this map, so jw_req_type 2 and multiple_req 1 reach the
                        // secondary and the global service alike.
                        paramsMap.put("multiple_req", 1);
                        paramsMap.put("jw_req_type", 2);
                        sanitizeParams(paramsMap);
                        enqueueConcurrent(secondaryRpcPoiService.textSearch(paramsMap),
                                globalRpcPoiService.textSearch(paramsMap),
                                callback,
                                null,
                                sug -> {
                                    sug.resultIsFromGlobal = true;
                                    return null;
                                },
                                () -> {
                                    PoiBaseLibTrack.locationTracked = true;
                                    return null;
                                },
                                () -> {
                                    PoiBaseLibTrack.routeTracked = true;
                                    return null;
                                });
                    } else {
                        // The domestic search sends one request with multiple_req 0 and adds no
                        // jw_req_type key here.
                        paramsMap.put("multiple_req", 0);
                        sanitizeParams(paramsMap);
                        enqueue(newRpcPoiService.textSearch(paramsMap), callback);
                    }
                }
                break;
            }
        } else if (rpcPoiService != null) {
            // The legacy route receives the enriched map without passing it through
            // sanitizeParams.
            rpcPoiService.textSearch(paramsMap, callback);
        }
    }

    /**
     * Park lines: getParkLine on the new route, fetchParkLine on the legacy one; only params is
     * sanitized.
     */
    public void queryParkLines(Map<String, Object> params, Map<String, Object> header,
                               RpcService.Callback<ParkLineInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getParkLine(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchParkLine(params, header, callback);
        }
    }

    /**
     * Pickup addition info: getPickupAdditionInfo on the new route, fetchPickupAdditionInfo on the
     * legacy one.
     */
    public void queryPickupAddition(Map<String, Object> params, Map<String, Object> header,
                                    RpcService.Callback<PickupAdditionInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getPickupAdditionInfo(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchPickupAdditionInfo(params, header, callback);
        }
    }

    /**
     * Takes a single map, so there is no header to forward on either route.
     */
    public void queryGuessDestSwitch(Map<String, Object> map, RpcService.Callback<GuessDestSwitchInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.getGuessDestSwitch(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.guessDestSwitch(map, callback);
        }
    }

    /**
     * Sends the caller's map unchanged in content, apart from sanitizing, to textSearch, without
     * any of the keys that searchPoi adds.
     */
    public void querySuggestions(Map<String, Object> map, RpcService.Callback<RpcRecSug> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.textSearch(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.textSearch(map, callback);
        }
    }

    /**
     * Despite the generic name, both routes reach the order start modification endpoints,
     * setOrderStartModified and modifyOrderStartSet.
     */
    public void queryHttpResultWithParams(Map<String, Object> map, Map<String, Object> map2, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.setOrderStartModified(map, map2), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.modifyOrderStartSet(map, map2, callback);
        }
    }

    /**
     * Delete request: deletePoi on whichever service the gate selects.
     */
    public void deletePoi(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.deletePoi(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.deletePoi(map, callback);
        }
    }

    /**
     * Differs from deletePoi only in calling deletePoiWithTimeout on both routes.
     */
    public void deletePoiWithTimeout(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.deletePoiWithTimeout(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.deletePoiWithTimeout(map, callback);
        }
    }

    /**
     * queryAction on whichever service the gate selects, with the map sanitized only on the new
     * route.
     */
    public void queryAction(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.queryAction(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.queryAction(map, callback);
        }
    }

    /**
     * queryDelete on whichever service the gate selects.
     */
    public void queryDelete(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.queryDelete(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.queryDelete(map, callback);
        }
    }

    /**
     * The only plain method that also sanitizes before the legacy call, so rpcPoiService receives
     * a sanitized map here, unlike in the sibling methods.
     */
    public void queryRecallInfo(Map<String, Object> map, RpcService.Callback<ReCallInfoResult> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.getRecallInfo(map), callback);
        } else if (rpcPoiService != null) {
            sanitizeParams(map);
            rpcPoiService.fetchRecallInfo(map, callback);
        }
    }

    /**
     * Operation recommendations: getRecPoiOperation on the new route, fetchRecOperation on the
     * legacy one.
     */
    public void queryRecOperation(Map<String, Object> map, RpcService.Callback<RpcRecOperation> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.getRecPoiOperation(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchRecOperation(map, callback);
        }
    }

    /**
     * Click recording: recordClickPoi on both routes.
     */
    public void recordClickPoi(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.recordClickPoi(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.recordClickPoi(map, callback);
        }
    }

    /**
     * deleteCommon on both routes.
     */
    public void deleteCommon(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.deleteCommon(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.deleteCommon(map, callback);
        }
    }

    /**
     * report on both routes.
     */
    public void report(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.report(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.report(map, callback);
        }
    }

    /**
     * setBetterPointStatus on both routes.
     */
    public void setBetterPointStatus(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.setBetterPointStatus(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.setBetterPointStatus(map, callback);
        }
    }

    /**
     * sendAddressHistory on both routes.
     */
    public void sendAddressHistory(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.sendAddressHistory(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.sendAddressHistory(map, callback);
        }
    }

    /**
     * Tab handling: tabHandle on the new route, fetchTabHandle on the legacy one; map2 is not
     * sanitized.
     */
    public void queryTabHandle(Map<String, Object> map, Map<String, Object> map2, RpcService.Callback<TabHandleResponse> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.tabHandle(map, map2), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchTabHandle(map, map2, callback);
        }
    }

    /**
     * The new route posts through postTextSearch and the legacy route calls textSearchWithBody;
     * bodyInfo goes to either one as given, and only map is sanitized.
     */
    public void queryRecSugWithBody(Map<String, Object> map, BodyInfo bodyInfo, RpcService.Callback<RpcRecSug> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.postTextSearch(map, bodyInfo), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.textSearchWithBody(map, bodyInfo, callback);
        }
    }

    /**
     * updateHomeAndCompany on both routes.
     */
    public void updateHomeAndCompany(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.updateHomeAndCompany(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.updateHomeAndCompany(map, callback);
        }
    }

    /**
     * Despite the name, both routes call updateCommon.
     */
    public void queryAddCollection(Map<String, Object> map, RpcService.Callback<AddCollection> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.updateCommon(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.updateCommon(map, callback);
        }
    }

    /**
     * Both routes perform the batch home-and-company update, batchUpdateHomeAndCompany or
     * batchUpdateHomeCompanyInfo.
     */
    public void queryHttpResultWithMaps(Map<String, Object> map, Map<String, Object> map2, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.batchUpdateHomeAndCompany(map, map2), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.batchUpdateHomeCompanyInfo(map, map2, callback);
        }
    }

    /**
     * clearHistory on both routes.
     */
    public void clearHistory(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.clearHistory(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.clearHistory(map, callback);
        }
    }

    /**
     * deleteHomeAndCompany on both routes.
     */
    public void deleteHomeAndCompany(Map<String, Object> map, RpcService.Callback<HttpResultBase> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.deleteHomeAndCompany(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.deleteHomeAndCompany(map, callback);
        }
    }

    /**
     * Both routes fetch home and company entries, and the result is typed as RpcRecSug.
     */
    public void queryRecSugByMap(Map<String, Object> map, RpcService.Callback<RpcRecSug>callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.getHomeAndCompany(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchHomeAndCompany(map, callback);
        }
    }

    /**
     * Same gate as queryStartInfo: is_transnational alone opens the new-service route, and
     * getApiType with ENDINFO chooses the branch.
     */
    public void queryDestinationPoint(DestinationPointParam destinationPointParams,
                                      Map<String, Object> header, RpcService.Callback<DestinationPointInfo> callback) {
        if (newRpcPoiService != null && (useApolloRouting || destinationPointParams.is_transnational)) {
            boolean isInChina = destinationPointParams.jwReqType == 1;
            ApiType apiType = GlobalUtils.getApiType(context,isInChina, destinationPointParams.is_transnational, ApiName.ENDINFO);
            switch (apiType) {
                case TRANSNATIONAL: { //请求国际化全球接口
                    // This branch uses globalDestRpcPoiService, not globalRpcPoiService.
                    // is_show_door_close is added on every route of this method, the legacy one
                    // included.
                    Map<String, Object> paramsMap = destinationPointParams.buildParamMap(context);
                    paramsMap.put("multiple_req", 0);
                    paramsMap.put("is_show_door_close", "2");
                    sanitizeParams(paramsMap);
                    // Failure handling differs from queryStartInfo. networkTracked is set even
                    // with a null callback, the IOException carries no cause, and a null body,
                    // such as a non-2xx reply, is reported through onFailure instead of onSuccess.
                    globalDestRpcPoiService.fetchEndInfo(paramsMap, header).enqueue(new retrofit2.Callback<DestinationPointInfo>() {
                        @Override
                        public void onFailure(Call<DestinationPointInfo> call, Throwable t) {
                            PoiBaseLibTrack.networkTracked = true;
                            if (callback != null) {
                                callback.onFailure(new IOException());
                            }
                        }

                        @Override
                        public void onResponse(Call<DestinationPointInfo> call, retrofit2.Response<DestinationPointInfo> response) {
                            DestinationPointInfo destinationPointInfo = response.body();
                            if (destinationPointInfo != null) {
                                if (callback != null) {
                                    // The global marker is set only when a callback exists to
                                    // receive it.
                                    destinationPointInfo.resultIsFromGlobal = true;
                                    callback.onSuccess(destinationPointInfo);
                                }
                            } else if (callback != null) {
                                callback.onFailure(new IOException());
                            }
                        }
                    });
                }
                break;
                // The secondary map drops jw_req_type, global_token and global_user_id, while the
                // global map is built again from scratch and keeps them. Two maps are needed
                // because these removals would otherwise also reach the global call.
                case TRANSNATIONAL_AND_DOMESTIC: {
                    Map<String, Object> paramsMap = destinationPointParams.buildParamMap(context);
                    paramsMap.put("multiple_req", 1);
                    paramsMap.put("is_show_door_close", "2");
                    paramsMap.remove("jw_req_type");
                    paramsMap.remove("global_token");
                    paramsMap.remove("global_user_id");
                    sanitizeParams(paramsMap);
                    Map<String, Object> globalMap = destinationPointParams.buildParamMap(context);
                    globalMap.put("multiple_req", 1);
                    globalMap.put("is_show_door_close", "2");
                    sanitizeParams(globalMap);
                    Call<DestinationPointInfo> secondaryCall = secondaryRpcPoiService.fetchEndInfo(paramsMap, header);
                    Call<DestinationPointInfo> globalCall = globalDestRpcPoiService.fetchEndInfo(globalMap, header);
                    final DestinationPointInfo[] secondaryResult = new DestinationPointInfo[1];
                    final DestinationPointInfo[] globalResult = new DestinationPointInfo[1];
                    // 0: pending, 1: success, 2: failed or empty
                    final int[] secondaryStatus = {0};
                    final int[] globalStatus = {0};
                    final boolean[] finished = {false};

                    secondaryCall.enqueue(new retrofit2.Callback<DestinationPointInfo>() {
                        @Override
                        public void onResponse(Call<DestinationPointInfo> call, retrofit2.Response<DestinationPointInfo> response) {
                            DestinationPointInfo body = response.body();
                            // Success needs errno 0 and a non-empty recEndPoints list. For
                            // example, errno 0 with no end points is stored as status 2.
                            if (body != null && body.errno == 0 && !CollectionUtil.isEmpty(body.recEndPoints)) {
                                secondaryStatus[0] = 1;
                                secondaryResult[0] = body;
                            } else {
                                secondaryStatus[0] = 2;
                            }
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }

                        @Override
                        public void onFailure(Call<DestinationPointInfo> call, Throwable t) {
                            // Secondary failures set httpTracked; global failures below set
                            // networkTracked, the same flag the global-only branch uses.
                            PoiBaseLibTrack.httpTracked = true;
                            secondaryStatus[0] = 2;
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }
                    });

                    globalCall.enqueue(new retrofit2.Callback<DestinationPointInfo>() {
                        @Override
                        public void onResponse(Call<DestinationPointInfo> call, retrofit2.Response<DestinationPointInfo> response) {
                            DestinationPointInfo body = response.body();
                            if (body != null && body.errno == 0) {
                                globalStatus[0] = 1;
                                // Marked before storing, so a delivered global result carries
                                // resultIsFromGlobal and a secondary result does not.
                                body.resultIsFromGlobal = true;
                                globalResult[0] = body;
                            } else {
                                globalStatus[0] = 2;
                            }
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }

                        @Override
                        public void onFailure(Call<DestinationPointInfo> call, Throwable t) {
                            PoiBaseLibTrack.networkTracked = true;
                            globalStatus[0] = 2;
                            if (!finished[0]) {
                                boolean dispatched = dispatchConcurrentResult(secondaryResult[0], globalResult[0], secondaryStatus[0], globalStatus[0], callback);
                                finished[0] = dispatched;
                            }
                        }
                    });
                }
                break;
                default: {
                    // These assignments change the caller's DestinationPointParam before
                    // buildParamMap, so the map is built with these values cleared, and an object
                    // reused later keeps jwReqType 0.
                    destinationPointParams.jwReqType = 0;
                    destinationPointParams.globalToken = "";
                    destinationPointParams.globalUserId = "";
                    Map<String, Object> paramsMap = destinationPointParams.buildParamMap(context);
                    paramsMap.put("multiple_req", 0);
                    paramsMap.put("is_show_door_close", "2");
                    sanitizeParams(paramsMap);
                    enqueue(newRpcPoiService.fetchEndInfo(paramsMap, header), callback);

                }
                break;

            }
        } else if (rpcPoiService != null) {
            // The legacy route adds is_show_door_close but neither multiple_req nor sanitizing.
            Map<String, Object> paramsMap = destinationPointParams.buildParamMap(context);
            paramsMap.put("is_show_door_close", "2");
            rpcPoiService.fetchEndInfo(paramsMap, header, callback);
        }
    }

    /**
     * Drop-off info: getDropOffInfo on the new route, fetchDropOffInfo on the legacy one.
     */
    public void queryDropOffPoint(Map<String, Object> params, Map<String, Object> header,
                                  RpcService.Callback<DropOffPointInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getDropOffInfo(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchDropOffInfo(params, header, callback);
        }
    }

    /**
     * Forward geocoding: geocode on both routes, typed as RpcRecSug.
     */
    public void queryGeocode(Map<String, Object> map, RpcService.Callback<RpcRecSug> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.geocode(map), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.geocode(map, callback);
        }
    }

    /**
     * Guide info: getGuideInfo on the new route, fetchGuideInfo on the legacy one; map2 is not
     * sanitized.
     */
    public void queryPoiGuide(Map<String, Object> map, Map<String, Object> map2, RpcService.Callback<PoiGuideInfo> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(map);
            enqueue(newRpcPoiService.getGuideInfo(map, map2), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchGuideInfo(map, map2, callback);
        }
    }

    /**
     * Minibus stations: getMiniBusStationInfo on the new route, fetchMiniBusStationInfo on the
     * legacy one.
     */
    public void queryMiniBusStations(Map<String, Object> params, Map<String, Object> header,
                                     RpcService.Callback<MiniBusStationInfoResult> callback) {
        if (newRpcPoiService != null && useApolloRouting) {
            sanitizeParams(params);
            enqueue(newRpcPoiService.getMiniBusStationInfo(params, header), callback);
        } else if (rpcPoiService != null) {
            rpcPoiService.fetchMiniBusStationInfo(params, header, callback);
        }
    }
}
