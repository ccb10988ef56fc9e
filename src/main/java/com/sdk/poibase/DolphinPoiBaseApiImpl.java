/*
 * Sends the app's place-search, recommendation, reverse-geocoding and saved-address requests to a
 * remote service, and keeps a local copy of address history in step. Every public method builds a
 * parameter map from its param object, often removes the user's location keys, and calls one
 * endpoint on the RpcPoiService proxy. Most calls wrap the caller's IHttpListener in an
 * RpcService.Callback that passes on the result or failure and records the outcome with
 * PoiBaseLibTrack under an event name. The text-search and recommend responses save the server's
 * history-support flag, which later decides whether history writes reach the server or are
 * answered locally. The class is a lazily created singleton, and setServerUrl can replace the
 * proxy at runtime.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 基础位置检索接口实现
 */
public class DolphinPoiBaseApiImpl extends BaseModel implements IDolphinPoiBaseApi {
    /**
     * Log tag passed to PoiBaseBamaiLog when a history request is skipped.
     */
    public static final String tag = "DolphinPoiBaseApiImpl";

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * half-built object through this field.
     */
    public static volatile DolphinPoiBaseApiImpl instance;//单例
    public Context context;
    /**
     * Proxy used for every request. setServerUrl replaces it, and getRpcService reads it at call
     * time, so requests made after a swap go to the new host.
     */
    public RpcPoiService rpcPoiService;
    /**
     * Read once when the class loads. It comes from the "poi.base.url" system property, or falls
     * back to the local default when that property is unset.
     */
    public static final String baseUrl = System.getProperty("poi.base.url", "http://127.0.0.1:8712");
    public static final String httpScheme = "http";
    /**
     * Written into home_poi.base_info.srctag by markHomeCompanySrcTag.
     */
    public static final String homeSrcTag = "home";
    /**
     * Written into company_poi.base_info.srctag by markHomeCompanySrcTag.
     */
    public static final String companySrcTag = "company";

    /**
     * Builds the proxy right away against baseUrl, so the object can send requests as soon as it
     * is constructed.
     */
    public DolphinPoiBaseApiImpl(Context context) {
        super(context);
        this.context = context;
        rpcPoiService = newRpcProxyService(RpcPoiService.class, baseUrl);
    }

    /**
     * Double-checked locking. Only the context from the first call is kept. A later call with a
     * different context still returns the first instance.
     */
    public static DolphinPoiBaseApiImpl getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (DolphinPoiBaseApiImpl.class) {
                if (instance == null) {
                    instance = new DolphinPoiBaseApiImpl(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * 上报检索操作
     *
     * @param param       参数
     * @param displayName 显示名称
     * @param action      操作类型
     * @param listener    请求回调数据
     */
    @Override
    public void submitAddressNote(AddressParam param, String displayName, String action, final IHttpListener<HttpResultBase> listener) {
        // When the saved history flag says unsupported, nothing is sent and the listener gets an
        // empty HttpResultBase as success. The caller cannot tell a skipped note from a sent one.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(tag, "queryAction isSupportSendHistory return");
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        // Location keys are removed after the map is built, so buildRequestParams may add them but
        // this request never carries them.
        final Map<String, Object> paramsMap = AddressParam.buildRequestParams(context, param);
        removeLocationParams(paramsMap);
        // passenger_id is added only when a user-info callback exists and returns a non-empty uid.
        // Otherwise the key is left out.
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramsMap.put("passenger_id", uid);
            }
        }
        // Timestamp in whole seconds from integer division. For example, 12345678 ms becomes
        // 12345.
        paramsMap.put("input_time", System.currentTimeMillis() / 1000L);
        paramsMap.put("action", action);
        paramsMap.put("displayname", displayName);
        // The listener is told first, and tracking follows. A null success result still reaches
        // the listener but is not tracked.
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("queryaction", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("queryaction", false, -1, e);
            }
        };
        getRpcService().queryAction(paramsMap, callback);
    }

    /**
     * 清除历史记录
     *
     * @param param 参数
     * @param listener 请求回调数据
     */
    @Override
    public void removeAddress(@NonNull AddressParam param, final IHttpListener<HttpResultBase> listener) {
        // Builds the request the same way as submitAddressNote, but clears local history before it
        // checks the history flag.
        final Map<String, Object> paramsMap = AddressParam.buildRequestParams(context, param);
        removeLocationParams(paramsMap);
        // Stays "" when there is no user-info callback. Otherwise it holds whatever getUid
        // returned, empty or not.
        String uid = "";
        if (param.getUserInfoCallback != null) {
            uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramsMap.put("passenger_id", uid);
            }
        }
        // The local "dolphin" records for this uid are deleted in every case, even when the server
        // call below is skipped.
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByBusinessId(uid, "dolphin");
        // Only the server-side clear depends on the flag. When it is unsupported, the listener
        // gets an empty success without any request.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("clearHistory", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("clearHistory", false, -1, e);
            }
        };
        getRpcService().clearHistory(paramsMap, callback);
    }

    /**
     * Loads home and company entries. A successful result also refreshes the stored home and
     * company data and tags those entries before the caller sees them.
     */
    @Override
    public void fetchRecSug(@NonNull PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        // The language comes from param.lang. When that is null or empty, the current locale code
        // from LocaleCodeHolder is used.
        Map<String, Object> map = param.getRequestParams(context);
        removeLocationParams(map);
        map.put("place_type", param.placeType);
        map.put("is_need_common", param.isNeedCommon);
        if (TextUtils.isEmpty(param.lang)) {
            String lang = LocaleCodeHolder.getInstance().getCurrentLang();
            map.put("lang", lang);
        } else {
            map.put("lang", param.lang);
        }
        // select_time is sent only when it is positive, so 0 or a negative value leaves the key
        // out.
        if (param.selectTime > 0) {
            map.put("select_time", param.selectTime);
        }
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (rpcRecSug != null) {
                    // Passes the response and a batch-update param built from the same
                    // PoiSelectParam to the repository, which decides whether stored home and
                    // company data needs updating.
                    AddressRepository.getRemoteInstance(getContextOf(DolphinPoiBaseApiImpl.this)).checkUpdateHomeCompanyData(rpcRecSug, ParamUtil.buildBatchUpdateParamFromPoiSelect(param));
                    // Tagging runs before the listener call, so the listener receives home and
                    // company entries that already carry their srctag.
                    markSrcTagOf(DolphinPoiBaseApiImpl.this, rpcRecSug);
                }
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
                if (rpcRecSug != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("gethomeandcompany", true, rpcRecSug.errno, null);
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
        getRpcService().fetchHomeAndCompany(map, callback);
    }

    /**
     * Saves a POI as a collected place through the updateCommon endpoint, copying its base info
     * into the request.
     */
    @Override
    public void addCollection(@NonNull PoiSelectParam param, RpcPoi rpcPoi, final IHttpListener<AddCollection> listener) {
        // When there is no POI or no base info, the method returns without calling the listener,
        // so the caller gets no callback at all.
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        Map<String, Object> map = param.getRequestParams(context);
        removeLocationParams(map);
        map.put("displayname", rpcPoi.base_info.displayname);
        // alias_name is filled with the same displayname, so the collected entry starts with its
        // alias equal to its name.
        map.put("alias_name", rpcPoi.base_info.displayname);
        map.put("address", rpcPoi.base_info.address);
        map.put("lng", rpcPoi.base_info.lng);
        map.put("lat", rpcPoi.base_info.lat);
        // The server's city key is urbo, filled from base_info.city_id.
        map.put("urbo", rpcPoi.base_info.city_id);
        map.put("poi_id", rpcPoi.base_info.poi_id);
        map.put("common_type", 3);
        map.put("operation_type", 1);
        if (TextUtils.isEmpty(param.lang)) {
            String lang = LocaleCodeHolder.getInstance().getCurrentLang();
            map.put("lang", lang);
        } else {
            map.put("lang", param.lang);
        }
        RpcService.Callback<AddCollection> callback = new RpcService.Callback<AddCollection>() {
            @Override
            public void onSuccess(AddCollection addCollection) {
                if (listener != null) {
                    listener.onSuccess(addCollection);
                }
                if (addCollection != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("updateCommon", true, addCollection.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("updateCommon", false, -1, e);
            }
        };
        getRpcService().updateCommon(map, callback);
    }

    /**
     * Both selecting and unselecting go to the deleteCommon endpoint. Only common_type changes
     * between the two.
     */
    @Override
    public void setPoiSelected(@NonNull PoiSelectParam param, boolean isSelected, final IHttpListener<HttpResultBase> listener) {
        Map<String, Object> map = param.getRequestParams(context);
        removeLocationParams(map);
        // When selected, common_type is 3. Otherwise BizUtil derives the home or company type from
        // the param.
        map.put("common_type", isSelected ? 3 : BizUtil.getHomeCompanyTypeOfPoi(param));
        map.put("primary_id", param.primaryId);
        if (TextUtils.isEmpty(param.lang)) {
            map.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            map.put("lang", param.lang);
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("deleteCommon", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("deleteCommon", false, -1, e);
            }
        };
        getRpcService().deleteCommon(map, callback);
    }

    /**
     * Keyword search with a request body. The user's location keys are kept here, since
     * removeLocationParams is not called.
     */
    @Override
    public void fetchRecSugWithBody(@NonNull AddressParam param, BodyInfo bodyInfo, final IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = AddressParam.buildRequestParams(context, param);
        // urbo is sent only for city_id greater than -1, so 0 is still sent and -1 leaves the key
        // out.
        if (param.city_id > -1) {
            paramMap.put("urbo", param.city_id);//城市id
        }
        paramMap.put("place_type", param.addressType);//需要返回的地址类型
        paramMap.put("query", param.query);//待搜索关键字
        paramMap.put("order_type", param.order_type);//地址所属的订单类型
        paramMap.put("assist", param.assist);
        paramMap.put("mansearch", param.mansearch);
        paramMap.put("is_no_cache", param.is_no_cache);  //是否不走缓存
        paramMap.put("is_test", param.is_test); //是否测试
        paramMap.put("channel", SystemUtil.getChannelId());//渠道号
        paramMap.put("request_scene", param.entrance);  //请求场景
        // Result polymerization is always requested here, while loadHomeRecSug takes it from the
        // param.
        paramMap.put("is_res_polymerization", 1);
        paramMap.put("city_limit", param.cityLimit);//是否限定城市
        // need_distance is added only for the callerId values "dolphin" and
        // "dolphin_destination_rec". A null, empty or other caller gets no distance.
        if (!TextUtils.isEmpty(param.callerId) && (param.callerId.equals("dolphin") || param.callerId.equals("dolphin_destination_rec"))) {
            paramMap.put("need_distance", 1);
        }
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                // On success, tracking and the country and language stamping on all three POI
                // lists run before the listener, so the caller sees POIs that already carry them.
                if (rpcRecSug != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("textsearch", true, rpcRecSug.errno, null);
                    BizUtil.applyCountryAndLangToPois(rpcRecSug.countryId, rpcRecSug.countryCode, rpcRecSug.lang,
                            rpcRecSug.rec_list, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    // Stores the server's history-support flag, and only the value 1 counts as
                    // supported. This flag later gates submitAddressNote, removeAddress,
                    // setAddressTag, saveAddressBaseInfo, updateAddressInfo and the local merge in
                    // loadNearbyRecSug.
                    PoiBaseLibCommonUtil.saveSupportSendHistory(getContextOf(DolphinPoiBaseApiImpl.this), rpcRecSug.isSupportHistory == 1);
                }
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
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
        // bodyInfo is sent as the request body alongside the query map.
        getRpcService().textSearchWithBody(paramMap, bodyInfo, callback);
    }

    /**
     * Plain keyword search without a body. It adds paging, loading, tool-bar and filter options to
     * the fields that fetchRecSugWithBody sends.
     */
    @Override
    public void loadHomeRecSug(@NonNull AddressParam param, final IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = AddressParam.buildRequestParams(context, param);
        if (param.city_id > -1) {
            paramMap.put("urbo", param.city_id);//城市id
        }
        paramMap.put("place_type", param.addressType);//需要返回的地址类型
        paramMap.put("query", param.query);//待搜索关键字
        paramMap.put("order_type", param.order_type);//地址所属的订单类型
        paramMap.put("assist", param.assist);
        paramMap.put("mansearch", param.mansearch);
        paramMap.put("is_no_cache", param.is_no_cache);  //是否不走缓存
        paramMap.put("is_test", param.is_test); //是否测试
        paramMap.put("channel", SystemUtil.getChannelId());//渠道号
        paramMap.put("request_scene", param.entrance);  //请求场景
        paramMap.put("is_res_polymerization", param.resPolymerization);
        paramMap.put("city_limit", param.cityLimit);//是否限定城市
        paramMap.put("is_need_tool_bar", param.isNeedToolBar);
        // The boolean is sent as 1 or 0 rather than as true or false.
        paramMap.put("need_loading", param.isNeedLoading ? 1 : 0);//是否需要loading弹窗
        // is_search is sent only for values of 0 or more, so a negative requestSearchType leaves
        // it out.
        if (param.requestSearchType >= 0) {
            paramMap.put("is_search", param.requestSearchType);
        }
        paramMap.put("start_index", param.startIndex);
        // The filter object is serialized to a JSON string with Gson and sent as one parameter.
        if (param.searchFilter != null) {
            Gson gson = new Gson();
            paramMap.put("search_filter", gson.toJson(param.searchFilter));
        }
        if (!TextUtils.isEmpty(param.callerId) && (param.callerId.equals("dolphin") || param.callerId.equals("dolphin_destination_rec"))) {
            paramMap.put("need_distance", 1);
        }
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (rpcRecSug != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("textsearch", true, rpcRecSug.errno, null);
                    BizUtil.applyCountryAndLangToPois(rpcRecSug.countryId, rpcRecSug.countryCode, rpcRecSug.lang,
                            rpcRecSug.rec_list, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    // As in fetchRecSugWithBody, the response's history flag is saved, and only
                    // the value 1 counts as supported.
                    PoiBaseLibCommonUtil.saveSupportSendHistory(getContextOf(DolphinPoiBaseApiImpl.this), rpcRecSug.isSupportHistory == 1);
                }
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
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
        getRpcService().textSearch(paramMap, callback);
    }

    /**
     * 批量更新请求
     *
     * @param param 请求参数 含详细信息
     */
    @Override
    public void requestBatchUpdate(BatchUpdateParam param, final IHttpListener<HttpResultBase> listener) {
        // A null param returns without calling the listener. This path also records no tracking,
        // on success or on failure.
        if (param == null) {
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        // toParamMap supplies the query parameters and toRequestMap the body. Both go to the same
        // call below.
        Map<String, Object> paramsMap = param.toParamMap(context);
        // param.lang is used only when the map has no lang value. A key mapped to null counts as
        // missing.
        if (paramsMap.get("lang") == null) {
            paramsMap.put("lang", param.lang);
        }
        getRpcService().batchUpdateHomeCompanyInfo(paramsMap, param.toRequestMap(), callback);
    }

    /**
     * 逆地理请求
     *
     * @param param    参数
     * @param listener listener
     */
    @Override
    public void reverseGeocode(@NonNull ReverseGeoParam param, final IHttpListener<ReverseGeoResult> listener) {
        // All parameters come from ReverseGeoParam.buildParams, and the location keys are not
        // removed, since the coordinates are what is being looked up.
        final Map<String, Object> paramsMap = ReverseGeoParam.buildParams(context, param);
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
        getRpcService().reverseGeo(paramsMap, callback);
    }

    /**
     * 推荐地址请求
     *
     * @param param    参数
     * @param listener listener
     */
    @Override
    public void loadNearbyRecSug(@NonNull AddressParam param, final IHttpListener<RpcRecSug> listener) {
        // Unlike the search calls, urbo is always sent, even when city_id is -1.
        Map<String, Object> params = AddressParam.buildRequestParams(context, param);
        params.put("urbo", param.city_id);
        params.put("place_type", param.addressType);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                params.put("passenger_id", uid);
            }
        }
        params.put("departure_time", param.departure_time);
        params.put("channel", SystemUtil.getChannelId());
        // When productid equals 666, two extra version keys are added to the request.
        if (param.productid == 666) {
            params.put("sub_app_version_60", "v1");
            params.put("sub_app_version", "app_version_6_0");
        }
        params.put("call_from", param.callFrom);
        params.put("request_scene", param.entrance);
        params.put("rec_id", param.recId);
        params.put("rec_count", param.recCount);
        // On success, the steps run in this order: track, stamp country and language, save the
        // history flag, refresh home and company data, then tag home and company. After that, the
        // response may be merged with local history before the listener sees it.
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (rpcRecSug != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("recommend", true, rpcRecSug.errno, null);
                    BizUtil.applyCountryAndLangToPois(rpcRecSug.countryId, rpcRecSug.countryCode, rpcRecSug.lang,
                            rpcRecSug.rec_list, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    PoiBaseLibCommonUtil.saveSupportSendHistory(getContextOf(DolphinPoiBaseApiImpl.this), rpcRecSug.isSupportHistory == 1);
                    //更新家和公司数据
                    AddressRepository.getRemoteInstance(getContextOf(DolphinPoiBaseApiImpl.this)).checkUpdateHomeCompanyData(rpcRecSug, ParamUtil.buildBatchUpdateParamFromAddress(param));
                    markSrcTagOf(DolphinPoiBaseApiImpl.this, rpcRecSug);//home和company打srctag
                }
                // This check runs after this response's flag has been saved. For example,
                // isSupportHistory 0 saves false, so the local merge path runs, while 1 takes the
                // else branch. A null response always takes the else branch.
                if (rpcRecSug != null && !PoiBaseLibCommonUtil.checkSupportHistory(getContextOf(DolphinPoiBaseApiImpl.this))) {
                    // The merge is asynchronous. rec_list is combined with the local records for
                    // this uid using recId and recCount, and the listener is called only from
                    // onComposeResult.
                    PoiBaseLibDataManger.getInstance().composeDolphinRecListWithLocal(rpcRecSug.rec_list, param.getUid(), param.recId, param.recCount, new PoiBaseLibDataManger.OnComposeRecPoiListener() {
                        @Override
                        public void onComposeResult(ArrayList<RpcPoi> poiList) {
                            // The merged list replaces the server list on the same response object
                            // that the listener then receives.
                            rpcRecSug.rec_list = poiList;
                            if (listener != null) {
                                listener.onSuccess(rpcRecSug);
                            }
                            // Local batch-update checks run only for errno 0, after the listener
                            // has been told.
                            if (rpcRecSug != null && rpcRecSug.errno == 0) {
                                PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfo(param, PoiBaseLibCommonUtil.checkSupportHistory(getContextOf(DolphinPoiBaseApiImpl.this)));
                            }
                        }
                    });
                } else {
                    // Here the listener gets the server list unchanged, and it gets null when the
                    // response was null.
                    if (listener != null) {
                        listener.onSuccess(rpcRecSug);
                    }
                    if (rpcRecSug != null && rpcRecSug.errno == 0) {
                        PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfo(param, PoiBaseLibCommonUtil.checkSupportHistory(getContextOf(DolphinPoiBaseApiImpl.this)));
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("recommend", false, -1, e);
            }
        };
        // getExtraParams is sent as a second map alongside the query parameters.
        getRpcService().recommend(params, param.getExtraParams(), callback);
    }

    /**
     * 按显示名称删除检索记录
     *
     * @param param      参数
     * @param addressTag 显示名称
     * @param listener   返回值
     */
    @Override
    public void setAddressTag(@NonNull AddressParam param, String addressTag, final IHttpListener<HttpResultBase> listener) {
        // The request is skipped only when history is unsupported and addressType is not 1. For
        // example, addressType 1 always reaches the server, while addressType 2 with the flag off
        // gets an empty success.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context) && param.addressType != 1) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        final Map<String, Object> paramsMap = AddressParam.buildRequestParams(context, param);
        removeLocationParams(paramsMap);
        paramsMap.put("displayname", addressTag);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramsMap.put("passenger_id", uid);
            }
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("querydelete", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("querydelete", false, -1, e);
            }
        };
        // The display-name deletion is sent to the queryDelete endpoint.
        getRpcService().queryDelete(paramsMap, callback);
    }

    /**
     * 发送Poi到历史接口
     *
     * @param param    参数
     * @param rpcPoi   Poi内容
     * @param listener listener
     */
    @Override
    public void saveAddressPoi(AddressParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
        // The method needs a non-null POI with valid base info and a non-null param. Otherwise it
        // does nothing and the listener is never called.
        if (rpcPoi != null && rpcPoi.isBaseInfoValid() && param != null) {
            // The POI is saved locally first, so it stays in local history even when
            // saveAddressBaseInfo below skips the server.
            PoiBaseLibDataManger.getInstance().insertSinglePoiForRec(rpcPoi, rpcPoi.base_info.city_id, param.addressType, param.getUid(), "dolphin");
            saveAddressBaseInfo(param, rpcPoi.base_info, listener);
        }
    }

    /**
     * 发送址点到历史记录
     *
     * @param param    参数
     * @param baseInfo base 信息
     */
    @Override
    public void saveAddressBaseInfo(@NonNull AddressParam param, RpcPoiBaseInfo baseInfo, final IHttpListener<HttpResultBase> listener) {
        // Unlike the other gated methods, this one returns without calling the listener when
        // history is unsupported.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context)) {
            PoiBaseBamaiLog.log(tag, "sendHistory isSupportSendHistory return");
            return;
        }
        Map<String, Object> paramsMap = AddressParam.buildRequestParams(context, param);
        removeLocationParams(paramsMap);
        // Address fields are added only when baseInfo is non-null. Without it, the request carries
        // only the common parameters and the param fields.
        if (baseInfo != null) {
            paramsMap.put("urbo", baseInfo.city_id);
            paramsMap.put("displayname", baseInfo.displayname);
            paramsMap.put("address", baseInfo.address);
            paramsMap.put("lat", baseInfo.lat);
            paramsMap.put("lng", baseInfo.lng);
            paramsMap.put("poiid", baseInfo.poi_id);
        }
        if (param != null) {
            paramsMap.put("place_type", param.addressType);
            if (param.getUserInfoCallback != null) {
                String uid = param.getUserInfoCallback.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    paramsMap.put("passenger_id", uid);
                }
            }
            paramsMap.put("order_type", param.order_type);
            // Here input_time is taken from departure_time as given, not from the clock as in
            // submitAddressNote.
            paramsMap.put("input_time", param.departure_time);
        }
        // if_version is always 1 for this request.
        paramsMap.put("if_version", 1);
        RpcService.Callback<HttpResultBase> listenerCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("sendaddresshistory", true, httpResultBase.errno, null);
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
        getRpcService().sendAddressHistory(paramsMap, listenerCallback);
    }

    /**
     * Same request as fetchRecSug but without select_time. The result is passed on unchanged, with
     * no home or company refresh and no srctag marking.
     */
    @Override
    public void fetchRecSugList(@NonNull PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        Map<String, Object> map = param.getRequestParams(context);
        removeLocationParams(map);
        map.put("place_type", param.placeType);
        map.put("is_need_common", param.isNeedCommon);
        if (TextUtils.isEmpty(param.lang)) {
            String lang = LocaleCodeHolder.getInstance().getCurrentLang();
            map.put("lang", lang);
        } else {
            map.put("lang", param.lang);
        }
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
                if (rpcRecSug != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("gethomeandcompany", true, rpcRecSug.errno, null);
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
        getRpcService().fetchHomeAndCompany(map, callback);
    }

    /**
     * 删除地址
     *
     * @param param    参数
     * @param baseInfo base 信息
     * @param listener 返回数据
     */
    @Override
    public void updateAddressInfo(@NonNull AddressParam param, RpcPoiBaseInfo baseInfo, final IHttpListener<HttpResultBase> listener) {
        // Deletes one address. The request is built from baseInfo and the user id, and the local
        // copy is removed before the history check.
        Map<String, Object> paramsMap = AddressParam.buildRequestParams(context, param);
        removeLocationParams(paramsMap);
        if (baseInfo != null) {
            paramsMap.put("urbo", baseInfo.city_id);
            paramsMap.put("displayname", baseInfo.displayname);
            paramsMap.put("address", baseInfo.address);
            paramsMap.put("lat", baseInfo.lat);
            paramsMap.put("lng", baseInfo.lng);
            paramsMap.put("poiid", baseInfo.poi_id);
        }
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramsMap.put("passenger_id", uid);
            }
        }
        // Local removal keyed by baseInfo, uid and addressType runs even when the server call is
        // skipped.
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByKey(baseInfo, param.getUid(), param.addressType, "dolphin");
        // Same gate as setAddressTag: addressType 1 always reaches the deletePoi endpoint, and
        // other types need the history flag.
        if (!PoiBaseLibCommonUtil.checkSupportHistory(context) && param.addressType != 1) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("poidelete", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("poidelete", false, -1, e);
            }
        };
        getRpcService().deletePoi(paramsMap, callback);
    }

    /**
     * @param param    参数
     * @param listener 返回数据
     */
    @Override
    public void reportPoiSelect(@NonNull PoiSelectParam param, final IHttpListener<HttpResultBase> listener) {
        // Reports a selection through the deleteCommon endpoint with common_type 4. It is tracked
        // under the same "deleteCommon" name as setPoiSelected.
        Map<String, Object> map = param.getRequestParams(context);
        removeLocationParams(map);
        map.put("common_type", 4);//默认传4
        map.put("primary_id", param.primaryId);
        if (TextUtils.isEmpty(param.lang)) {
            String lang = LocaleCodeHolder.getInstance().getCurrentLang();
            map.put("lang", lang);
        } else {
            map.put("lang", param.lang);
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackHttpFailDefault("deleteCommon", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackHttpFailDefault("deleteCommon", false, -1, e);
            }
        };
        getRpcService().deleteCommon(map, callback);
    }

    /**
     * Every request goes through this getter, so it always uses the proxy in place at call time.
     */
    public final RpcPoiService getRpcService() {
        return rpcPoiService;
    }

    /**
     * A null map is ignored. Only these two location keys are removed, and any other location
     * fields stay in the map.
     */
    public final void removeLocationParams(Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        paramsMap.remove("user_loc_lat");
        paramsMap.remove("user_loc_lng");
    }

    public void setServerUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (!url.startsWith(httpScheme)) {
            return;
        }
        rpcPoiService = newRpcProxyService(RpcPoiService.class, url);
    }

    /**
     * Static accessor that the anonymous callbacks use to reach the stored context.
     */
    public static Context getContextOf(DolphinPoiBaseApiImpl dolphinPoiBaseApi){
        return dolphinPoiBaseApi.context;
    }

    /**
     * Static forwarder to markHomeCompanySrcTag for use from the callbacks.
     */
    public static void markSrcTagOf(DolphinPoiBaseApiImpl dolphinPoiBaseApi, RpcRecSug recSug){
        dolphinPoiBaseApi.markHomeCompanySrcTag(recSug);
    }

    /**
     * 打上srctag home,company
     *
     * @param rpcRecSug 原生数据
     */
    public final void markHomeCompanySrcTag(RpcRecSug rpcRecSug) {
        // The caller must pass a non-null response, and both callers check this first. Any
        // existing srctag on home or company is overwritten, and entries without base_info are
        // skipped.
        if (rpcRecSug.home_poi != null && rpcRecSug.home_poi.base_info != null) {
            rpcRecSug.home_poi.base_info.srctag = homeSrcTag;
        }
        if (rpcRecSug.company_poi != null && rpcRecSug.company_poi.base_info != null) {
            rpcRecSug.company_poi.base_info.srctag = companySrcTag;
        }
    }
}
