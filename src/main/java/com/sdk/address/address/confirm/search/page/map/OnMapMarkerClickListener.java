/*
 * Callbacks for map interaction: clicks and long clicks on a POI marker pass a tag, which may be
 * null, and the SearchPoiDataPair, while plain map clicks pass the clicked LatLng.
 */
package com.sdk.address.address.confirm.search.page.map;

import com.didi.common.map.model.LatLng;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * poi mapElement事件监听接口
 */
public interface OnMapMarkerClickListener {
    //选中/取消poi
    void onPoiMarkerClick(@Nullable String tag, @NotNull SearchPoiDataPair poi);

    //地图点击
    void onMapClick(@NotNull LatLng latLng);

    void onPoiMarkerLongClick(@Nullable String tag, @NotNull SearchPoiDataPair poi);

}
