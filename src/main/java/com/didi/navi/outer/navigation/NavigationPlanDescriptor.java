package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A planned route of the navigation engine.
 */
public class NavigationPlanDescriptor {

    /** Distance (meters) and time (seconds) from the start to one destination of the route. */
    public static class DestinationState {
        private final int distance;
        private final int time;

        public DestinationState(int distance, int time) {
            this.distance = distance;
            this.time = time;
        }

        public int getDistance() {
            return distance;
        }

        public int getTime() {
            return time;
        }
    }

    public long routeId;
    public String routeTitle;
    public String routeSummary;
    public String trafficText;
    /** The route's shape. */
    public List<LatLng> points = new ArrayList<>();
    /** The points the route was planned through: start, pass points, end. */
    public List<LatLng> pathPoints = new ArrayList<>();
    /** The pass points, each with its index in {@link #points}. */
    public List<NavigationNodeDescriptor> nodes = new ArrayList<>();
    /** Traffic in groups of three: status, index of the first point, index of the last point. */
    public ArrayList<Integer> pointIndexes = new ArrayList<>();
    /** Length in meters of each segment of {@link #points}. */
    public List<Integer> lengths = new ArrayList<>();
    public List<String> roadNames = new ArrayList<>();
    /** One per pass point, then the end. */
    public List<DestinationState> destinationStates = new ArrayList<>();
    public boolean multiRoute;
    public boolean offRoute;
    /** Index in {@link #points} of the segment the car was last matched on. */
    public int offsetIndex;

    public List<NavigationNodeDescriptor> getNodes() {
        return nodes;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<LatLng> getPathPoints() {
        return pathPoints;
    }

    public ArrayList<Integer> getPointIndexes() {
        return pointIndexes;
    }

    public LatLng getStartPoint() {
        return points.isEmpty() ? null : points.get(0);
    }

    public LatLng getEndPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    public String getTrafficText() {
        return trafficText;
    }

    public int getLengthAt(int index) {
        return index >= 0 && index < lengths.size() ? lengths.get(index) : 0;
    }

    public String getRouteTitle() {
        return routeTitle;
    }

    public int getSegmentCount() {
        return lengths.size();
    }

    public List<String> getRoadNames() {
        return roadNames;
    }

    public boolean isMultiRoute() {
        return multiRoute;
    }

    public boolean isOffRoute() {
        return offRoute;
    }

    public int getOffsetIndex() {
        return offsetIndex;
    }

    public String getRouteSummary() {
        return routeSummary;
    }

    /** The state of the route's end; zero distance and time for an empty route. */
    public DestinationState getDestinationState() {
        return destinationStates.isEmpty() ? new DestinationState(0, 0)
                : destinationStates.get(destinationStates.size() - 1);
    }

    public DestinationState getDestinationStateAt(int index) {
        return index >= 0 && index < destinationStates.size() ? destinationStates.get(index)
                : new DestinationState(0, 0);
    }
}
