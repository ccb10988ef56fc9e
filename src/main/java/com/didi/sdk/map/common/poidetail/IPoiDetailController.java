/*
 * Contract for a POI detail map: callers supply detail data and selection updates, register
 * gesture callbacks, move the camera to the best view or to the current location, and call destroy
 * when finished.
 */
package com.didi.sdk.map.common.poidetail;

import com.didi.common.map.model.Padding;

/**
 * 地点详情页地图控制器
 */
public interface IPoiDetailController {

    /**
     * 设置详情数据：主地点、选中点、推荐子地点、区域范围
     */
    void setPoiDetailInfo(PoiDetailInfo poiDetailInfo);

    /**
     * 更新选中的子地点气泡
     */
    void updateSelectPoi(SelectedPoiInfo selectedPoiInfo);

    void setMapGestureListener(IPoiDetailMapListener mapGestureListener);

    /**
     * 按边距把详情元素放进最佳视野
     */
    void resetToBestView(Padding padding);

    /**
     * 回到当前位置
     */
    void backToLocation();

    void destroy();
}
