/*
 * Holds one traffic event on a route as public mutable fields. Identity rests on eventId alone, so
 * sets and maps treat two records with the same id as one, even when their other fields differ.
 */
package com.didi.navi.core.model.car;

import com.didi.map.outer.model.LatLng;

public class RouteGuidanceTrafficStatus {

    public int eventType;
    public int eventId;
    public int priority;
    public int informType; // 通知展示类型
    public int duration;
    public String msg;
    public int startOffset;
    public int endOffset;
    public int shapeType;
    public int speed; // 事件速度
    public int coorStart;
    public int coorEnd;
    public float distance = 0; //距离
    public int startIndex = 0;
    public int endIndex = 0;
    /**
     * Both points start at (0, 0) rather than null, so readers can call them without a null check.
     */
    public LatLng startLatLng = new LatLng(0, 0);
    public LatLng endLatLng = new LatLng(0, 0);

    @Override
    public boolean equals(Object obj) {
        // With ids 5 and 5 this returns true even if msg or speed differ.
        return obj != null
                && obj instanceof RouteGuidanceTrafficStatus
                && ((RouteGuidanceTrafficStatus) obj).eventId == this.eventId;
    }

    @Override
    public int hashCode() {
        // Equal records share an eventId, so returning it keeps hashCode consistent with equals.
        return eventId;
    }

    @Override
    public String toString() {
        // Offsets, indices, distance and coordinates are left out of the text.
        return "eventId:" + eventId +
                ", eventType:" + eventType +
                ", informType:" + informType +
                ", shapeType:" + shapeType +
                ", speed:" + speed +
                ", coorStart:" + coorStart +
                ", coorEnd:" + coorEnd +
                ", msg:" + msg;
    }
}
