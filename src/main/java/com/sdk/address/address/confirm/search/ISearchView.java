package com.sdk.address.address.confirm.search;

import com.sdk.poibase.model.RpcPoi;

/**
 * The page holding the search-confirm map pages (SearchConfirmActivity, STDestinationConfirmFragment).
 */
public interface ISearchView {
    void confirmPoi(RpcPoi originPoi, RpcPoi address, String operation, RpcPoi endAddress);

    boolean isHomeAndCompany();

    void onPoiSelected(RpcPoi poi);

    boolean shouldAdjustMapPadding();

    /** A destroyed page keeps its padding. */
    boolean isMapPaddingFixed();

    default boolean shouldUpdateMapPadding() {
        return !isMapPaddingFixed() && shouldAdjustMapPadding();
    }
}
