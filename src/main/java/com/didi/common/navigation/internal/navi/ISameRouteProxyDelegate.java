package com.didi.common.navigation.internal.navi;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.GpsLocation;
import java.util.List;

/**
 * Vendor side of SameRouteProxy: takes the current location, route points and GPS fixes.
 */
public interface ISameRouteProxyDelegate {

    void setCurrentLocation(LatLng latLng);

    void updateRoutePoints(List<LatLng> pathPointList);

    void updateLocation(GpsLocation gpsLocation);
}
