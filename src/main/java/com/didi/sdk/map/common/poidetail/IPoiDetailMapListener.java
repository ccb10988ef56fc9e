package com.didi.sdk.map.common.poidetail;

/**
 * 详情页地图手势回调
 */
public interface IPoiDetailMapListener {

    /**
     * 手指抬起时缩放级别变了
     */
    void onZoomChanged();

    /**
     * 拖动地图停下
     */
    void onMapDragged();
}
