/*
 * Declares the address-selection operations that SelectAddressModel implements: home and company
 * recommendations, common-address query, save, update and batch sync, poi suggestions and name
 * lookup. All but getCommonAddressCache report through callbacks, and updatePoiAddress takes an
 * IHttpListener instead of a ResultCallback.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface ISelectAddressModel {

    void fetchHomeRecSug(AddressParam param, ResultCallback<RpcRecSug> callback);

    void fetchCompanyRecSug(AddressParam param, ResultCallback<RpcRecSug> callback);

    void queryCommonAddress(AddressParam param, String uid, ResultCallback<RpcCommon> callback);

    /**
     * SelectAddressModel answers this from the repository's cache without a network call.
     */
    RpcCommon getCommonAddressCache(String uid);

    void updateCommonAddress(AddressParam param, RpcPoi poi, ResultCallback<HttpResultBase> callback);

    void saveCommonAddress(AddressParam param, RpcPoi poi, ResultCallback<RpcCommon> callback);

    void fetchCommonAddresses(AddressParam param, ResultCallback<RpcCommon> callback);

    void fetchPoiSug(AddressParam param, RpcPoi poi, ResultCallback<RpcRecSug> callback);

    void queryPoiName(AddressParam param, RpcPoi poi, ResultCallback<String> callback);

    /**
     * SelectAddressModel passes isMerge straight to the repository's batch sync and reports its
     * errno and errmsg as an HttpResultBase.
     */
    void batchSaveAddress(AddressParam param, boolean isMerge, ResultCallback<HttpResultBase> callback);

    public void updatePoiAddress(AddressParam param, RpcPoi poi, IHttpListener<HttpResultBase> callback);
}
