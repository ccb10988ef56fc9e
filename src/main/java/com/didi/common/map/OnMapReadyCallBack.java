package com.didi.common.map;

/**
 * Called once the map behind a MapView is ready to use.
 */
public interface OnMapReadyCallBack {
    void onMapReady(Map map);
}
