/*
 * Contract for the object that manages search POI elements on the map. drawPois takes a list of
 * SearchPoiDataPair with a sub flag, and updateSelection toggles one pair. getMapElements may
 * return null, so callers must check it. BaseMapPage holds one as mapElementControl.
 */
package com.sdk.address.address.confirm.search.page.map;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISearchMapElementControlIer {
    //获取地图mapElement
    @Nullable
    List<IMapElement> getMapElements();

    //设置当前地图元素可见性
    void setVisible(boolean isVisible);

    //更新选中或取消选中的mapElement
    void updateSelection(boolean isSelected, @NotNull SearchPoiDataPair poiData);

    //重置
    void reset();

    //重绘
    void drawPois(@NotNull List<? extends SearchPoiDataPair> poiList, boolean isSub);

    //清除mapelement
    void clearElements();

    //标题
    void setTitle(@Nullable String title);

    /**
     * 展示2个Poi
     */
    void showBounds(@NotNull LatLng startPoi, @NotNull LatLng endPoi);
}
