/*
 * Declares a poi-selection model keyed mostly on PoiSelectParam: recommendation and suggestion
 * lists, poi details, common addresses, destination points, name lookup, and reporting or
 * submitting a chosen poi. Most calls answer through ResultCallback, fetchRecSugAsync uses an
 * IHttpListener, getCommonAddressCache returns its value directly, and reportPoiSelect returns
 * nothing. queryCommonAddress takes an AddressParam while the other request methods take
 * PoiSelectParam or DestinationPointParam, so a caller of the full interface needs more than one
 * parameter type.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;

public interface ISelectAddressModelV6 {

    void fetchRecSugForPoi(PoiSelectParam param, RpcPoi poi, ResultCallback<RpcRecSug> callback);

    void fetchSugList(PoiSelectParam param, ResultCallback<RpcRecSug> callback);

    /**
     * Uses IHttpListener, so the caller implements onSuccess and onFail rather than
     * ResultCallback's onSuccess and onFailure.
     */
    void fetchRecSugAsync(PoiSelectParam param, IHttpListener<RpcRecSug> callback);

    void fetchRecSug(PoiSelectParam param, ResultCallback<RpcRecSug> resultCallback);

    void fetchPoiDetail(PoiSelectParam param, RpcPoi rpcPoi, ResultCallback<PoiDetailInfo> callback);

    void fetchCommonAddresses(PoiSelectParam param, ResultCallback<RpcCommon> callback);

    void saveCommonAddress(PoiSelectParam param, RpcPoi rpcPoi, ResultCallback<RpcCommon> callback);

    void queryPoiName(PoiSelectParam param, RpcPoi rpcPoi, ResultCallback<String> callback);

    RpcCommon getCommonAddressCache(String uid);

    void fetchDestinationPoint(DestinationPointParam param, ResultCallback<DestinationPointInfo> callback);

    void queryCommonAddress(AddressParam param, String uid, ResultCallback<RpcCommon> callback);

    void reportSelection(PoiSelectParam param, ResultCallback<HttpResultBase> callback);

    void submitPoi(PoiSelectParam param, RpcPoi rpcPoi, ResultCallback<HttpResultBase> callback);

    void reportPoiSelect(PoiSelectParam param, RpcPoi rpcPoi);

    void batchSaveAddress(PoiSelectParam param, boolean isMerge, ResultCallback<HttpResultBase> callback);
}
