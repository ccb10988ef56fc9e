/*
 * Holds one route point as integer longitude and latitude with an index, plus a flag and a tunnel
 * speed limit that stay 0 until their setters run; toString joins all five with commas.
 */
package com.didi.vdr.entity;

import androidx.annotation.Keep;

@Keep
public class GeoPoint {
    @Keep
    public int mLon, mLat;
    @Keep
    public short mFlag = 0;
    @Keep
    public long  mIndex, mTunnelLimitSpeed = 0;

    public GeoPoint(int mLon, int mLat, long mIndex) {
        this.mLon = mLon;
        this.mLat = mLat;
        this.mIndex = mIndex;
    }

    public void setFlag(short flag) {
        this.mFlag = flag;
    }

    public void setTunnelLimitSpeed(long tunnelLimitSpeed) {
        this.mTunnelLimitSpeed = tunnelLimitSpeed;
    }

    @Override
    public String toString() {
        return String.format("%d,%d,%d,%d,%d", mLon, mLat, mIndex, mFlag, mTunnelLimitSpeed);
    }
}
