/*
 * Declares the repository layer for address search. It mirrors the model's six operations but uses
 * wildcard-typed AddressParam and JetBrains @NotNull on every parameter and callback, so
 * implementations may skip null checks. It adds updatePoiTag, whose POI may be null and whose tag
 * is an int type. All results arrive asynchronously through ResultCallback.
 */
package com.didi.address.search.repository;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISearchAddressRepository {
    void fetchRecommendSug(@NotNull AddressParam<?, ?> params, @NotNull final ResultCallback<RpcRecSug> resultCallback);

    void fetchSugList(@NotNull AddressParam<?, ?> params, @NotNull final ResultCallback<RpcRecSug> resultCallback);

    void queryPoi(@NotNull AddressParam<?, ?> params, @NotNull String queryText, @NotNull String poiTag, @NotNull final ResultCallback<HttpResultBase> resultCallback);

    void uploadPoiInfo(@NotNull AddressParam<?, ?> params, @NotNull RpcPoiBaseInfo info, @NotNull final ResultCallback<HttpResultBase> resultCallback);

    void removeHistoryItem(@NotNull final AddressParam<?, ?> addressParam, @NotNull final String searchId, @NotNull final ResultCallback<HttpResultBase> callback);

    void clearHistory(@NotNull final AddressParam<?, ?> addressParam, @NotNull final ResultCallback<HttpResultBase> callback);

    /**
     * poi is the only nullable argument here; implementations must handle a missing POI while
     * still honouring the non-null callback.
     */
    void updatePoiTag(@NotNull AddressParam<?, ?> addressParam, @Nullable RpcPoi poi, int tagType, @NotNull ResultCallback<HttpResultBase> callback);
}
