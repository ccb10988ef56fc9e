/*
 * Public mutable fields with no constructor, so each starts null until assigned. It keeps none of
 * RealTimeInfo's latitude and longitude, and toString prints only four of its eleven fields.
 */
package com.didi.sdk.keyreport.reportparameter.input;

import java.io.Serializable;

/** A snapshot of a {@link RealTimeInfo}, so it can travel with an Intent. */
public class RealTimeParams implements Serializable {
    public String currentPageId;
    public String orderAddressStart;
    public String orderAddressEnd;
    public String direction;
    public String orderStatus;
    public String orderType;
    public String orderID;
    public String travelID;
    public String cityCode;
    public String routeID;
    public String carpoolType;

    @Override
    public String toString() {
        return "RealTimeParams{currentPageId='" + currentPageId + "', orderID='" + orderID + "', orderStatus='" + orderStatus + "', cityCode='" + cityCode + "'}";
    }
}
