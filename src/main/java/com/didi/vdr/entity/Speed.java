/*
 * Pairs a speed value with its source code and confidence, all set by the constructor.
 */
package com.didi.vdr.entity;

/**
 * @Description 速度
 */
public class Speed {
    public int mSrc = 0;
    public float mSpeed = -1;
    public float mConfidence = 1.0f;

    public Speed(int src, float speed, float confi) {
        mSrc = src;
        mSpeed = speed;
        mConfidence = confi;
    }
}
