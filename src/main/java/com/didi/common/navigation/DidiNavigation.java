package com.didi.common.navigation;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.PassengerOrderRouteReqParam;
import com.didi.common.navigation.internal.navi.INavigationDelegate;

import java.util.List;

/**
 * Navigation API: its route search options and the navigation delegate it drives.
 */
public class DidiNavigation {

    private INavigationDelegate delegate;

    /** The navigation delegate this API drives, null while none is set. */
    public INavigationDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(INavigationDelegate delegate) {
        this.delegate = delegate;
    }

    /** Options of a route search. */
    public static class RouteSearchOptions {
        public PassengerOrderRouteReqParam bizInfo;
        public LatLng startLatLng;
        public String startPoiId;
        public String startName;
        public String startAddress;
        public LatLng endLatLng;
        public String endPoiId;
        public String endName;
        public String endAddress;
        public String orderId;
        public int orderStage;
        public String passengerId;
        public String sessionId;
        public String versionName;
        /** 0 or 1: a route planned from the start to the end; 2: a passenger route request. */
        public int searchType;
        public float startAccuracy;
        /** The width of a drawn route line; 0 draws the default width. */
        public int routeWidth;
        public boolean showTraffic;
    }

    /** Options of an extra (alternative) route search. */
    public static class ExtraRouteSearchOptions {
        public String routeId;
        public LatLng from;
        public LatLng to;
        public float angle;
        public boolean isAvoidHighway;
        public boolean isAvoidToll;
        public boolean shortestTimeOrShortestDistance;
        public boolean isMultiRoutes;
        public List<LatLng> passByPointList;
    }
}
