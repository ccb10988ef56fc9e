/*
 * Mutable view state shared by TrafficIconManager's visibility checks and drawer calls: route,
 * hide mode, position, hidden event.
 */
package com.didi.map.base.newbubble.traffic;

class TrafficIconState {
    public long routeId = -1L;
    public int otherIconState = 0;

    public int coorIdx = 0;
    public double shapeOffset = 0.0;

    public long eventId = -1L;
    public int subId = -1;
    public long reservedId = -1L;
    public int reservedIndex = -1;

    public TrafficIconState() {}
}
