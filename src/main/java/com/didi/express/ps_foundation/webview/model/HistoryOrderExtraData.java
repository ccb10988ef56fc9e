/*
 * Holds the parsed form of a history order's extra_data object, built by Gson in
 * HistoryOrder.getExtraData. Fields with a SerializedName read that key; carBrand, carModel and
 * userType have none, so their field names serve as keys. Some fields have only a getter and take
 * their values solely from the JSON.
 */
package com.didi.express.ps_foundation.webview.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * All field types are String or int, which keeps the class Serializable.
 */
public class HistoryOrderExtraData implements Serializable {
    @SerializedName("line_id")
    private String lineId;

    @SerializedName("order_type")
    private int orderType;

    @SerializedName("order_status")
    private int orderStatus;

    @SerializedName("bizType")
    private String bizType;

    @SerializedName("out_trade_id")
    private String outTradeId;

    @SerializedName("is_call_car")
    private String isCallCar;

    /**
     * activityId and isPay start at 0, the value an int gets anyway, so a missing key yields 0
     * either way.
     */
    @SerializedName("activity_id")
    private int activityId = 0;

    /**
     * No annotation, so Gson reads the key carBrand as spelled; carModel below works the same way.
     */
    private String carBrand;

    private String carModel;

    @SerializedName("responsible_type")
    private int responsibleType;

    @SerializedName("ride_id")
    private String rideId;

    @SerializedName("ride_status")
    private int rideStatus;

    @SerializedName("url")
    private String url;

    /**
     * userType also binds by its own name.
     */
    private int userType;

    @SerializedName("passenger_phone")
    private String passengerPhone;

    @SerializedName("expiry_date")
    private String expiryDate;

    @SerializedName("pay_version")
    private int payVersion;

    @SerializedName("is_pay")
    private int isPay = 0;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * payedStatus has no setter; its value comes only from deserialization.
     */
    @SerializedName("payed_status")
    private int payedStatus;

    @SerializedName("callcar_name")
    private String callcarName;

    /**
     * Returns this so calls can chain; the other setters return void.
     */
    public HistoryOrderExtraData setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public void setOutTradeId(String outTradeId) {
        this.outTradeId = outTradeId;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    /**
     * The field menu_id differs from both its key tripcloud_menu_id and its getter getMenuId; it
     * has no setter.
     */
    @SerializedName("tripcloud_menu_id")
    private String menu_id;



    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setIsCallCar(String isCallCar){
        this.isCallCar = isCallCar;
    }

    /**
     * Stores the argument in callcarName.
     */
    public void setCallcarName(String callcodeName) {
        this.callcarName = callcodeName;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRideId(String rideId) {
        this.rideId = rideId;
    }

    public void setRideStatus(int rideStatus) {
        this.rideStatus = rideStatus;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setPassengerPhone(String passengerPhone) {
        this.passengerPhone = passengerPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setResponsibleType(int responsibleType) {
        this.responsibleType = responsibleType;
    }

    public String getCallcarName() {
        return callcarName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getIsCallCar() {
        return isCallCar;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getRideId() {
        return rideId;
    }

    public int getRideStatus() {
        return rideStatus;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPassengerPhone() {
        return passengerPhone;
    }

    public int getUserType() {
        return userType;
    }

    public String getMenuId() {
        return menu_id;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getResponsibleType() {
        return responsibleType;
    }

    /**
     * bizType and url have no setters and come only from the JSON.
     */
    public String getBizType() {
        return bizType;
    }

    public String getUrl() {
        return url;
    }

    public String getOutTradeId() {
        return outTradeId;
    }

    public int getPayVersion() {
        return payVersion;
    }

    public int getPayedStatus() {
        return payedStatus;
    }

    public int getIsPay() {
        return isPay;
    }

    /**
     * Overwrites either the 0 default or the parsed is_pay value.
     */
    public void setIsPay(int payValue) {
        this.isPay = payValue;
    }

}
