/*
 * Describes one traffic event icon placed on a route as a mutable holder whose fields are all
 * public and also reachable through getters and setters. An instance comes from one of three
 * constructors or from fromRoutePoint, which copies the route point's identity and placement and
 * leaves display fields at their defaults. Callers then fill bubble text, priority, selection and
 * display state through setters before handing the icon on, for example to a click listener. The
 * static helpers classify an event type code by delegating to ILableBubble.LableBubbleUtils and
 * read no instance state.
 */
package com.didi.map.core.element;

import androidx.annotation.Nullable;

import com.didi.map.alpha.maps.internal.ILableBubble;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * 地图元素--事件图标
 */
public class MapTrafficIcon {
    public long eventId;

    public int subId;

    public int kind;

    /**
     * False marks a fake point: fromRoutePoint stores the negation of the route point's isFake
     * flag.
     */
    public boolean realEvent;

    /**
     * Together with shapeOffset this places the icon along the route geometry; fromRoutePoint
     * fills both from coorIdx and shapeOffset.
     */
    public int coordinateIndex;

    public int shapeOffset;

    public LatLng position;

    /**
     * Starts false under every constructor and changes only through setEnabled; toString leaves it
     * out.
     */
    public boolean enabled = false;

    public long routeId;

    public AnchorBitmapDescriptor anchorIcon;

    /**
     * Starts false and is printed with a label in toString, one of only two labeled entries there.
     */
    public boolean fromBubble = false;

    /**
     * Defaults to 0 and is not set by any constructor or by fromRoutePoint; only setPriority
     * changes it.
     */
    public int priority = 0;
    public int segmentIndex;
    /**
     * The text fields start as empty strings, but the eleven-argument constructor overwrites
     * bubbleTitle, description, subtitle and tip with whatever it receives, null included.
     */
    public String bubbleTitle = "";
    public String description = "";
    public String subtitle = "";
    public List<String> bubbleTexts;
    public int layer;
    public String label;
    /**
     * A separate code from kind: fromRoutePoint copies the route point's type into kind and leaves
     * eventType at 0, so pass getEventType() to the static classifiers only after it has been set.
     */
    public int eventType = 0;
    public String extraData = "";
    public String tip = "";
    public float angle;
    public int distributeType;
    public boolean selected = false;
    public int subIndex;
    public int mode;
    /**
     * Defaults to NONE, the first MapTraffictTypeEnum value, until setTrafficType is called.
     */
    public MapTraffictTypeEnum trafficType = MapTraffictTypeEnum.NONE;

    /**
     * Stored by reference as given; a null list stays null, and getPoints returns the same list
     * object.
     */
    public List<LatLng> points;

    /**
     * Fills the display-oriented fields; subId, realEvent, coordinateIndex, shapeOffset and
     * routeId keep their Java defaults of 0 or false, and eventType stays 0.
     */
    public MapTrafficIcon(long eventId, int kind, float angle, LatLng position, String description,
                          List<LatLng> points, String bubbleTitle, String subtitle,
                          List<String> bubbleTexts, String tip, int mode) {
        this.eventId = eventId;
        this.kind = kind;
        this.angle = angle;
        this.position = position;
        this.description = description;
        this.bubbleTitle = bubbleTitle;
        this.points = points;
        this.subtitle = subtitle;
        this.bubbleTexts = bubbleTexts;
        this.tip = tip;
        this.mode = mode;
    }

    /**
     * 是否是单事件
     */
    public static boolean isTrafficSingleEvent(int eventType) {
        // Classifies the given code, not this icon's eventType; the answer comes entirely from
        // ILableBubble.LableBubbleUtils.
        return ILableBubble.LableBubbleUtils.isTrafficSingleEvent(eventType);
    }

    /**
     * 是否是POI事件
     */
    public static boolean isPoiEvent(int eventType) {
        return ILableBubble.LableBubbleUtils.isPOIEvent(eventType);
    }

    /**
     * 是否是生态事件
     */
    public static boolean isEcologyEvent(int eventType) {
        return ILableBubble.LableBubbleUtils.isEcologyEvent(eventType);
    }

    /**
     * Returns null for null input; otherwise builds an icon with the no-argument constructor and
     * copies nine route point fields: event id, sub id, type as kind, the fake flag inverted,
     * coordinate index, shape offset, position, route id and distribution type. Everything else
     * keeps its field default, so the text fields stay empty strings, priority is 0, trafficType
     * is NONE, and points, bubbleTexts and label are null.
     */
    @Nullable
    public static MapTrafficIcon fromRoutePoint(TrafficEventRoutePoint trafficEventRoutePoint) {
        if (null == trafficEventRoutePoint) {
            return null;
        }
        MapTrafficIcon mapTrafficIcon = new MapTrafficIcon();
        mapTrafficIcon.setEventId(trafficEventRoutePoint.eventId);
        mapTrafficIcon.setSubId(trafficEventRoutePoint.mSubId);
        mapTrafficIcon.setKind(trafficEventRoutePoint.mType);
        mapTrafficIcon.setRealEvent(!trafficEventRoutePoint.isFake);
        mapTrafficIcon.setCoordinateIndex(trafficEventRoutePoint.coorIdx);
        mapTrafficIcon.setShapeOffset(trafficEventRoutePoint.shapeOffset);
        mapTrafficIcon.setPosition(trafficEventRoutePoint.pos);
        mapTrafficIcon.setRouteId(trafficEventRoutePoint.mRouteId);
        mapTrafficIcon.setDistributeType(trafficEventRoutePoint.distributeType);
        return mapTrafficIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFromBubble() {
        return fromBubble;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAnchorIcon(AnchorBitmapDescriptor anchorIcon) {
        this.anchorIcon = anchorIcon;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCoordinateIndex(int coordinateIndex) {
        this.coordinateIndex = coordinateIndex;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDistributeType(int distributeType) {
        this.distributeType = distributeType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFromBubble(boolean fromBubble) {
        this.fromBubble = fromBubble;
    }

    public void setTrafficType(MapTraffictTypeEnum trafficType) {
        this.trafficType = trafficType;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setBubbleTitle(String bubbleTitle) {
        this.bubbleTitle = bubbleTitle;
    }

    public void setBubbleTexts(List<String> bubbleTexts) {
        this.bubbleTexts = bubbleTexts;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public AnchorBitmapDescriptor getAnchorIcon() {
        return anchorIcon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getAngle() {
        return angle;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getEventType() {
        return eventType;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public int getPriority() {
        return priority;
    }

    public void setShapeOffset(int shapeOffset) {
        this.shapeOffset = shapeOffset;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setRealEvent(boolean realEvent) {
        this.realEvent = realEvent;
    }

    public String getLabel() {
        return label;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getCoordinateIndex() {
        return coordinateIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public int getDistributeType() {
        return distributeType;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getMode() {
        return mode;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public MapTraffictTypeEnum getTrafficType() {
        return trafficType;
    }


    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getDescription() {
        return description;
    }

    public long getEventId() {
        return eventId;
    }

    public String getBubbleTitle() {
        return bubbleTitle;
    }

    public List<String> getBubbleTexts() {
        return bubbleTexts;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTip() {
        return tip;
    }

    public long getRouteId() {
        return routeId;
    }

    public int getShapeOffset() {
        return shapeOffset;
    }

    public boolean isRealEvent() {
        return realEvent;
    }

    public int getSubId() {
        return subId;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getKind() {
        return kind;
    }

    public int getLayer() {
        return layer;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Sets identity and placement only; everything else keeps its field initializer or Java
     * default, for example coordinateIndex 0 and routeId 0.
     */
    public MapTrafficIcon(long eventId, int subId, int kind, boolean realEvent, LatLng position) {
        this.eventId = eventId;
        this.subId = subId;
        this.kind = kind;
        this.realEvent = realEvent;
        this.position = position;
    }

    /**
     * Used by fromRoutePoint; all fields start at their initializers, so strings are empty and
     * lists are null.
     */
    public MapTrafficIcon() {
    }

    /**
     * KIND_INC_ACCIDENT and KIND_INC_CONGEST share 0, and KIND_INC_CLOSURE and KIND_INC_INCIDENT
     * share 1, so comparing kind with == cannot tell those pairs apart; the values from 2 to 17
     * are each used once.
     */
    public static final int KIND_INC_ACCIDENT = 0;
    public static final int KIND_INC_CLOSURE = 1;
    public static final int KIND_INC_CONGEST = 0;
    public static final int KIND_INC_INCIDENT = 1;
    public static final int KIND_IMPORTANT_ACCIDENT = 2;
    public static final int KIND_IMPORTANT_CHAOS = 3;
    public static final int KIND_IMPORTANT_EVENT = 4;
    public static final int KIND_TPJAM = 5;
    public static final int KIND_SPEED_INSPECTION = 6;
    public static final int KIND_1 = 7;
    public static final int KIND_2 = 8;
    public static final int KIND_3 = 9;
    public static final int KIND_4 = 10;
    public static final int KIND_5 = 11;
    public static final int KIND_6 = 12;
    public static final int KIND_7 = 13;
    public static final int KIND_8 = 14;
    public static final int KIND_9 = 15;
    public static final int KIND_10 = 16;
    public static final int KIND_UNKNOWN = 17;

    /**
     * Only eventId, shown as mId, and fromBubble carry labels; the other values are positional, in
     * the order subId, kind, realEvent, coordinateIndex, shapeOffset, position, then fromBubble,
     * priority, bubbleTitle, eventType, extraData, routeId, selected, layer, subIndex,
     * segmentIndex, trafficType. Angle, description, subtitle, bubbleTexts, label, tip, points,
     * anchorIcon, enabled, mode and distributeType are left out, and reordering the appends
     * changes how logs must be read.
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("MapTrafficIcon{")
                .append("mId=").append(eventId).append(", ")
                .append(subId).append(", ")
                .append(kind).append(", ")
                .append(realEvent).append(", ")
                .append(coordinateIndex).append(", ")
                .append(shapeOffset).append(", ")
                .append(position).append(", ")
                .append("fromBubble=").append(fromBubble).append(", ")
                .append(priority).append(", ")
                .append(bubbleTitle).append(", ")
                .append(eventType).append(", ")
                .append(extraData).append(", ")
                .append(routeId).append(", ")
                .append(selected).append(", ")
                .append(layer).append(", ")
                .append(subIndex).append(", ")
                .append(segmentIndex).append(", ")
                .append(trafficType)
                .append("}");
        return ret.toString();
    }

}
