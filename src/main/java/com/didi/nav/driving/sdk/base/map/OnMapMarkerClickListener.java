package com.didi.nav.driving.sdk.base.map;

/**
 * Both callbacks identify the marker only by its String id.
 */
public interface OnMapMarkerClickListener {

    /**
     * 地图Marker被点击的事件回调
     *
     * @param id marker id
     */
    void onMarkerClick(String id);

    /**
     * 地图Marker的InfoWindow被点击的事件回调
     *
     * @param id marker id
     */
    void onMarkerInfoClick(String id);
}
