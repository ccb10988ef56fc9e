/*
 * Declares the data side of the address pages as two kinds of call. Cache accessors take or return
 * a value directly. Requests return nothing and deliver their reply to a ResultCallback. The
 * recommendation cache is addressed by product id and order type, and the common-address cache by
 * user id.
 */
package com.didi.sdk.address.address.model;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.model.ResultCallback;

import java.util.ArrayList;

/**
 * The address pages' data: the POI requests, the common addresses and the local caches.
 */
public interface ISelectAddressModel extends IModel {

    /**
     * A later getRecommendPoisCache must pass the same product id and order type pair to read
     * these addresses.
     */
    void setRecommendPoiCache(int productId, int orderType, ArrayList<Address> addresses);

    ArrayList<Address> getRecommendPoisCache(int productId, int orderType);

    void putSelectedAddressCache(Address address);

    ArrayList<Address> getSelectedAddressesCache();

    void uploadPoi(AddressParam params, Address destAddress, ResultCallback<String> callback);

    void setCommonAddressCache(String uid, RpcCommonAddress rpcCommonAddress);

    RpcCommonAddress getCommonAddressCache(String uid);

    void setCommonAddress(AddressParam params, Address clickAddress, ResultCallback<RpcCommonAddress> callback);

    void getRecommendPoiList(AddressParam params, ResultCallback<RpcRecommendAddress> callback);

    void getPoiList(AddressParam params, ResultCallback<RpcAddress> callback);

    void getSuggestPoiList(AddressParam param, String address, boolean mansearch, ResultCallback<RpcAddress> callback);

    /**
     * tag picks the common address to delete, and the reply comes back as an RpcCommonAddress, as
     * it does for getCommonAddress.
     */
    void deleteCommonAddress(AddressParam param, String tag, ResultCallback<RpcCommonAddress> callback);

    void getCommonAddress(AddressParam params, ResultCallback<RpcCommonAddress> callback);
}
