/*
 * Declares the address-screen actions a presenter must handle: loading recommendations, searching
 * suggestions, selecting, saving, removing, favoriting and confirming a POI, plus setting the
 * address type and loading state. Each action takes the AddressParam it applies to.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;

public interface IAddressPresenter {

    void loadRecommendations(AddressParam addressParam);

    void searchSuggestions(AddressParam addressParam, String query, boolean br);

    void selectPoi(AddressParam addressParam, RpcPoi selectedPoi);

    void clearAddress(AddressParam addressParam);

    /**
     * This is the only method here that reports back through a listener; the others return
     * nothing.
     */
    void save(AddressParam addressParam, RpcPoi selectedPoi, IHttpListener<HttpResultBase> listener);

    void removePoi(AddressParam addressParam, RpcPoi selectedPoi);

    void markFavorite(AddressParam addressParam, RpcPoi selectedPoi);

    void confirmPoi(AddressParam addressParam, RpcPoi selectedPoi);

    void setAddressType(int addressType);

    void setLoadingState(AddressParam addressParam, boolean loading);
}
