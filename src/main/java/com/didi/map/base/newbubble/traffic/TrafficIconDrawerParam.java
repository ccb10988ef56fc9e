/*
 * Immutable pairing of a traffic event route point with its icon state, which TrafficIconDrawer
 * reads to pick the icon file.
 */
package com.didi.map.base.newbubble.traffic;

import androidx.annotation.NonNull;

import com.didi.map.base.TrafficEventRoutePoint;

class TrafficIconDrawerParam {

    @NonNull
    public final TrafficEventRoutePoint routePoint;
    @NonNull
    public final TrafficIconState state;

    public TrafficIconDrawerParam(@NonNull TrafficEventRoutePoint routePoint, @NonNull TrafficIconState state) {
        this.routePoint = routePoint;
        this.state = state;
    }
}
