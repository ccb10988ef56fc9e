/*
 * Holds the arrival details handed back when an arrival report fires: which trigger produced it,
 * the route and exit identifiers, several points, two Tts strings and an optional audio payload.
 * It is a plain mutable holder. Each private field has a getter and a setter that store and return
 * the value unchanged, with no validation and no derived state. Fields never set keep Java
 * defaults, so ints and longs read 0 and object fields read null.
 */
package com.didi.navi.core.model;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

/**
 * 报驾时通知到达事件返回的到达信息
 */
@Keep
public class NavArrivedEventBackInfo {
    public static final int TYPE_SDK = 0; // sdk:用户到达自动触发的报驾
    public static final int TYPE_MANUAL = 1; // 用户手动修改终点、手动报驾

    /**
     * Because an unset int reads 0, a fresh instance reports TYPE_SDK until setCallBackType is
     * called; the setter accepts any int, not only the two constants.
     */
    private int callBackType;   // 0：sdk报驾 1：手动修改报驾

    /**
     * 原始路线ID，文本值。
     */
    private String routeId;

    /**
     * 原始bubbleId，0-n（原始path中有几个出口就有几个bubbleId）, 修改后传-1。
     */
    private int destNo;

    private int modifyMode;

    /**
     * 最近的点（终点，自由停车，停车场入口点，靠边停车点...）。
     */
    private LatLng originalPoint;

    private LatLng destPoint;

    /**
     * 手动修改时位置点，修改终点和自由停车点会触发。
     */
    private LatLng matchedPoint;

    private String arriveDestionTts;

    private String onTimeArriveTts;

    /**
     * The array is stored and returned by reference, so the caller and this object share it.
     * voiceDataOff and voiceDataLen are separate longs, and nothing here ties them to the array's
     * length, so whoever fills the object must keep them consistent.
     */
    private byte[] mp3Data;

    private long voiceDataOff;

    private long voiceDataLen;



    public String getArriveDestionTts() {
        return arriveDestionTts;
    }

    public int getCallBackType() {
        return callBackType;
    }

    public int getDestNo() {
        return destNo;
    }

    public LatLng getDestPoint() {
        return destPoint;
    }

    public LatLng getMatchedPoint() {
        return matchedPoint;
    }

    public int getModifyMode() {
        return modifyMode;
    }

    public byte[] getMp3Data() {
        return mp3Data;
    }

    public String getOnTimeArriveTts() {
        return onTimeArriveTts;
    }

    public LatLng getOriginalPoint() {
        return originalPoint;
    }

    public String getRouteId() {
        return routeId;
    }

    public long getVoiceDataLen() {
        return voiceDataLen;
    }

    public long getVoiceDataOff() {
        return voiceDataOff;
    }

    public void setArriveDestionTts(String arriveDestionTts) {
        this.arriveDestionTts = arriveDestionTts;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    /**
     * No range check here: -1 for a modified destination is accepted like any other index.
     */
    public void setDestNo(int destNo) {
        this.destNo = destNo;
    }

    public void setDestPoint(LatLng destPoint) {
        this.destPoint = destPoint;
    }

    public void setMatchedPoint(LatLng matchedPoint) {
        this.matchedPoint = matchedPoint;
    }

    public void setModifyMode(int modifyMode) {
        this.modifyMode = modifyMode;
    }

    public void setMp3Data(byte[] mp3Data) {
        this.mp3Data = mp3Data;
    }

    public void setOnTimeArriveTts(String onTimeArriveTts) {
        this.onTimeArriveTts = onTimeArriveTts;
    }

    public void setOriginalPoint(LatLng originalPoint) {
        this.originalPoint = originalPoint;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setVoiceDataLen(long voiceDataLen) {
        this.voiceDataLen = voiceDataLen;
    }

    public void setVoiceDataOff(long voiceDataOff) {
        this.voiceDataOff = voiceDataOff;
    }
}
