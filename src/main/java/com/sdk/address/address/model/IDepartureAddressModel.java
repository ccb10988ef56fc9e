/*
 * Declares the contract for a departure-address model: loading a user's common addresses, fetching
 * recommendation and suggestion lists, submitting or reporting a chosen poi, and fetching a search
 * id. Results arrive through ResultCallback, except getCommonAddressCache, which returns an
 * RpcCommon directly.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface IDepartureAddressModel {

    void queryCommonAddress(AddressParam param, String uid, ResultCallback<RpcCommon> callback);

    void fetchRecSug(PoiSelectParam param, ResultCallback<RpcRecSug> callback);

    RpcCommon getCommonAddressCache(String uid);

    void fetchRecSugForPoi(PoiSelectParam param, RpcPoi poi, ResultCallback<RpcRecSug> callback);

    void submitPoi(PoiSelectParam param, RpcPoi poi, ResultCallback<HttpResultBase> callback);

    void fetchSugList(PoiSelectParam param, ResultCallback<RpcRecSug> callback);

    /**
     * Takes no callback, so the caller gets no signal of how the report ended.
     */
    void reportPoiSelect(PoiSelectParam param, RpcPoi poi);

    void fetchSearchId(PoiSelectParam param, ResultCallback<String> callback);

}
