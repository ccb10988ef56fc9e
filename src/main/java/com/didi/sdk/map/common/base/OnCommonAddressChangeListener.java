/*
 * Callbacks for a map-selected point: drag start, loading, fetch failure, a new address and a city
 * change.
 */
package com.didi.sdk.map.common.base;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.poibase.model.RpcPoi;

public interface OnCommonAddressChangeListener {

    void onStartDragging();

    void onFetchAddressFailed(LatLng latlng, String msg);

    void onCommonAddressChanged(final CommonAddressResult result);

    void onLoading(LatLng latlng, String msg);

    void onCityChanged(CommonAddressResult result);

    /**
     * Empty by default, so implementers override it only to act before map elements are drawn for
     * a POI.
     */
    default void beforeDrawMapElements(RpcPoi poi) {
    }
}
