package com.didi.map.base;

import com.didi.map.outer.model.LatLng;

/**
 * A traffic event placed on a route: event ids, kind, where on the route it sits and from which
 * zoom level it shows.
 */
public class TrafficEventRoutePoint {
    public long eventId;
    public int mSubId;
    public int mType;
    public boolean isFake;
    public int coorIdx;
    public int shapeOffset;
    public LatLng pos;
    public long mRouteId;
    public int distributeType;
    public int minShowLevel;
    /** Event picture: video thumbnail first, else the still thumbnail. */
    public String vThumbnailUrl;
    public String thumbnail_url;
    /** The two text lines of the event's bubble. */
    public java.util.List<String> bubbleText = new java.util.ArrayList<>();
}
