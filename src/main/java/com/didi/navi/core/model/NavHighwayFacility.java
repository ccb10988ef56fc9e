/*
 * Carries one highway facility entry as a plain mutable holder: a name, an int kind, a list of
 * sub-kind codes and a remaining distance. Each is set and read through its own accessor without
 * checks. toString prints all four fields for logging.
 */
package com.didi.navi.core.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 高速公路相关服务消息体
 */
@Keep
public class NavHighwayFacility {

    private String facilityName;                //设施名称
    private int kind;                           //设施类型
    private ArrayList<Integer> subKinds;        //设施子类型，比如停车区，可在此获取可停车车型
    private float remanenDistance;              //设施距离当前位置剩余距离 eta

    public String getFacilityName() {
        return facilityName;
    }

    public int getKind() {
        return kind;
    }

    public float getRemanenDistance() {
        return remanenDistance;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setSubKinds is called; changing
     * the returned list changes this object.
     */
    public ArrayList<Integer> getSubKinds() {
        return subKinds;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setRemanenDistance(float remanenDistance) {
        this.remanenDistance = remanenDistance;
    }

    public void setSubKinds(ArrayList<Integer> subKinds) {
        this.subKinds = subKinds;
    }

    @Override
    public String toString() {
        // String concatenation renders a null name or null subKinds as the text null, so toString
        // works on an unfilled instance.
        return "NavHighwayFacility{" + "name=" + this.facilityName + ", kind=" + this.kind + ", subKinds=" + this.subKinds + ", remanenDistance=" + this.remanenDistance + '}';
    }
}
