/*
 * Receives the IMap once the map is ready; @MainThread marks it as a main-thread call.
 */
package com.didi.nav.driving.sdk.base.map;

import androidx.annotation.MainThread;

public interface OnMapReadyCallback {

    /**
     * 地图初始化完成时被调用
     *
     * @param map 地图接口
     */
    @MainThread
    void onMapReady(IMap map);
}
