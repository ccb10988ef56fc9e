/*
 * Holds one GPS fix as public fields: position, accuracy, speed, bearing, satellite counts,
 * dilution values, timestamps, a source code and two strings. Both constructors fill the fields
 * they are not given with sentinels, mostly -1, so unset values can be told apart from real ones.
 * getCSV and toString render different field subsets as comma-separated text, and clone builds a
 * fresh default instance before copying fields across.
 */
package com.didi.vdr.entity;

import androidx.annotation.Keep;

import java.util.Locale;

/**
 * GPS数据
 **/
@Keep
public class GPSData {
    @Keep
    public double mLat, mLon, mAltitude;
    @Keep
    public float mAccuracy, mSpeed, mBearing;
    @Keep
    public int mSatelliteNumber, mUseInFixNumber, mHasAlmanacNumber, mHasEphemerisNumber;
    @Keep
    public long mTimestamps, mGPSTimestamps;
    @Keep
    public int mGpsSource;
    @Keep
    public float pdop, hdop, vdop, mSpeedAccuracyMetersPerSecond, mVerticalAccuracyMeters, mBearingAccuracyDegrees;
    @Keep
    public String mOrderId, mSatelliteInfos;



    /**
     * Position and accuracy start at 0, while speed, bearing, satellite counts, dop values and
     * both timestamps start at -1; mOrderId is never assigned and stays null.
     */
    public GPSData() {
        mLat = 0;
        mLon = 0;
        mAltitude = 0;
        mAccuracy = 0;
        mSpeed = -1.0f;
        mSatelliteNumber = -1;
        mUseInFixNumber = -1;
        mHasAlmanacNumber = -1;
        mHasEphemerisNumber = -1;
        mBearing = -1f;
        mTimestamps = -1;
        pdop = -1f;
        hdop = -1f;
        vdop = -1f;
        mSatelliteInfos = "";
        mGpsSource = 0;
        mVerticalAccuracyMeters = 0;
        mSpeedAccuracyMetersPerSecond = 0;
        mBearingAccuracyDegrees = 0;
        mGPSTimestamps = -1;
    }

    /**
     * Takes only position, accuracy, speed, fix-satellite count and bearing; every other field
     * gets the same default as in the no-arg constructor.
     */
    public GPSData(double mLat, double mLon, double mAltitude, float mAccuracy, float mSpeed, int mUseInFixNumber, float mBearing) {
        this.mLat = mLat;
        this.mLon = mLon;
        this.mAltitude = mAltitude;
        this.mAccuracy = mAccuracy;
        this.mSpeed = mSpeed;
        this.mUseInFixNumber = mUseInFixNumber;
        this.mHasAlmanacNumber = -1;
        this.mSatelliteNumber = -1;
        this.mHasEphemerisNumber = -1;
        this.mBearing = mBearing;
        this.mTimestamps = -1;
        pdop = -1f;
        hdop = -1f;
        vdop = -1f;
        mSatelliteInfos = "";
        mGpsSource = 0;
        mVerticalAccuracyMeters = 0;
        mSpeedAccuracyMetersPerSecond = 0;
        mBearingAccuracyDegrees = 0;
        mGPSTimestamps = -1;
    }

    /**
     * Uses Java's default number-to-text conversion and ends with a trailing comma, so mTimestamps
     * 5, lon 116.3, lat 39.9, altitude 0, accuracy 0, speed -1 and bearing -1 give
     * "5,116.3,39.9,0.0,0.0,-1.0,-1.0,".
     */
    public String getCSV() {
        return mTimestamps + "," + mLon + "," + mLat + "," + mAltitude + "," + mAccuracy + "," + mSpeed + "," + mBearing + ",";
    }

    public int getmGpsSource() {
        return mGpsSource;
    }

    public void setmGpsSource(int mGpsSource) {
        this.mGpsSource = mGpsSource;
    }

    @Override
    public String toString() {
        // The order differs from getCSV: lon comes first and the timestamp is near the end. %f
        // prints six decimals with a decimal point.
        return String.format(Locale.US, "%f,%f,%f,%f,%f,%d,%d,%d,%d,%d,%f", mLon, mLat, mAltitude, mAccuracy, mSpeed, mSatelliteNumber, mUseInFixNumber,
                mHasAlmanacNumber, mHasEphemerisNumber, mTimestamps, mBearing);
    }

    /**
     * Copies position, accuracy, speed, bearing, the four satellite counts and mTimestamps; dop
     * values, source, the extra accuracies, mGPSTimestamps and both strings keep the no-arg
     * constructor's defaults.
     */
    @Override
    public GPSData clone() {
        GPSData clone = new GPSData();
        clone.mLat = mLat;
        clone.mLon = mLon;
        clone.mAltitude = mAltitude;
        clone.mAccuracy = mAccuracy;
        clone.mSpeed = mSpeed;
        clone.mHasAlmanacNumber = mHasAlmanacNumber;
        clone.mSatelliteNumber = mSatelliteNumber;
        clone.mUseInFixNumber = mUseInFixNumber;
        clone.mHasEphemerisNumber = mHasEphemerisNumber;
        clone.mTimestamps = mTimestamps;
        clone.mBearing = mBearing;
        return clone;
    }

}
