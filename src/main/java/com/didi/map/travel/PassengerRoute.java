/*
 * Holds one passenger route as a plain mutable record with public fields and no behaviour: points,
 * named sections, passed and remaining points, timestamps, progress indices, anchors and traffic
 * items. sections, passedPoints, remainingPoints and timestamps start as empty lists. points,
 * trafficItems, anchors and bubbleParams start as null, so readers must check those for null.
 */
package com.didi.map.travel;

import androidx.annotation.Nullable;

import com.didi.map.base.RouteSectionWithName;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarkerOption;
import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * passenger route info.
 */
public class PassengerRoute {
    /**
     * The sentinel value -1 for index fields.
     */
    public static final int INVALID_INDEX = -1;
    /**
     * route name.
     */
    public String routeName;
    /**
     * route type.
     */
    public int routeType;
    /**
     * route points.
     */
    public ArrayList<LatLng> points;
    /**
     * Route sections.
     */
    public ArrayList<RouteSectionWithName> sections = new ArrayList<>();
    /**
     * Passed points.
     */
    public ArrayList<LatLng> passedPoints = new ArrayList<>();
    /**
     * Remaining points.
     */
    public ArrayList<LatLng> remainingPoints = new ArrayList<>();
    public ArrayList<Long> timestamps = new ArrayList<>();
    public boolean finished = false;
    /**
     * Starts equal to INVALID_INDEX, while startIndex and endIndex start at 0.
     */
    public int currentIndex = -1;
    public LatLng currentPoint = null;
    public int startIndex = 0;
    public int endIndex = 0;
    public List<AnchorBitmapDescriptor> anchors = null;
    public CollisionMarkerOption.Section section = null;
    /**
     * Click block bubble.
     */
    @Nullable
    public ArrayList<ClickBlockBubbleParam> bubbleParams = null;
    /**
     * Traffic items.
     */
    public ArrayList<PassengerTrafficItem> trafficItems;
}
