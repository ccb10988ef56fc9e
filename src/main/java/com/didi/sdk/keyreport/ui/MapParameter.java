/*
 * Carries a chosen location between screens as a Serializable intent extra, with coordinates kept
 * as strings. The constructors fill different subsets of fields. Anything not passed, such as
 * poiid or addressAmend, stays null until set. toString prints every field except isFromSug.
 */
package com.didi.sdk.keyreport.ui;

import java.io.Serializable;

/**
 * 简化过的地址结构体，序列化作为页面跳转传值参数
 */
public class MapParameter implements Serializable {
    /**
     * Stored as text; MapActivity parses it with Float.valueOf and falls back to a default
     * position when it is empty or unparsable.
     */
    public String longitude;// 经度
    public String latitude;// 纬度
    public String address;// 地址
    public String addressAmend;// 地址修正
    public String bussinessId;// 宿主
    /**
     * MapActivity treats only the exact value "1" as a driver.
     */
    public String userType;//是否为司机
    public String poiid;
    public boolean isFromSug = false;//默认为来自地图

    public MapParameter(String bussinessId,String userType) {
        this.bussinessId = bussinessId;
        this.userType = userType;
    }

    public MapParameter(String longitude, String latitude, String address, String bussinessId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.bussinessId = bussinessId;
    }

    public MapParameter(String longitude, String latitude, String address, String bussinessId,String userType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.bussinessId = bussinessId;
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "MapParameter{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                ", addressAmend='" + addressAmend + '\'' +
                ", bussinessId='" + bussinessId + '\'' +
                ", userType='" + userType + '\'' +
                ", poiid='" + poiid + '\'' +
                '}';
    }
}
