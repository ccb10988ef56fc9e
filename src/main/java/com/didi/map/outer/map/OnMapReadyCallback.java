package com.didi.map.outer.map;

/**
 * Called once the engine map of a MapView is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(DidiMap map);
}
