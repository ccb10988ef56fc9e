/*
 * A serializable, flat snapshot of a location: each field is public and is filled one by one from
 * a DIDILocation getter, so an instance can be stored or sent without keeping the DIDILocation
 * itself.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.io.Serializable;

public class CacheLocation implements Serializable {
    public float accuracy;
    public double altitude;
    public float bearing;

    /** 坐标系类型 */
    public int coordinateType;
    public long elapsedrealtime;
    public double latitude;
    public double longtitude;
    public String provider;
    public float speed;
    public long time;

    public long localTime; // 本地时间
    public String source;

    /**
     * Copies every listed getter value straight across with no conversion or validation, so
     * coordinates stay in whatever system coordinateType reports; the location must not be null.
     */
    public static CacheLocation fromDIDILocation(@NonNull DIDILocation location) {
        CacheLocation cacheLocation = new CacheLocation();
        cacheLocation.longtitude = location.getLongitude();
        cacheLocation.latitude = location.getLatitude();
        cacheLocation.accuracy = location.getAccuracy();
        cacheLocation.time = location.getTime();
        cacheLocation.altitude = location.getAltitude();
        cacheLocation.bearing = location.getBearing();
        cacheLocation.provider = location.getProvider();
        cacheLocation.speed = location.getSpeed();
        cacheLocation.elapsedrealtime = location.getElapsedRealtime();
        cacheLocation.coordinateType = location.getCoordinateType();
        cacheLocation.source = location.getSource();
        cacheLocation.localTime = location.getLocalTime();
        return cacheLocation;
    }
}
