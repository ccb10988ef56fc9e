package com.didi.common.navigation;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.PassengerOrderRouteReqParam;

/**
 * Navigation API: its route search options.
 */
public class DidiNavigation {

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
    }

    /** Options of an extra (alternative) route search. */
    public static class ExtraRouteSearchOptions {
    }
}
