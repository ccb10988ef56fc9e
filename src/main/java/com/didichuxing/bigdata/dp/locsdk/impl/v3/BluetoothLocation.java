/*
 * Carries one location sent or received over the Bluetooth transfer link. Coordinates, accuracy,
 * bearing, speed and altitude are floats, alongside the sender's two timestamps, a one-byte source
 * code and the receiver's local clocks. getSourceType turns a DIDILocation source string into that
 * code before sending, and isValidSource and isFusedSource classify a received code. toLocation
 * rebuilds an android.location.Location for the rest of the SDK. Fields are public and also
 * reachable through getters and setters.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Utils;

/**
 * 蓝牙请求数据结构
 */
public class BluetoothLocation {

    /**
     * Codes run contiguously from -1 to 4, and isValidSource accepts only 0 to 4, so a new code
     * outside that range would be rejected on receipt.
     */
    public static final byte SOURCE_UNKNOWN = -1;
    public static final byte SOURCE_GPS = 0;
    public static final byte SOURCE_FLP_GPS = 1;
    public static final byte SOURCE_FLP_FLP = 2;
    public static final byte SOURCE_FLP_VDR = 3;
    public static final byte SOURCE_FLP_INERTIAL = 4;

    public static final String PROVIDER_NAME = "didi_bluetooth_transfer";

    /**
     * Stored as floats, coordinates near 116 degrees step by 2^-17, about 7.6e-6 degrees, which is
     * under one metre.
     */
    public float longitude;
    public float latitude;
    public float accuracy;
    public float bearing;
    public float speed;

    public float altitude;
    public long timestampLoc; // location timestamp
    public long timestampMobile;

    public byte source;

    /**
     * The receiver stamps these two when the data arrives, and toLocation uses them instead of the
     * sender's timestamps.
     */
    public long localElapsedRealtime; // SystemClock.elapsedRealtime()
    public long localTime;     // System.currentTimeMillis()


    /**
     * Any source string that equals none of the five listed constants maps to SOURCE_UNKNOWN, and
     * the sender then skips the location.
     */
    public static byte getSourceType(DIDILocation location) {
        String source = location.getSource();
        if (DIDILocation.SOURCE_FLP_FLP.equals(source)) {
            return SOURCE_FLP_FLP;
        } else if (DIDILocation.SOURCE_GPS.equals(source)) {
            return SOURCE_GPS;
        } else if (DIDILocation.SOURCE_FLP_GPS.equals(source)) {
            return SOURCE_FLP_GPS;
        } else if (DIDILocation.SOURCE_FLP_VDR.equals(source)) {
            return SOURCE_FLP_VDR;
        } else if (DIDILocation.SOURCE_FLP_INERTIAL.equals(source)) {
            return SOURCE_FLP_INERTIAL;
        }
        return SOURCE_UNKNOWN;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getLocalElapsedRealtime() {
        return localElapsedRealtime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public byte getSource() {
        return source;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTimestampLoc() {
        return timestampLoc;
    }

    public long getTimestampMobile() {
        return timestampMobile;
    }

    /**
     * True for every code except GPS and FLP_GPS, so FLP_VDR (3) counts as fused, and so does
     * SOURCE_UNKNOWN (-1).
     */
    public boolean isFusedSource() {
        return (source != SOURCE_FLP_GPS && source != SOURCE_GPS);
    }

    public boolean isValidSource() {
        return source >= SOURCE_GPS && source <= SOURCE_FLP_INERTIAL;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLocalElapsedRealtime(long localElapsedRealtime) {
        this.localElapsedRealtime = localElapsedRealtime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTimestampLoc(long timestampLoc) {
        this.timestampLoc = timestampLoc;
    }

    public void setTimestampMobile(long timestampMobile) {
        this.timestampMobile = timestampMobile;
    }


    @Override
    public String toString() {
        return "BluetoothLocationWrapper{" +
                "lng=" + longitude +
                ", lat=" + latitude +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", speed=" + speed +
                ", altitude=" + altitude +
                ", source=" + source +
                ", timestapLoc=" + timestampLoc +
                ", timestapMobile=" + timestampMobile +
                ", localElapsedRealtime=" + localElapsedRealtime +
                ", localTime=" + localTime +
                '}';
    }


    /**
     * The provider name marks the Location as coming from this link; time and elapsed realtime
     * come from local receipt, so the Location ages against this device's clocks.
     */
    public Location toLocation() {
        Location location = new Location(PROVIDER_NAME);
        location.setLatitude(Utils.floatToDouble(latitude));
        location.setLongitude(Utils.floatToDouble(longitude));
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setAltitude(Utils.floatToDouble(altitude));
        location.setTime(localTime);
        // Converts milliseconds to nanoseconds, e.g. 5,000 ms becomes 5,000,000,000 ns.
        location.setElapsedRealtimeNanos((long) localElapsedRealtime * 1000000);
        return location;
    }
}
