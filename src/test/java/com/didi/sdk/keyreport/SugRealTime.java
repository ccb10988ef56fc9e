/*
 * Builds a test RealTimeInfo whose only set values are the page id "1" and a caller-given order
 * id; every other getter returns null.
 */
package com.didi.sdk.keyreport;

import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;

/** The live state a caller hands in: here an order and the report page's id. */
final class SugRealTime {
    /**
     * Private, so the class is used only through its static factory.
     */
    private SugRealTime() {
    }

    /**
     * The order id is captured as given, so a null argument yields a null order id.
     */
    static RealTimeInfo withOrder(String orderId) {
        return new RealTimeInfo() {
            public String getCurrentPageId() { return "1"; }
            public String getLatitude() { return null; }
            public String getLongitude() { return null; }
            public String getOrderAddressStart() { return null; }
            public String getOrderAddressEnd() { return null; }
            public String getDirection() { return null; }
            public String getOrderStatus() { return null; }
            public String getOrderType() { return null; }
            public String getOrderID() { return orderId; }
            public String getTravelID() { return null; }
            public String getCityCode() { return null; }
            public String getRouteID() { return null; }
            public String carpoolType() { return null; }
        };
    }
}
