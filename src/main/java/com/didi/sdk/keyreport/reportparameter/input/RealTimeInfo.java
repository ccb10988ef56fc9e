package com.didi.sdk.keyreport.reportparameter.input;

/** The caller's live state at the time of a report; read when a report is built. */
public interface RealTimeInfo {
    String getCurrentPageId();

    String getLatitude();

    String getLongitude();

    String getOrderAddressStart();

    String getOrderAddressEnd();

    String getDirection();

    String getOrderStatus();

    String getOrderType();

    String getOrderID();

    String getTravelID();

    String getCityCode();

    String getRouteID();

    String carpoolType();
}
