/*
 * Declares a source of route geometry: every point of the route plus its node entry and exit
 * descriptors.
 */
package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

import java.util.List;

public interface OnNavigationPlanner {

    /**
     * 获取所有点
     *
     * @return 点列表
     */
    List<LatLng> getLatLngs();

    /**
     * 获取所有Node进出点
     *
     * @return 进出点列表
     */
    List<NavigationNodeDescriptor> getNavigationNodes();
}
