/*
 * Holds one snapshot of vehicle yaw, pitch and roll in three groups: fused angles with their
 * source codes and confidences, gyroscope-only angles with confidences, and a separate VDR yaw
 * with its confidence and source. All fields are public and mutable, and -1 is the default for the
 * angles and most confidences.
 */
package com.didi.vdr.entity;

/**
 * @Description 车的姿态角
 */
public class CarAttitude {
    /**
     * The constructor never sets this flag, so it stays false unless it is assigned after
     * construction.
     */
    public boolean mIsBack = false;

    public float mYaw = -1;
    public float mPitch = -1;
    public float mRoll = -1;

    public int mYawSrc = 0;
    public int mPitchSrc = 0;
    public int mRollSrc = 0;

    //yaw姿态角置信度
    public float mYawConfidence = 0.4f;

    //pitch姿态角置信度
    public float mPitchConfidence = -1f;

    //roll姿态角置信度
    public float mRollConfidence = -1f;

    //陀螺仪输出的yaw姿态角和置信度
    public float mGyroscopeYaw = -1;
    public float mGyroscopeYawConfidence = 0.1f;

    //陀螺仪输出的pitch姿态角和置信度
    public float mGyroscopePitch = -1;
    public float mGyroscopePitchConfidence = -1f;

    //陀螺仪输出的roll姿态角和置信度
    public float mGyroscopeRoll = -1;
    public float mGyroscopeRollConfidence = -1f;

    //VDR yaw姿态角和置信度
    public float mYawVDR = -1f;
    public float mYawVDRConfidence = 0.4f;
    public int mYawVDRSrc = 0;

    /**
     * Copies each argument into the field of the same role, in this order: angles, sources,
     * confidences, gyroscope angles, gyroscope confidences, then the VDR yaw triple. The three
     * gyroscope confidences come after all three gyroscope angles, so a caller that grouped them
     * per axis would shift every value after the first gyroscope angle.
     */
    CarAttitude(float yaw, float pitch, float roll,
                      int yawSrc, int pitchSrc, int rollSrc,
                      float yawConfi, float pitchConfi, float rollConfi,
                      float gyroscopeYaw, float gyroscopePitch, float gyroscopeRoll,
                      float gyroscopeYawConfi, float gyroscopePitchConfi, float gyroscopeRollConfi,
                      float yawVDR, float yawVDRConfi, int yawVDRSrc) {
        mYaw = yaw;
        mPitch = pitch;
        mRoll = roll;

        mYawSrc = yawSrc;
        mPitchSrc = pitchSrc;
        mRollSrc = rollSrc;

        mYawConfidence = yawConfi;
        mPitchConfidence = pitchConfi;
        mRollConfidence = rollConfi;

        mGyroscopeYaw = gyroscopeYaw;
        mGyroscopePitch = gyroscopePitch;
        mGyroscopeRoll = gyroscopeRoll;

        mGyroscopeYawConfidence = gyroscopeYawConfi;
        mGyroscopePitchConfidence = gyroscopePitchConfi;
        mGyroscopeRollConfidence = gyroscopeRollConfi;

        mYawVDR = yawVDR;
        mYawVDRConfidence = yawVDRConfi;
        mYawVDRSrc = yawVDRSrc;
    }

}
