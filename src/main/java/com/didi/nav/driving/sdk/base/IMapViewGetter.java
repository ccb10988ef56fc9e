package com.didi.nav.driving.sdk.base;

import com.didi.map.outer.map.MapView;

/**
 * Lets callers reach the MapView a page hosts without depending on the page's class.
 */
public interface IMapViewGetter {
    /**
     * 获取Map View
     *
     * @return Map View
     */
    MapView getMapView();

}
