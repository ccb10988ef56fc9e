/*
 * Fetches address suggestions, text-search results and details for a chosen POI for a
 * departure-address picker through a poi-base API, and reads or refreshes cached common addresses
 * through an address repository. Each fetch first overwrites the request's currentAddress with the
 * device's last known effective location, then sends the request and forwards the API result or
 * error to a ResultCallback. When the inherited storeEnabled flag is set, suggestion and search
 * outcomes go to base-class data-store handlers, which receive the callback, instead of going to
 * it directly. The API client and repository are created once in the constructor, with the isFlier
 * flag passed to the API factory.
 */
package com.sdk.address.address.model;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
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
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;

public class DepartureAddressModel extends PoiSelectBaseModel implements IDepartureAddressModel {

    private static final String TAG = "PoiSelectAddressModelr";

    private final Context mContext;
    private IPoiBaseApi poiBaseApi;
    private AddressRepository addressRepository;

    private final String COMMON_PRE_KEY = "ADDRESS";
    private final String CITIES_CACHE_KEY;

    public DepartureAddressModel(Context context, boolean isFlier) {
        super(context);
        this.mContext = context;
        poiBaseApi = PoiBaseApiFactory.createWithFlag(context, isFlier);
        addressRepository = AddressRepository.getInstance(context);
        // The key combines the application's package name and version code, so each app and each
        // app version gets its own city-list cache entry.
        CITIES_CACHE_KEY = "cityListKey_of_" + WsgSecInfo.packageName(context.getApplicationContext()) + "_" + SystemUtil.getVersionCode();
    }


    /**
     * 联想建议
     *
     * @param param
     * @param resultCallback
     */
    @Override
    public void fetchRecSug(final PoiSelectParam param, final ResultCallback<RpcRecSug> resultCallback) {
        // Returns without a word when the request or API client is missing, so the callback is
        // never called in that case; the other fetch methods do the same.
        if (param == null
                || poiBaseApi == null) {
            return;
        }
        // Runs before the request is sent so that the request carries the device's current
        // coordinates; it changes the caller's param object in place.
        attachCurrentLocation(param);
        poiBaseApi.fetchPoiRecSugList(param, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug object) {
                // With storing on, the result goes to the base-class handler together with the
                // address type, city id, phone number and the callback; with it off, the result
                // goes straight to the callback.
                if (storeEnabled) { // 数据库 联想建议 混合搜索
                    handleSuccessRecDataStore(object, param.addressType, param.city_id, getPhoneNum(param), null, resultCallback);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(object);
                    }
                }
            }

            @Override
            public void onFail(IOException e) {
                if (storeEnabled) { // 数据库 联想建议 混合搜索
                    handleFailRecDataStore(param.addressType, param.city_id, getPhoneNum(param), null, (ResultCallback<RpcRecSug>) resultCallback, e);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onFailure(e);
                    }
                }
            }
        });
    }


    /**
     * 文字搜索
     *
     * @param param
     * @param resultCallback
     */
    @Override
    public void fetchSugList(final PoiSelectParam param, final ResultCallback<RpcRecSug> resultCallback) {
        if (param == null
                || poiBaseApi == null) {
            return;
        }
        attachCurrentLocation(param);
        poiBaseApi.fetchPoiSuggestions(param, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug object) {
                if (storeEnabled) { // 数据库 联想建议 混合搜索
                    // Unlike the suggestion path, the search path also passes the query text to
                    // the store handler, both on success and on failure.
                    handleSuccessSugDataStore(object, param.addressType, param.city_id, getPhoneNum(param), param.query, null, resultCallback);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(object);
                    }
                }
            }

            @Override
            public void onFail(IOException e) {
                if (storeEnabled) { // 数据库 联想建议 混合搜索
                    handleFailSugDataStore(param.addressType, param.city_id, getPhoneNum(param), null, (ResultCallback<RpcRecSug>) resultCallback, e, param.query);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onFailure(e);
                    }
                }
            }
        });

    }

    /**
     * 通过poi获取详细信息
     *
     * @param param
     * @param rpcPoi
     * @param resultCallback
     */
    @Override
    public void fetchRecSugForPoi(final PoiSelectParam param, final RpcPoi rpcPoi, final ResultCallback<RpcRecSug> resultCallback) {
        if (param == null
                || rpcPoi == null
                || poiBaseApi == null) {
            return;
        }
        attachCurrentLocation(param);
        // Details for a chosen POI ignore storeEnabled, so the result or error always goes
        // straight to the callback.
        poiBaseApi.fetchPoiSuggestionsFor(param, rpcPoi, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug object) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(object);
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
    public RpcCommon getCommonAddressCache(String uid) {
        // Returns the repository's value directly, without calling the poi-base API.
        return addressRepository.getCommonAddresses(uid);
    }

    @Override
    public void reportPoiSelect(PoiSelectParam param, RpcPoi rpcPoi) {
        if (param == null
                || rpcPoi == null
                || poiBaseApi == null) {
            return;
        }
        // The report is sent and then forgotten: both outcomes are ignored and nothing goes back
        // to the caller.
        poiBaseApi.updatePoiSelect(param, rpcPoi, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase object) {
            }

            @Override
            public void onFail(IOException e) {
            }
        });
    }

    @Override
    public void fetchSearchId(PoiSelectParam param, ResultCallback<String> callback) {
    }

    /**
     * Replaces paramUuid.currentAddress with a new object holding the last known coordinates, and
     * carries over only city_id and city_name from the old value. With no context, no location or
     * a location that is not effective, param is left as it was. paramUuid is used once a usable
     * location exists, so callers check it for null first.
     */
    private void attachCurrentLocation(PoiSelectParam paramUuid) {

        if (mContext != null) {
            final DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();

            if (location != null && (location.isEffective())) {

                RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                baseInfo.lat = location.getLatitude();
                baseInfo.lng = location.getLongitude();

                // Example: an old address with city_id 1 and an effective fix at lat 39.9, lng
                // 116.4 becomes a new object with those coordinates and city_id 1, and all other
                // old fields are dropped.
                if (paramUuid.currentAddress != null) {
                    baseInfo.city_id = paramUuid.currentAddress.city_id;
                    baseInfo.city_name = paramUuid.currentAddress.city_name;
                }

                paramUuid.currentAddress = baseInfo;
            }
        }
    }

    @Override
    public void submitPoi(PoiSelectParam param, RpcPoi rpcPoi, final ResultCallback<HttpResultBase> callback) {
        // Sends the submission as given and relays success or failure to the callback when one is
        // supplied.
        poiBaseApi.submitPoiSelect(param, rpcPoi, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase object) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void queryCommonAddress(final AddressParam param, String uid, final ResultCallback<RpcCommon> resultCallback) {
        if (param == null) return;
        // The AddressParam is turned into a PoiSelectParam for the repository's batch call. Once
        // that call succeeds, the common addresses are read again from the repository, for the uid
        // that param's user-info callback gives, and returned.
        addressRepository.batchDelete(ParamUtil.buildPoiSelectParam(param), new OnBatchAddressListener() {
            @Override
            public void onSuccess(BatchAddressResult result) {

                RpcCommon data = addressRepository.getCommonAddresses(param.getUserInfoCallback.getUid());
                if (resultCallback != null) {
                    resultCallback.onSuccess(data);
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
}
