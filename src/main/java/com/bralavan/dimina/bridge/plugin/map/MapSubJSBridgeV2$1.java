/*
 * Info window adapter that ignores the marker and the requested position and always returns a
 * one-element array holding the view given at construction. getInfoContents returns null, so only
 * that view is supplied.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;

/**
 * 信息窗适配器，始终以给定的视图作为信息窗
 */
class MapSubJSBridgeV2$1
        implements Map.InfoWindowAdapter {
    public final MapSubJSBridgeV2 bridge;
    public final View infoWindowView;

    public MapSubJSBridgeV2$1(MapSubJSBridgeV2 bridge, View infoWindowView) {
        this.bridge = bridge;
        this.infoWindowView = infoWindowView;
    }

    @Override
    public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position position) {
        return new View[]{infoWindowView};
    }

    @Override
    public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position) {
        return null;
    }
}
