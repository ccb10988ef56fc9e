/*
 * Callbacks for taps on the map. Plain and named coordinate clicks must be implemented, while
 * traffic-icon and VioParkContent clicks default to doing nothing.
 */
package com.didi.nav.driving.sdk.base.map;

import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.VioParkContent;

public interface OnMapClickListener {
    void onMapClick(double lat, double lng);

    void onMapClickWithName(double lat, double lng, String name);

    default void onTrafficIconClick(MapTrafficIcon trafficIcon) {
    }

    default void onVioParkClick(VioParkContent vioParkInfo) {
    }
}
