/*
 * Holds one fused position fix: coordinates, altitude, timestamp, horizontal and vertical
 * accuracy, source codes and a confidence. It also has four optional TCN yaw and speed fields that
 * only the longer constructor fills.
 */
package com.didi.vdr.entity;

/**
 * @Description VDR融合后的定位结果
 */
public class VDRPosition {
    public double mLon = 0; // 本次定位推算的经度
    public double mLat = 0; // 本次定位推算的纬度
    public double mAltitude = 0; // 本次定位推算的高度
    public long mTimeStamp = -1; // 本次定位推算的时间戳
    public float mHorizontalAccuracy = -1; // 本次定位的水平方向精度
    public float mVerticalAccuracy = -1; // 本次定位的垂直方向精度
    public int mLonLatSrc = 0; // 本次定位经纬度的来源
    public int mAltitudeSrc = 0; // 本次定位高度的来源
    /**
     * Filled from the constructor parameter named confidence.
     */
    public int mConfidence4Use = -1; // 本次定位结果的置信度
    public float mTCNYaw = -1; // TCN输出的朝向角
    public float mTCNYawConfidence = -1; // TCN输出的朝向角置信度
    public float mTCNSpeed = -1; // TCN输出的速度
    public float mTCNSpeedConfidence = -1; // TCN输出的速度置信度

    /**
     * Sets every field, including the four TCN yaw and speed values.
     */
    public VDRPosition(double lon, double lat, double altitude, long timeStamp, float horizontalAccuracy,
                       float verticalAccuracy, int lonLatSrc, int altitudeSrc, int confidence,
                       float TCNYaw, float TCNYawConfidence, float TCNSpeed, float TCNSpeedConfidence) {
        mLon = lon;
        mLat = lat;
        mAltitude = altitude;
        mTimeStamp = timeStamp;
        mHorizontalAccuracy = horizontalAccuracy;
        mVerticalAccuracy = verticalAccuracy;
        mLonLatSrc = lonLatSrc;
        mAltitudeSrc = altitudeSrc;
        mConfidence4Use = confidence;
        mTCNYaw = TCNYaw;
        mTCNYawConfidence = TCNYawConfidence;
        mTCNSpeed = TCNSpeed;
        mTCNSpeedConfidence = TCNSpeedConfidence;
    }

    /**
     * Leaves the four TCN fields at their -1 defaults, so readers cannot tell an unset TCN value
     * from a real -1.
     */
    public VDRPosition(double lon, double lat, double altitude, long timeStamp, float horizontalAccuracy,
                       float verticalAccuracy, int lonLatSrc, int altitudeSrc, int confidence) {
        mLon = lon;
        mLat = lat;
        mAltitude = altitude;
        mTimeStamp = timeStamp;
        mHorizontalAccuracy = horizontalAccuracy;
        mVerticalAccuracy = verticalAccuracy;
        mLonLatSrc = lonLatSrc;
        mAltitudeSrc = altitudeSrc;
        mConfidence4Use = confidence;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mLon).append(",");
        sb.append(mLat).append(",");
        sb.append(mAltitude).append(",");
        sb.append(mTimeStamp).append(",");
        sb.append(mHorizontalAccuracy).append(",");
        sb.append(mVerticalAccuracy).append(",");
        sb.append(mLonLatSrc).append(",");
        sb.append(mAltitudeSrc).append(",");
        sb.append(mConfidence4Use);

        return sb.toString();
    }
}
