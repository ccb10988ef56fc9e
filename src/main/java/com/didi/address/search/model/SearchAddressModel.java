/*
 * Implements the search model by forwarding each request to one IDolphinPoiBaseApi call and
 * adapting that call's IHttpListener to the caller's ResultCallback. onSuccess passes through
 * unchanged, and onFail's IOException goes to onFailure. Every method shares the same guard: if
 * the address parameter or the api is null, no request is sent and the callback is never invoked.
 * A null callback still lets the request run, but its result is dropped. The api is built once in
 * the constructor and shared by all six methods.
 */
package com.didi.address.search.model;

import android.content.Context;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.IDolphinPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;

public class SearchAddressModel extends BaseModel implements ISearchAddressModel {

    /**
     * Built in the constructor and public, so it can be replaced or nulled; every method checks it
     * for null before use.
     */
    public IDolphinPoiBaseApi api;

    /**
     * useShortToken is handed to PoiBaseApiFactory.createDolphinWithFlag and decides which api
     * instance this model talks to.
     */
    public SearchAddressModel(Context context, boolean useShortToken) {
        super(context);
        api = PoiBaseApiFactory.createDolphinWithFlag(context, useShortToken);
    }

    @Override
    public void fetchRecommendSug(AddressParam params, final ResultCallback<RpcRecSug> resultCallback) {
        // With null params or no api the method returns silently, so callers waiting on
        // resultCallback get neither success nor failure.
        if (params != null && api != null) {
            // Recommendation fetching is served by the api's loadNearbyRecSug call.
            api.loadNearbyRecSug(params, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(rpcRecSug);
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

    @Override
    public void fetchSugList(AddressParam params, final ResultCallback<RpcRecSug> resultCallback) {
        if (params != null && api != null) {
            // The suggestion list comes from the api's loadHomeRecSug call, with the same success
            // and failure forwarding as fetchRecommendSug.
            api.loadHomeRecSug(params, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(rpcRecSug);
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

    @Override
    public void queryPoi(AddressParam params, String queryText, String poiTag, final ResultCallback<HttpResultBase> resultCallback) {
        if (params != null && api != null) {
            // The query text and POI tag go to the api's submitAddressNote call unchanged; either
            // may be null here.
            api.submitAddressNote(params, queryText, poiTag, new IHttpListener<HttpResultBase>() {
                @Override
                public void onSuccess(HttpResultBase httpResultBase) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(httpResultBase);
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

    @Override
    public void uploadPoiInfo(AddressParam params, RpcPoiBaseInfo info, final ResultCallback<HttpResultBase> resultCallback) {
        if (params != null && api != null) {
            // info goes unchecked to updateAddressInfo; only params and api are guarded.
            api.updateAddressInfo(params, info, new IHttpListener<HttpResultBase>() {
                @Override
                public void onSuccess(HttpResultBase httpResultBase) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(httpResultBase);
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

    @Override
    public void removeHistoryItem(final AddressParam addressParam, final String searchId, final ResultCallback<HttpResultBase> callback) {
        if (addressParam != null && api != null) {
            // Removing one history item is done by the api's setAddressTag call with the searchId.
            api.setAddressTag(addressParam, searchId, new IHttpListener<HttpResultBase>() {
                @Override
                public void onSuccess(HttpResultBase httpResultBase) {
                    if (callback != null) {
                        callback.onSuccess(httpResultBase);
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
    }

    @Override
    public void clearHistory(final AddressParam addressParam, final ResultCallback<HttpResultBase> callback) {
        if (addressParam != null && api != null) {
            // Clearing history maps to the api's removeAddress call, which takes only the address
            // parameter.
            api.removeAddress(addressParam, new IHttpListener<HttpResultBase>() {
                @Override
                public void onSuccess(HttpResultBase baseObject) {
                    if (callback != null) {
                        callback.onSuccess(baseObject);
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
    }
}
