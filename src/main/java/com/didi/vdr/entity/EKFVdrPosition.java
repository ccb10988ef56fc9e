/*
 * Carries one fused longitude/latitude pair with its GPS accuracy, all set by the single
 * constructor.
 */
package com.didi.vdr.entity;

/**
 * class EKFVdrPosition 算法输出的ekf融合位置数据
 */
public class EKFVdrPosition {
    public double mLon = 0;  // 经度
    public double mLat = 0;  // 纬度
    public float mGpsAccuracy = -1; // gps精度

    public EKFVdrPosition(double lon, double lat, float gpsAccuracy) {
        mLon = lon;
        mLat = lat;
        mGpsAccuracy = gpsAccuracy;
    }
}
