/*
 * Caches address data as JSON strings in PoiStore and builds the request maps for the POI and
 * common-address RPC services. The cached data is recommended POIs, the recently selected list and
 * each user's common addresses. Each network method copies fields from AddressParam into a
 * HashMap, adds shared fields through ParamUtil.addCommonParams, and hands the map and a callback
 * to a service obtained from getService. The set, delete and get calls for common addresses
 * rewrite the cache under COMMON_PRE_KEY + uid only after the server reports success. Failures are
 * passed straight to the caller's callback and leave the cache untouched.
 */
package com.didi.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.entity.DeleteHomeAndCompanyAddress;
import com.didi.sdk.address.address.net.RpcAddressService;
import com.didi.sdk.address.address.net.RpcCommonAddressService;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.address.util.LogUtils;
import com.didi.sdk.address.util.NetCenter;
import com.didi.sdk.address.util.ParamUtil;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sdk.poibase.store.PoiStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Keep
public class SelectAddressModel extends BaseModel implements ISelectAddressModel {
    /**
     * Only a prefix: the stored key is this plus the user's uid, so uid "123" reads and writes
     * "ADDRESS123". Because Java string concatenation turns null into "null", a null uid uses the
     * key "ADDRESSnull".
     */
    private final String COMMON_PRE_KEY = "ADDRESS";   //后面再加上uid
    /**
     * One fixed key, not combined with any uid, so the recently selected list is shared by whoever
     * uses this store.
     */
    private final String SELECTED_ADDRESS_KEY = "SELECTED_ADDRESSES";

    public SelectAddressModel(Context context) {
        super(context);
    }

    @Override
    public void setRecommendPoiCache(int productId, int orderType, ArrayList<Address> addresses) {
        PoiStore poiStore = PoiStore.getInstance(getContext());
        String CACHE_KEY = "RECOMMEND_POI" + productId + orderType;
        if (addresses == null) {
            poiStore.remove(CACHE_KEY);
        } else {
            Gson gson = new Gson();
            String addressString = gson.toJson(addresses);
            poiStore.putString(CACHE_KEY, addressString);
        }

    }

    @Override
    public ArrayList<Address> getRecommendPoisCache(int productId, int orderType) {
        PoiStore poiStore = PoiStore.getInstance(getContext());
        String CACHE_KEY = "RECOMMEND_POI" + productId + orderType;
        String json = poiStore.getString(CACHE_KEY, "");
        ArrayList<Address> results = null;
        if (TextUtils.isEmpty(json)) {
            return results;
        }
        Gson gson = new Gson();
        try {
            results = gson.fromJson(json, new TypeToken<ArrayList<Address>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public void putSelectedAddressCache(Address address) {
        if (address == null || TextUtils.isEmpty(address.getDisplayName()) || TextUtils.isEmpty(address.getAddress())) {
            return;
        }
        ArrayList<Address> addresss = getSelectedAddressesCache();
        if (addresss == null) {
            addresss = new ArrayList<>();
        }
        // Removal goes through the iterator so the list can shrink while it is walked. Every
        // earlier entry with the same display name is dropped, not just the first. Null entries
        // have no name to compare and are kept.
        for (Iterator<Address> it = addresss.iterator(); it.hasNext(); ) {
            Address add = it.next();
            String strAddress = null;
            if (add != null) {
                strAddress = add.getDisplayName();
            }
            if (strAddress != null && strAddress.equals(address.getDisplayName())) {
                //已经选过了
                it.remove();
            }
        }

        // 新选的放在第一个
        addresss.add(0, address);
        // For example, 15 distinct cached names plus a new one make 16, and only the first 15 are
        // saved, so the oldest entry at the tail falls off. Re-selecting an existing name removes
        // its old copy first, so the list does not grow.
        if (addresss.size() > 15) {
            saveSelectedAddressesCache((addresss.subList(0, 15)));
        } else {
            saveSelectedAddressesCache(addresss);
        }
    }

    /**
     * Replaces the whole stored list with this one. The list passed in may be a subList view,
     * which Gson serializes like any other List.
     */
    private void saveSelectedAddressesCache(List<Address> addresss) {
        PoiStore poiStore = PoiStore.getInstance(getContext());
        Gson gson = new Gson();
        String json = gson.toJson(addresss);
        poiStore.putString(SELECTED_ADDRESS_KEY, json);
    }

    @Override
    public ArrayList<Address> getSelectedAddressesCache() {
        PoiStore poiStore = PoiStore.getInstance(getContext());
        String json = poiStore.getString(SELECTED_ADDRESS_KEY, "");
        ArrayList<Address> results = null;
        if (TextUtils.isEmpty(json)) {
            return results;
        }
        Gson gson = new Gson();
        try {
            results = gson.fromJson(json, new TypeToken<ArrayList<Address>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return results;
    }


    @Override
    public void uploadPoi(AddressParam params, Address destAddress,
                          ResultCallback<String> callback) {
        if (params == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("if_version", 1);

        Address currentAddress = params.currentAddress;
        if (currentAddress != null) {
            paramsMap.put("plat", currentAddress.latitude);
            paramsMap.put("plng", currentAddress.longitude);
        }

        Address startAddress = params.targetAddress;
        if (startAddress != null) {
            // Null or empty text fields are sent as "" rather than left out, so the server always
            // receives these keys when the start address exists.
            paramsMap.put("from_displayname",
                    TextUtils.isEmpty(startAddress.getDisplayName()) ? "" : params.targetAddress
                            .getDisplayName());
            paramsMap.put("from_address",
                    TextUtils.isEmpty(params.targetAddress.getAddress()) ? "" : params.targetAddress
                            .getAddress());
            paramsMap.put("from_lat", params.targetAddress.latitude);
            paramsMap.put("from_lng", params.targetAddress.longitude);

            paramsMap.put("from_uid", TextUtils.isEmpty(params.targetAddress.uid) ? "" : params
                    .targetAddress.uid);
            paramsMap.put("from_srctag", TextUtils.isEmpty(params.targetAddress.srcTag) ? "" : params
                    .targetAddress.srcTag);
        }

        if (destAddress != null) {
            paramsMap.put("cityid", destAddress.cityId);
            paramsMap.put("to_displayname",
                    TextUtils.isEmpty(destAddress.getDisplayName()) ? "" : destAddress.getDisplayName());
            paramsMap.put("to_address", TextUtils.isEmpty(destAddress.getAddress()) ? "" : destAddress.getAddress());
            paramsMap.put("to_lat", destAddress.latitude);
            paramsMap.put("to_lng", destAddress.longitude);

            paramsMap.put("to_uid", TextUtils.isEmpty(destAddress.uid) ? "" : destAddress.uid);
            paramsMap.put("srctag", TextUtils.isEmpty(destAddress.srcTag) ? "" : destAddress.srcTag);
        }
        // The epoch time in milliseconds is divided down to whole seconds, so 12345 ms is sent as
        // 12.
        paramsMap.put("inputtime", System.currentTimeMillis() / 1000);// unit: s
        paramsMap.put("passengerid", params.uid);
        paramsMap.put("productid", params.productid);
        paramsMap.put("acckey", params.accKey);
        paramsMap.put("maptype", params.mapType);
        paramsMap.put("orderType", "-1");
        paramsMap.put("token", params.token);

        // addCommonParams runs on the finished map, so its shared fields are added after all the
        // address fields are set.
        getService(RpcAddressService.class, NetCenter.getPoiServiceUrl()).uploadPoi(ParamUtil
                .addCommonParams(getContext(), paramsMap), callback);

    }

    @Override
    public void setCommonAddressCache(String uid, RpcCommonAddress rpcCommonAddress) {
        PoiStore poiStore = PoiStore.getInstance(getContext());
        String key = COMMON_PRE_KEY + uid;
        Gson gson = new Gson();
        String json = gson.toJson(rpcCommonAddress);
        poiStore.putString(key, json);
    }

    @Override
    public RpcCommonAddress getCommonAddressCache(String uid) {
        PoiStore poiStore = PoiStore.getInstance(getContext());
        String key = COMMON_PRE_KEY + uid;
        String json = poiStore.getString(key, "");
        RpcCommonAddress rpcCommonAddress = null;
        if (TextUtils.isEmpty(json)) {
            return rpcCommonAddress;
        }
        Gson gson = new Gson();
        try {
            rpcCommonAddress = gson.fromJson(json, RpcCommonAddress.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return rpcCommonAddress;
    }

    @Override
    public void setCommonAddress(final AddressParam params, final Address clickAddress, final ResultCallback<RpcCommonAddress> callback) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("if_version", "2.0.1");
        Logger.t("update 接口添加了 if_version");
        Logger.t("添加了UID");
        paramsMap.put("token", params.token);
        paramsMap.put("maptype", params.mapType);
        if (clickAddress != null) {
            paramsMap.put("cityid", clickAddress.cityId);
            paramsMap.put("cotype", clickAddress.cotype);
            paramsMap.put("displayname", clickAddress.getDisplayName());
            paramsMap.put("addr", clickAddress.getAddress());
            paramsMap.put("lat", clickAddress.latitude);
            paramsMap.put("lng", clickAddress.longitude);
            paramsMap.put("uid", clickAddress.uid);
            paramsMap.put("srctag", clickAddress.srcTag);
        }
        // A "name" is sent only for addressType 3 or 4, each taken from its own string resource.
        // Any other type leaves "name" out of the map.
        if (params.addressType == 3) {
            paramsMap.put("name", getContext().getString(R.string.one_address_home_param));
        } else if (params.addressType == 4) {
            paramsMap.put("name", getContext().getString(R.string.one_address_company_param));
        }

        final HashMap<String, Object> finalParamsMap1 = paramsMap;
        getService(RpcCommonAddressService.class, NetCenter.getUrl()).setCommonAddress(ParamUtil
                .addCommonParams(getContext(), finalParamsMap1), new ResultCallback<String>() {
            // The server's string reply is not inspected. Success only triggers a rebuild of the
            // cached common-address list for params.uid.
            @Override
            public void success(String s) {
                RpcCommonAddress rpcCommonAddress = getCommonAddressCache(params.uid);
                if (rpcCommonAddress == null) {
                    rpcCommonAddress = new RpcCommonAddress();
                    rpcCommonAddress.errno = 0;
                }
                if (rpcCommonAddress.commonAddresses == null) {
                    rpcCommonAddress.commonAddresses = new ArrayList<CommonAddress>();
                }
                // Replaces any cached address with the same name. If no "name" was put in the map,
                // get returns null, the equals check is false and nothing is removed.
                Iterator<CommonAddress> it = rpcCommonAddress.commonAddresses.iterator();
                while (it.hasNext()) {
                    CommonAddress commonAddress = it.next();
                    if (commonAddress != null && !TextUtils.isEmpty(commonAddress.name)
                            && commonAddress.name.equals(finalParamsMap1.get("name"))) {
                        //已经选过了
                        it.remove();
                    }
                }
                // The new entry is appended at the end of the list. addressDetail joins address
                // and display name with "|", so "1 Main St" and "Park" become "1 Main St|Park".
                CommonAddress commonAddress = new CommonAddress();
                commonAddress.cityId = clickAddress.cityId;
                commonAddress.cityName = clickAddress.cityName;
                commonAddress.name = (String) finalParamsMap1.get("name");
                commonAddress.displayName = clickAddress.getDisplayName();
                commonAddress.address = clickAddress.getAddress();
                commonAddress.addressDetail = commonAddress.address + "|" + commonAddress.displayName;
                commonAddress.latitude = clickAddress.latitude;
                commonAddress.longitude = clickAddress.longitude;
                rpcCommonAddress.commonAddresses.add(commonAddress);
                // The cache is saved before the callback runs, so a caller that reads
                // getCommonAddressCache inside onSuccess sees the new entry.
                setCommonAddressCache(params.uid, rpcCommonAddress);
                if (callback != null) {
                    callback.onSuccess(rpcCommonAddress);
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getRecommendPoiList(AddressParam params,
                                    final ResultCallback<RpcRecommendAddress> callback) {
        // As in uploadPoi, a null params means no request and no callback.
        if (params == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("if_version", 1);
        paramsMap.put("passengerid", params.uid);
        paramsMap.put("token", params.token);
        paramsMap.put("productid", params.productid);
        paramsMap.put("acckey", params.accKey);
        paramsMap.put("maptype", params.mapType);
        paramsMap.put("sdkmaptype", params.sdkMapType);
        Address currentAddress = params.currentAddress;
        if (currentAddress != null) {
            paramsMap.put("plat", currentAddress.latitude);
            paramsMap.put("plng", currentAddress.longitude);
        }
        Address startAddress = params.targetAddress;
        // The start address supplies from_lat/from_lng and also the cityid for the recommendation
        // query.
        if (startAddress != null) {
            paramsMap.put("from_lat", params.targetAddress.latitude);
            paramsMap.put("from_lng", params.targetAddress.longitude);
            paramsMap.put("cityid", params.targetAddress.cityId);
        }

        // qtype comes from AddressParam.getQueryType, which this request shares with
        // getSuggestPoiList.
        paramsMap.put("qtype", params.getQueryType());
        getService(RpcAddressService.class, NetCenter.getPoiServiceUrl()).getRecommendPoiList(ParamUtil
                .addCommonParams(getContext(), paramsMap), callback);
    }

    @Override
    public void getPoiList(AddressParam params,
                           final ResultCallback<RpcAddress> callback) {
        // Unlike getRecommendPoiList, this sends the location provider and accuracy of the current
        // position, and sends no qtype or cityid.
        if (params == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("if_version", 1);
        paramsMap.put("passengerid", params.uid);
        paramsMap.put("token", params.token);
        paramsMap.put("productid", params.productid);
        paramsMap.put("acckey", params.accKey);
        paramsMap.put("maptype", params.mapType);
        paramsMap.put("sdkmaptype", params.sdkMapType);
        Address currentAddress = params.currentAddress;
        if (currentAddress != null) {
            paramsMap.put("plat", currentAddress.latitude);
            paramsMap.put("plng", currentAddress.longitude);
            paramsMap.put("loc_provider", currentAddress.provider);
            paramsMap.put("loc_accuracy", currentAddress.accuracy);
        }
        Address startAddress = params.targetAddress;
        if (startAddress != null) {
            paramsMap.put("from_lat", params.targetAddress.latitude);
            paramsMap.put("from_lng", params.targetAddress.longitude);
        }

        getService(RpcAddressService.class, NetCenter.getPoiServiceUrl()).getPoiList(ParamUtil
                .addCommonParams(getContext(), paramsMap), callback);
    }

    @Override
    public void getSuggestPoiList(AddressParam param, String address, boolean mansearch, final ResultCallback<RpcAddress> callback) {
        // A null param means no request and no callback.
        if (param == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("if_version", 1);
        paramsMap.put("passengerid", param.uid);
        paramsMap.put("token", param.token);
        paramsMap.put("productid", param.productid);
        paramsMap.put("acckey", param.accKey);
        paramsMap.put("qtype", param.getQueryType());

        // The query text is sent as given, even if it is null or empty.
        paramsMap.put("query", address);
        paramsMap.put("maptype", param.mapType);
        paramsMap.put("sdkmaptype", param.sdkMapType);
        // The boolean is sent as 1 or 0 rather than as true or false.
        paramsMap.put("mansearch", mansearch ? 1 : 0);

        Address currentAddress = param.currentAddress;
        if (currentAddress != null) {
            paramsMap.put("plat", currentAddress.latitude);
            paramsMap.put("plng", currentAddress.longitude);
        }
        Address startAddress = param.targetAddress;
        if (startAddress != null) {
            paramsMap.put("from_lat", param.targetAddress.latitude);
            paramsMap.put("from_lng", param.targetAddress.longitude);
            paramsMap.put("cityid", param.targetAddress.cityId);
        }

        getService(RpcAddressService.class, NetCenter.getPoiServiceUrl()).getSuggestPoiList(ParamUtil
                .addCommonParams(getContext(), paramsMap), callback);
    }

    @Override
    public void deleteCommonAddress(final AddressParam param, final String tag, final ResultCallback<RpcCommonAddress> callback) {
        final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("if_version", "2.0.1");
        paramsMap.put("token", param.token);
        paramsMap.put("name", tag);
        getService(RpcCommonAddressService.class, NetCenter.getUrl()).deleteAddress(ParamUtil
                .addCommonParams(getContext(), paramsMap), new ResultCallback<DeleteHomeAndCompanyAddress>() {
            @Override
            public void success(DeleteHomeAndCompanyAddress deleteH) {
                RpcCommonAddress rpcCommonAddress = getCommonAddressCache(param.uid);
                if (rpcCommonAddress == null) {
                    rpcCommonAddress = new RpcCommonAddress();
                    rpcCommonAddress.errno = 0;
                }
                if (rpcCommonAddress.commonAddresses == null) {
                    rpcCommonAddress.commonAddresses = new ArrayList<CommonAddress>();
                }
                Iterator<CommonAddress> commonAddress = rpcCommonAddress.commonAddresses.iterator();
                while (commonAddress.hasNext()) {
                    CommonAddress pCommonAddress = commonAddress.next();
                    // The comparison uses the map's "name" value, which is the tag passed in.
                    // Entries with null or empty names are never removed.
                    if (pCommonAddress != null && !TextUtils.isEmpty(pCommonAddress.name)
                            && pCommonAddress.name.equals(paramsMap.get("name"))) {
                        commonAddress.remove();
                    }
                }
                setCommonAddressCache(param.uid, rpcCommonAddress);
                if (callback != null) {
                    callback.onSuccess(rpcCommonAddress);
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getCommonAddress(final AddressParam params, final ResultCallback<RpcCommonAddress> callback) {


        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("if_version", "2.0.1");
        paramsMap.put("token", params.token);
        paramsMap.put("maptype", params.mapType);

        // Only addressType 1 or 2 asks AddressParam for its query type. Every other type,
        // including 3 and 4 used by setCommonAddress, sends qtype 8.
        if (params.addressType == 1 || params.addressType == 2) {
            paramsMap.put("qtype", params.getQueryType());
        } else {
            paramsMap.put("qtype", 8);
            Logger.t("添加了QType 未知");
        }

        final HashMap<String, Object> finalParamsMap = ParamUtil.addCommonParams(getContext(), paramsMap);
        // The same finalized map, including the fields added by addCommonParams, is passed as both
        // map arguments of getCommonAddress.
        getService(RpcCommonAddressService.class, NetCenter.getUrl()).getCommonAddress(finalParamsMap, finalParamsMap, new ResultCallback<RpcCommonAddress>() {
            @Override
            public void success(RpcCommonAddress rpcCommonAddress) {
                LogUtils.d("TAG_ADDRESS", "Get rpcCommonAddress:%s", rpcCommonAddress);
                // The cache is written before the caller's onSuccess, the same order used by the
                // set and delete paths.
                setCommonAddressCache(params.uid, rpcCommonAddress);
                if (callback != null) {
                    callback.onSuccess(rpcCommonAddress);
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }
}
