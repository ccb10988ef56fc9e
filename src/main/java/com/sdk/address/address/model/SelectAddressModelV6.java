/*
 * Serves the address picker's data needs by calling the POI network API and the shared
 * home/company address repository, and turning their listener callbacks into ResultCallback calls.
 * Most fetch methods first run fillCurrentLocation, which overwrites the caller's
 * param.currentAddress with the device's last known position so the request carries it. When the
 * inherited storeEnabled flag is set, recommendation and suggestion results go through inherited
 * store helpers. Those helpers get a LatLng key taken from searchTargetAddress, or else
 * currentAddress. Common-address writes go through repository batch calls, while reads return the
 * repository's cached copy for a uid. Requests carrying a recSugTrack record the request first and
 * flush the track after either outcome.
 */
package com.sdk.address.address.model;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.address.bottom.util.BlockUtils;
import com.sdk.address.report.feedback.FeedDialogConfig;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiReportParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.BatchAddressResult;
import com.sdk.poibase.homecompany.OnBatchAddressListener;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SelectAddressModelV6 extends PoiSelectBaseModel implements ISelectAddressModelV6 {

    public final String bizTag = "ADDRESS";
    public final Context context;
    /**
     * Created once in the constructor, but it is public and not final, so several methods check it
     * for null and return silently if it is missing.
     */
    public IPoiBaseApi poiBaseApi;
    /**
     * Obtained through AddressRepository.getInstance for this context, so its cached common
     * addresses are shared with any other holder of that instance.
     */
    public AddressRepository addressRepository;

    public SelectAddressModelV6(Context context, boolean isNewSugUrl) {
        super(context);
        this.context = context;
        // isNewSugUrl is only passed to the factory here, and the API object it picks is kept for
        // the model's lifetime.
        this.poiBaseApi = PoiBaseApiFactory.createWithFlag(context, isNewSugUrl);
        addressRepository = AddressRepository.getInstance(context);
    }

    @Override
    public void batchSaveAddress(final PoiSelectParam param, boolean needFilter, final ResultCallback<HttpResultBase> resultCallback) {
        // A null param returns without calling resultCallback, so the caller gets no answer at
        // all.
        if (param == null) {
            return;
        }
        addressRepository.batchSync(param, needFilter, new com.sdk.poibase.homecompany.OnBatchAddressListener() {
            @Override
            public void onSuccess(BatchAddressResult result) {
                if (resultCallback != null) {
                    // Only errno and errmsg are copied into a new HttpResultBase, so the caller
                    // sees the batch outcome in the same shape as the other network calls.
                    HttpResultBase resultBase = new HttpResultBase();
                    resultBase.errno = result.errno;
                    resultBase.errmsg = result.errmsg;
                    resultCallback.onSuccess(resultBase);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void reportSelection(PoiSelectParam param, final ResultCallback<HttpResultBase> resultCallback) {
        // Unlike the fetch methods, this neither checks param or poiBaseApi for null nor fills in
        // the current location.
        poiBaseApi.confirmPoiSelect(param, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void fetchCommonAddresses(PoiSelectParam param, final ResultCallback<RpcCommon> resultCallback) {
        if (param == null) {
            return;
        }
        if (poiBaseApi == null) {
            return;
        }
        // Runs before the request because it mutates param in place, so the device position is
        // sent and stays on the caller's object afterwards.
        fillCurrentLocation(param);
        // Uses the rec-sug endpoint, but only the response's home and company entries are kept and
        // reshaped into an RpcCommon.
        poiBaseApi.fetchRecSugForPoi(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug data) {
                if (resultCallback != null) {
                    // A null response is reported as onSuccess(null), not as an empty list or a
                    // failure.
                    if (data == null) {
                        resultCallback.onSuccess(null);
                        return;
                    }
                    RpcCommon rpcCommon = new RpcCommon();
                    rpcCommon.commonAddresses = new ArrayList<>();
                    // Each entry is added only if its conversion returns non-null. For example, if
                    // only the company converts, the list holds one entry with type 4 and the
                    // company label.
                    RpcCommonPoi home = AddressConvertUtil.rpcPoiToCommonPoi(data.home_poi);
                    if (home != null) {
                        // The server's name is replaced by the localized home label, and type 3 is
                        // set for home where the company entry gets 4.
                        home.name = getContext().getString(R.string.poi_one_address_home);
                        home.type = 3;
                        rpcCommon.commonAddresses.add(home);
                    }
                    RpcCommonPoi company = AddressConvertUtil.rpcPoiToCommonPoi(data.company_poi);
                    if (company != null) {
                        company.name = getContext().getString(R.string.poi_one_address_company);
                        company.type = 4;
                        rpcCommon.commonAddresses.add(company);
                    }
                    resultCallback.onSuccess(rpcCommon);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void queryPoiName(PoiSelectParam param, RpcPoi rpcPoi, final ResultCallback<String> resultCallback) {

    }

    @Override
    public void saveCommonAddress(final PoiSelectParam param, final RpcPoi poi, final ResultCallback<RpcCommon> resultCallback) {
        if (param == null) {
            return;
        }
        fillCurrentLocation(param);
        // The request result itself is not passed on. After a successful update the caller gets
        // the repository's cached common addresses re-read for the param's uid.
        addressRepository.batchUpdate(param, poi, new OnBatchAddressListener() {
            @Override
            public void onSuccess(BatchAddressResult result) {
                RpcCommon rpcCommon = addressRepository.getCommonAddresses(param.getUserInfoCallback.getUid());
                if (resultCallback != null) {
                    resultCallback.onSuccess(rpcCommon);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A toast is shown before the callback runs, with a network message when NetUtil
                // classes the exception as a network error and a generic message otherwise.
                if (NetUtil.isNetworkError(e)) {
                    ToastHelper.showShortError(getContext(), R.string.poi_one_address_error_net);
                } else {
                    ToastHelper.showShortError(getContext(), R.string.poi_one_address_error_message);
                }
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Reports a channel-type poi with scene sug_channel_info and status off, copying the
     * request-context fields from the selection param. It needs non-null param, data and
     * data.base_info.
     */
    public final void reportPoiChannel(PoiSelectParam param, RpcPoi data, final ResultCallback<HttpResultBase> resultCallback) {
        PoiReportParam reportParam = new PoiReportParam();
        // Without a user callback the passenger, token and user fields stay unset. With one,
        // passengerId and userId both get the same uid.
        if (param.getUserInfoCallback != null) {
            reportParam.passengerId = param.getUserInfoCallback.getUid();
            reportParam.token = param.getUserInfoCallback.getToken();
            reportParam.userId = param.getUserInfoCallback.getUid();
        }
        reportParam.productid = param.productid;
        reportParam.accKey = param.accKey;
        reportParam.mapType = param.mapType;
        reportParam.coordinateType = param.coordinateType;
        reportParam.requesterType = param.requesterType;
        reportParam.callerId = param.callerId;
        reportParam.passengerType = param.passengerType;
        reportParam.lang = param.lang;
        // The channel is identified by the poi's own poi_id.
        reportParam.channelId = data.base_info.poi_id;
        reportParam.requestScene = "sug_channel_info";
        reportParam.channelStatus = "off";
        poiBaseApi.reportPoi(reportParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 设置定位信息
     */
    public final void fillCurrentLocation(PoiSelectParam param) {

        // If the context is null, or there is no effective last known location,
        // param.currentAddress is left as it was.
        if (context != null) {
            // 拼接定位参数
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (location != null && location.isEffective()) {
                // A new object replaces param.currentAddress instead of editing it. Only city_id
                // and city_name carry over from the previous address, and any other fields of it
                // are dropped.
                RpcPoiBaseInfo currentAddress = new RpcPoiBaseInfo();
                currentAddress.lat = location.getLatitude();
                currentAddress.lng = location.getLongitude();
                if (param.currentAddress != null) {
                    currentAddress.city_id = param.currentAddress.city_id;
                    currentAddress.city_name = param.currentAddress.city_name;
                }
                param.currentAddress = currentAddress;
            }
        }
    }

    @Override
    public void queryCommonAddress(final AddressParam addressParam, String uid, final ResultCallback<RpcCommon> resultCallback) {
        if (addressParam == null) {
            return;
        }
        // The repository's copy is refreshed in the background; the caller gets the cached
        // addresses of addressParam's own user uid at once.
        addressRepository.fetchHomeAndCompany(BizUtil.toPoiSelectParam(addressParam));
        RpcCommon rpcCommon = addressRepository.getCommonAddresses(addressParam.getUserInfoCallback.getUid());
        // The callback runs synchronously inside this call, with whatever the cache holds at that
        // moment, which may be null for a user with no cached entry.
        if (resultCallback != null) {
            resultCallback.onSuccess(rpcCommon);
        }
    }

    @Override
    public void fetchPoiDetail(final PoiSelectParam param, RpcPoi data, final ResultCallback<PoiDetailInfo> resultCallback) {
        // The detail request copies its context from the selection param, and the poi being
        // detailed goes into poiInfo.
        PoiDetailParam detailParam = PoiDetailParam.fromPoiSelectParam(param);
        detailParam.poiInfo = data;
        this.poiBaseApi.fetchPoiDetail(detailParam, new IHttpListener<PoiDetailInfo>() {
            @Override
            public void onSuccess(PoiDetailInfo data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void fetchRecSugAsync(final PoiSelectParam param, final IHttpListener<RpcRecSug> callback) {
        // A thin pass-through with no null checks, no location fill and no tracking, forwarding to
        // the caller's IHttpListener rather than a ResultCallback.
        poiBaseApi.fetchRecSugForPoi(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    @Override
    public void fetchRecSug(final PoiSelectParam param, final ResultCallback<RpcRecSug> resultCallback) {
        if (param == null) {
            return;
        }
        if (poiBaseApi == null) {
            return;
        }

        // The location is filled before tracking starts. recordRequest(true) marks a
        // recommendation request, where fetchSugList passes false.
        fillCurrentLocation(param);
        if (param.recSugTrack != null) {
            param.recSugTrack.recordRequest(true);
        }
        poiBaseApi.fetchPoiRecSugList(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug data) {

                // searchTargetAddress wins over currentAddress. For example, with no search target
                // and a current address filled at 39.9, 116.4, the key is LatLng(39.9, 116.4), and
                // with neither the key stays null.
                LatLng cacheKey = null;
                if (param.searchTargetAddress != null) {
                    cacheKey = new LatLng(param.searchTargetAddress.lat, param.searchTargetAddress.lng);
                } else if (param.currentAddress != null) {
                    cacheKey = new LatLng(param.currentAddress.lat, param.currentAddress.lng);
                }
                // Favorites are updated with the "rec" tag for every address type, before the
                // result is routed.
                updateFavorite(param, "rec", data, param.getUserInfoCallback.getUid());
                // Address types 1, 2 and 5 go to fetchRecPoiList, which receives the uid. Other
                // types use the store helper with the phone number when storeEnabled, or get the
                // raw data otherwise.
                if (param.addressType == 5 || param.addressType == 2 || param.addressType == 1) {
                    fetchRecPoiList(data, param.addressType, param.city_id, param.getUserInfoCallback.getUid(), cacheKey, resultCallback);
                } else {
                    if (storeEnabled) {
                        handleSuccessRecDataStore(data,
                                param.addressType,
                                param.city_id,
                                getPhoneNum(param),
                                cacheKey,
                                resultCallback);
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onSuccess(data);
                        }
                    }
                }

                // Flushed after every success path, and the failure handler flushes too, so each
                // recordRequest is matched by one flush.
                if (param.recSugTrack != null) {
                    param.recSugTrack.flushSearchProcess();
                }
            }

            @Override
            public void onFail(IOException e) {
                if (param.addressType == 5 || param.addressType == 2 || param.addressType == 1) {
                    // Only types 1, 2 and 5 record a failure track, with fixed arguments, before
                    // the caller is told.
                    PoiSelectorAddressTrack.trackRecResult(-1, "", false, false, -200);
                }
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
                if (param.recSugTrack != null) {
                    param.recSugTrack.flushSearchProcess();
                }
            }
        });
    }

    @Override
    public RpcCommon getCommonAddressCache(String uid) {
        // Reads only the repository's cache and makes no network call.
        return addressRepository.getCommonAddresses(uid);
    }

    @Override
    public void fetchRecSugForPoi(final PoiSelectParam param, RpcPoi data, final ResultCallback<RpcRecSug> resultCallback) {
        // Any of the three missing inputs makes the method return without calling resultCallback.
        if (param == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (poiBaseApi == null) {
            return;
        }
        fillCurrentLocation(param);
        poiBaseApi.fetchPoiSuggestionsFor(param, data, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void submitPoi(PoiSelectParam param, RpcPoi data, final ResultCallback<HttpResultBase> resultCallback) {
        IHttpListener<HttpResultBase> submitListener = new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        };
        // BlockUtils decides from base_info.type. Channel pois are reported through
        // reportPoiChannel with the caller's callback, and all other pois are submitted through
        // submitListener. data and its base_info must be non-null.
        if (BlockUtils.INSTANCE.isChannelType(data.base_info.type)) {
            reportPoiChannel(param, data, resultCallback);
        } else {
            poiBaseApi.submitPoiSelect(param, data, submitListener);
        }
    }

    @Override
    public void fetchSugList(final PoiSelectParam param, final ResultCallback<RpcRecSug> resultCallback) {
        if (param == null) {
            return;
        }
        if (poiBaseApi == null) {
            return;
        }
        fillCurrentLocation(param);
        if (param.recSugTrack != null) {
            // false marks this as a suggestion request, as opposed to the recommendation request
            // in fetchRecSug.
            param.recSugTrack.recordRequest(false);
        }
        poiBaseApi.fetchPoiSuggestions(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(final RpcRecSug data) {
                if (data != null) {
                    // The feedback dialog's language follows the latest non-null suggestion
                    // response, and this happens before the store handling.
                    FeedDialogConfig.INSTANCE.setLang(data.lang);
                }
                // Unlike fetchRecSug, favorites are updated only when the store is enabled. The
                // "sug" tag and the query text go to the store helper along with the same cache
                // key choice.
                if (storeEnabled) {
                    LatLng cacheKey = null;
                    if (param.searchTargetAddress != null) {
                        cacheKey = new LatLng(param.searchTargetAddress.lat, param.searchTargetAddress.lng);
                    } else if (param.currentAddress != null) {
                        cacheKey = new LatLng(param.currentAddress.lat, param.currentAddress.lng);
                    }
                    updateFavorite(param, "sug", data, param.getUserInfoCallback.getUid());
                    handleSuccessSugDataStore(data,
                            param.addressType,
                            param.city_id,
                            getPhoneNum(param),
                            param.query,
                            cacheKey,
                            resultCallback);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(data);
                    }
                }
                if (param.recSugTrack != null) {
                    param.recSugTrack.flushSearchProcess();
                }
            }

            @Override
            public void onFail(final IOException e) {

                // With the store enabled the exception goes to handleFailSugDataStore with the
                // same key inputs, instead of straight to resultCallback.
                if (storeEnabled) {
                    LatLng cacheKey = null;
                    if (param.searchTargetAddress != null) {
                        cacheKey = new LatLng(param.searchTargetAddress.lat, param.searchTargetAddress.lng);
                    } else if (param.currentAddress != null) {
                        cacheKey = new LatLng(param.currentAddress.lat, param.currentAddress.lng);
                    }
                    handleFailSugDataStore(param.addressType,
                            param.city_id,
                            getPhoneNum(param),
                            cacheKey,
                            resultCallback,
                            e,
                            param.query);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onFailure(e);
                    }
                }
                if (param.recSugTrack != null) {
                    param.recSugTrack.flushSearchProcess();
                }
            }
        });
    }

    @Override
    public void reportPoiSelect(final PoiSelectParam param, final RpcPoi poi) {
        if (param == null) {
            return;
        }
        if (poi == null) {
            return;
        }
        if (poiBaseApi == null) {
            return;
        }

        // No caller callback is involved: both handlers are empty, so the outcome of
        // updatePoiSelect is never reported.
        poiBaseApi.updatePoiSelect(param, poi, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase data) {

            }

            @Override
            public void onFail(IOException e) {

            }
        });
    }

    @Override
    public void fetchDestinationPoint(DestinationPointParam param, final ResultCallback<DestinationPointInfo> resultCallback) {
        // A pass-through with no null checks on param, poiBaseApi or the location.
        poiBaseApi.fetchDestinationPoint(param, new IHttpListener<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

}
