/*
 * Describes one stretch of a planned route with a single traffic state. Its position is given
 * three ways: as start and end coordinates, as shape offsets and as offset rates. It also carries
 * length in metres and time in seconds, plus optional event, icon, jam-cause and bubble objects
 * from the map core. Instances are plain mutable holders filled through setters and read through
 * getters, with no checks or derived values. Every object field is null until set, including
 * startPoint and endPoint, so sections flagged isFromMapEngine keep a separate nullable
 * flexibleStartPoint that readers should check first.
 */
package com.didi.navi.core.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.TrafficJamCauseParam;
import com.didi.map.outer.model.LatLng;

/**
 * 路况分段统计
 */
@Keep
public class NavTrafficSection {

    private int trafficSectionType; // 路况类型：0：无拥堵，1：缓行，2：拥堵，3：极度拥堵，15：未知

    private LatLng startPoint; // 此段路段起点

    private LatLng endPoint; // 此段路线终点

    /**
     * Shape offsets are doubles and offset rates are float percentages. The setters are
     * independent, so setting one pair never updates the other or the start and end points;
     * callers must keep all three in step themselves.
     */
    private double startShapeOffset; //此段路线起始点在规划线的偏移

    private double endShapeOffset; //此段路线结束点在规划线的偏移

    private String accidentInfo; // 如果路段由事故导致，事故信息

    private int distance; // 此段路的距离 单位：m

    private int time; // 此区间路段的时间，单位：秒

    private TrafficJamCauseParam jamCauseParam;

    /**
     * startNum and endNum default to 0 when never set, which cannot be told apart from a real
     * index 0.
     */
    private int startNum; // 起始点在nameRefer中的编号

    private int endNum; // 终点在nameRefer中的编号

    private float startOffsetRate; // 起点在规划线上的偏移百分比

    private float endOffsetRate; // 终点在规划线上的偏移百分比

    @Nullable
    private ClickBlockBubbleParam blockBubbleParam;

    /**
     * Reads 0 when never set. NavTrafficSectionSegments has its own eventId, but no code here
     * links the two.
     */
    private long eventId;

    private MapTrafficIcon mapTrafficIcon;

    /**
     * 弹性路况filterSdk的路段不会有point信息，需通过策略来计算
     */
    private boolean isFromMapEngine = false;

    @Nullable
    private LatLng flexibleStartPoint = null;

    public String getAccidentInfo() {
        return accidentInfo;
    }

    @Nullable
    public ClickBlockBubbleParam getBlockBubbleParam() {
        return blockBubbleParam;
    }

    public int getDistance() {
        return distance;
    }

    public int getEndNum() {
        return endNum;
    }

    public float getEndOffsetRate() {
        return endOffsetRate;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public double getEndShapeOffset() {
        return endShapeOffset;
    }

    public long getEventId() {
        return eventId;
    }

    @Nullable
    public LatLng getFlexibleStartPoint() {
        return flexibleStartPoint;
    }

    public TrafficJamCauseParam getJamCauseParam() {
        return jamCauseParam;
    }

    public MapTrafficIcon getMapTrafficIcon() {
        return mapTrafficIcon;
    }

    public int getStartNum() {
        return startNum;
    }

    public float getStartOffsetRate() {
        return startOffsetRate;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public double getStartShapeOffset() {
        return startShapeOffset;
    }

    public int getTime() {
        return time;
    }

    public int getTrafficSectionType() {
        return trafficSectionType;
    }

    /**
     * The boolean pair is isFromMapEngine and setFromMapEngine. The default is false, so only
     * sections explicitly flagged through the setter report true.
     */
    public boolean isFromMapEngine() {
        return isFromMapEngine;
    }

    public void setAccidentInfo(String accidentInfo) {
        this.accidentInfo = accidentInfo;
    }

    public void setBlockBubbleParam(@Nullable ClickBlockBubbleParam blockBubbleParam) {
        this.blockBubbleParam = blockBubbleParam;
    }


    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public void setEndOffsetRate(float endOffsetRate) {
        this.endOffsetRate = endOffsetRate;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public void setEndShapeOffset(double endShapeOffset) {
        this.endShapeOffset = endShapeOffset;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Accepts null, which clears a previously stored point.
     */
    public void setFlexibleStartPoint(@Nullable LatLng flexibleStartPoint) {
        this.flexibleStartPoint = flexibleStartPoint;
    }

    public void setFromMapEngine(boolean isFromMapEngine) {
        this.isFromMapEngine = isFromMapEngine;
    }

    public void setJamCauseParam(TrafficJamCauseParam jamCauseParam) {
        this.jamCauseParam = jamCauseParam;
    }

    public void setMapTrafficIcon(MapTrafficIcon mapTrafficIcon) {
        this.mapTrafficIcon = mapTrafficIcon;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public void setStartOffsetRate(float startOffsetRate) {
        this.startOffsetRate = startOffsetRate;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setStartShapeOffset(double startShapeOffset) {
        this.startShapeOffset = startShapeOffset;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTrafficSectionType(int trafficSectionType) {
        this.trafficSectionType = trafficSectionType;
    }
}
