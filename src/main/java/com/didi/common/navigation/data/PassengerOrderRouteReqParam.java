/*
 * Request parameters for a passenger-side route query: business type, order ID and order stage.
 * They are set through the no-argument constructor and setters, or all at once through the
 * three-argument constructor.
 */
package com.didi.common.navigation.data;

import androidx.annotation.Keep;

/**
 * 乘客端导航线路请求参数
 */
@Keep
public class PassengerOrderRouteReqParam {
    /**
     * The known order stages, pickup (3) and on-trip (4); orderStage holds one of these by
     * default, but setters accept any int.
     */
    public static final int STAGE_PICKUP  = 3;
    public static final int STAGE_ON_TRIP = 4;

    private int    bizType;
    /**
     * Defaults: orderId is an empty string rather than null, orderStage is STAGE_PICKUP and
     * bizType is 0.
     */
    private String orderId    = "";
    private int    orderStage = STAGE_PICKUP;

    public PassengerOrderRouteReqParam() {
    }

    public int getBizType() {
        return bizType;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStage() {
        return orderStage;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStage(int orderStage) {
        this.orderStage = orderStage;
    }

    /**
     * The three values are stored as given, without checks; a null orderId replaces the empty
     * default.
     */
    public PassengerOrderRouteReqParam(String orderId, int bizType, int orderStage){
        this.orderId = orderId;
        this.bizType = bizType;
        this.orderStage = orderStage;
    }
}
