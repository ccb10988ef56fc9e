/*
 * Declares the hooks for shared-route matching. createNavigationData builds a downloader from a
 * GPS descriptor, a point, a point list and a DriverProperty. getPlanner exposes the planner, and
 * startMatching and stopMatching bracket the matching.
 */
package com.didi.map.travel;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnNavigationPlanner;

import java.util.List;

public interface SameRouteAdapter {
    OnNavigationDataDownloaderJson createNavigationData(NavigationGpsDescriptor navigationGpsDescriptor, LatLng latLng, List<LatLng> list, DriverProperty property);

    /**
     * get planner
     */
    OnNavigationPlanner getPlanner();

    void startMatching();

    void stopMatching();
}
