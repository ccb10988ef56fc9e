/*
 * Holds one location fix as public mutable fields. errorCode starts at ERROR_UNKNOWN, and most
 * other fields start at 0 or -1 until filled in. timestamp is taken from HWSystem.currentTime()
 * when the object is created. setLatLng copies only the coordinates, while copyFrom copies field
 * by field from another result.
 */
package com.didi.map.location;

import com.didi.hawaii.utils.HWSystem;
import com.didi.map.outer.model.LatLng;

public class LocationResult {
    // 错误码
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_CODE_A = 2;

    public int errorCode = ERROR_UNKNOWN;
    public double latitude = 0; // 纬度
    public double longitude = 0;// 经度
    public double altitude = 0;
    public double accuracy = 0; // 精度
    @Deprecated
    public double speed = 0; // 速度
    public double bearing = 0; // 方向
    public double radius = 0;
    public int satelliteCount = 0;
    public String address = null;
    public String city = null;
    public String district = null;
    public long elapsedTime = 0;
    /**
     * Captured at construction, so a result that is never filled in carries its creation time.
     */
    public long timestamp = HWSystem.currentTime();
    public float heading = -1;
    public float pitch = -1;
    public int floor = -1; // 楼层信息

    public int provider = 0; // 定位来源

    public int source = -1;

    public double offsetLatitude = -1;
    public double offsetLongitude = -1;

    public float horizontalAccuracy = -1F;  // 水平方向定位精度
    public float verticalAccuracy = -1F;    // 垂直方向定位精度

    public int locationType = -1;           // 定位类型

    /**
     * Overwrites only latitude and longitude; accuracy, timestamp and every other field keep their
     * values.
     */
    public void setLatLng(LatLng loc) {
        latitude = loc.latitude;
        longitude = loc.longitude;
    }

    /**
     * Copies every field except the deprecated speed, which keeps this object's own value; the
     * address, city and district strings are shared by reference.
     */
    public void copyFrom(LocationResult loc) {
        errorCode = loc.errorCode;
        latitude = loc.latitude;
        longitude = loc.longitude;
        altitude = loc.altitude;
        accuracy = loc.accuracy;
        bearing = loc.bearing;
        satelliteCount = loc.satelliteCount;
        city = loc.city;
        address = loc.address;
        district = loc.district;
        radius = loc.radius;
        elapsedTime = loc.elapsedTime;
        floor = loc.floor;
        pitch = loc.pitch;
        heading = loc.heading;
        source = loc.source;
        provider = loc.provider;
        timestamp = loc.timestamp;
        offsetLatitude = loc.offsetLatitude;
        offsetLongitude = loc.offsetLongitude;
        horizontalAccuracy = loc.horizontalAccuracy;
        verticalAccuracy = loc.verticalAccuracy;
        locationType = loc.locationType;
    }
}
