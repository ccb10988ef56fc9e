package com.didi.sdk.map.common.syncdeparture.listener;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;

/**
 * 起点页地址选择变化监听器
 */
public interface OnDepartureAddressChangeListener extends OnCommonAddressChangeListener {
    /**
     * 拖拽点变化回调
     *
     * @param latLng 拖拽点中心点
     * @param source 来源
     */
    void onDragOuterCircle(LatLng latLng, String source);


    /**
     * 拖拽点变化回调
     *
     * @param latLng 拖拽点中心点
     * @param source 来源
     */
    void onCommonAddressChangedFetch(String des, LatLng latLng, String source);

    /**
     * 拖拽到可上车围栏外
     */
    default void onDragOuterAllStationFence() {
    }
}
