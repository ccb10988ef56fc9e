package com.didi.hawiinav.route;

import com.didi.map.common.utils.TransformUtil;
import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the route geometry of the navigation and trip-sharing engines (outside code): a
 * polyline with the distance along it to each point, projection of a position onto it and the
 * part of it still ahead.
 */
public class RouteLine {

    /** Where a position falls on the line. */
    public static class Match {
        /** The nearest point on the line. */
        public final LatLng point;
        /** Meters along the line from its start to {@link #point}. */
        public final double along;
        /** Meters from the position to {@link #point}. */
        public final double offset;
        /** Index of the segment (its first point) holding {@link #point}. */
        public final int segment;

        Match(LatLng point, double along, double offset, int segment) {
            this.point = point;
            this.along = along;
            this.offset = offset;
            this.segment = segment;
        }
    }

    private final List<LatLng> points;
    private final double[] cumulative;

    public RouteLine(List<LatLng> points) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        cumulative = new double[this.points.size()];
        for (int i = 1; i < cumulative.length; i++) {
            cumulative[i] = cumulative[i - 1] + TransformUtil.getDistance(this.points.get(i - 1), this.points.get(i));
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Length in meters. */
    public double length() {
        return cumulative.length == 0 ? 0 : cumulative[cumulative.length - 1];
    }

    /** Meters along the line to its point at the index. */
    public double distanceTo(int index) {
        return cumulative[index];
    }

    /** The nearest point of the line to the position, or null for a line without points. */
    public Match match(LatLng position) {
        if (points.isEmpty() || position == null) {
            return null;
        }
        if (points.size() == 1) {
            return new Match(points.get(0), 0, TransformUtil.getDistance(position, points.get(0)), 0);
        }
        Match best = null;
        double cosLat = Math.cos(Math.toRadians(position.latitude));
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            // Local plane around the position, in degrees of latitude.
            double ax = (a.longitude - position.longitude) * cosLat;
            double ay = a.latitude - position.latitude;
            double bx = (b.longitude - position.longitude) * cosLat;
            double by = b.latitude - position.latitude;
            double dx = bx - ax;
            double dy = by - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            LatLng p = new LatLng(a.latitude + (b.latitude - a.latitude) * t,
                    a.longitude + (b.longitude - a.longitude) * t);
            double offset = TransformUtil.getDistance(position, p);
            if (best == null || offset < best.offset) {
                best = new Match(p, cumulative[i] + TransformUtil.getDistance(a, p), offset, i);
            }
        }
        return best;
    }

    /** The part of the line from the matched point to its end. */
    public List<LatLng> remaining(Match match) {
        List<LatLng> rest = new ArrayList<>();
        rest.add(match.point);
        rest.addAll(points.subList(match.segment + 1, points.size()));
        return rest;
    }

    /** Heading in degrees clockwise from north of the segment at the index. */
    public float bearingAt(int segment) {
        if (points.size() < 2) {
            return 0;
        }
        int i = Math.min(segment, points.size() - 2);
        LatLng a = points.get(i);
        LatLng b = points.get(i + 1);
        double y = Math.sin(Math.toRadians(b.longitude - a.longitude)) * Math.cos(Math.toRadians(b.latitude));
        double x = Math.cos(Math.toRadians(a.latitude)) * Math.sin(Math.toRadians(b.latitude))
                - Math.sin(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.cos(Math.toRadians(b.longitude - a.longitude));
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
