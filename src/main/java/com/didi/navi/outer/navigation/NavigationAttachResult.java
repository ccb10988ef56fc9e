/*
 * Carries one point-attaching result as public mutable fields that start at false, 0 or null until
 * a producer fills them, and renders them as one log line through toString.
 */
package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

/**
 * This is the point attaching result.
 */

public class NavigationAttachResult {

    public boolean valid;

    public LatLng location;

    public LatLng attached;

    public LatLng originPoint;

    public int segmentIndex;

    public double shapeOffset;

    public int prePointIndex;

    public int originalPrePointIndex;

    public float direction;

    public float velocity;

    public long localTime;

    public long preProcessTime;

    public float locationAccuracy;

    public long timeStamp;

    public String routeId;

    public NavigationAttachResult() {
    }

    /**
     * Prints all fifteen fields, but some labels differ from the field names: valid appears as
     * isValidAttach, originalPrePointIndex as orignalPrePointIndex, and routeId with a space
     * before the equals sign, so log searches must use these labels.
     */
    @Override
    public String toString() {
        return "NavigationAttachResult{"
                + "routeId =" + routeId
                + ",isValidAttach=" + valid
                + ", location=" + location
                + ", attached=" + attached
                + ", originPoint=" + originPoint
                + ", segmentIndex=" + segmentIndex
                + ", shapeOffset=" + shapeOffset
                + ", prePointIndex=" + prePointIndex
                + ", orignalPrePointIndex=" + originalPrePointIndex
                + ", direction=" + direction
                + ", velocity=" + velocity
                + ", localTime=" + localTime
                + ", preProcessTime=" + preProcessTime
                + ", locationAccuracy=" + locationAccuracy
                + ", timeStamp=" + timeStamp
                + '}';
    }
}
