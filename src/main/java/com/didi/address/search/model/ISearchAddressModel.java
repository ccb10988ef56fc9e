/*
 * Declares the asynchronous address-search operations a model offers: recommendation and
 * suggestion lists, POI querying and uploading, and removing one history entry or clearing all
 * history. None of them returns a value. Each takes an AddressParam and reports its outcome only
 * through the given ResultCallback.
 */
package com.didi.address.search.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface ISearchAddressModel {

    void fetchRecommendSug(AddressParam params, final ResultCallback<RpcRecSug> resultCallback);

    void fetchSugList(AddressParam params, final ResultCallback<RpcRecSug> resultCallback);

    void queryPoi(AddressParam params, String queryText, String poiTag, final ResultCallback<HttpResultBase> resultCallback);

    void uploadPoiInfo(AddressParam params, RpcPoiBaseInfo info, final ResultCallback<HttpResultBase> resultCallback);

    void removeHistoryItem(final AddressParam addressParam, final String searchId, final ResultCallback<HttpResultBase> callback);

    void clearHistory(final AddressParam addressParam, final ResultCallback<HttpResultBase> callback);

}
