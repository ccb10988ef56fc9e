package com.didi.vdr.entity;

/** The engine's answer whether the car is on an elevated road: flag, confidence, height. */
public class VDRElevatedRoadDecRes {
    public long isElevated = -1;
    public float confidence = -1;
    public float relativeAltitude = -1;
}
