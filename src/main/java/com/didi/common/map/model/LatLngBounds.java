package com.didi.common.map.model;

import com.didi.common.map.DiDiMapTraceLog;

import java.math.BigDecimal;
import java.util.List;

/**
 * Represents a latitude/longitude rectangle, with axes parallel to the lat/lng
 * axes.
 *
 */
public final class LatLngBounds {
    /**
     * If southwest longitude is greater than northeast longitude, the box crosses the ±180
     * meridian.
     */
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Calculates the upwards span from d1 to d2, measured in degrees.
     *
     * @param d1
     * @param d2
     * @return Increment A span in degrees, a non-negative value.
     */
    public static double spanAbove(double d1, double d2) {
        return computeAboveSpan(d1, d2);
    }

    /**
     * Calculates the downwards span from d1 to d2, measure in degrees A span
     * in degrees, a non-negative value.
     *
     * @param d1
     * @param d2
     * @return decrement
     */
    public static double spanBelow(double d1, double d2) {
        return computeBelowSpan(d1, d2);
    }

    /**
     * get builder of latlngbounds
     *
     * @return
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Calculates the upwards span from d1 to d2, measured in degrees.
     *
     * @param d1
     * @param d2
     * @return Increment A span in degrees, a non-negative value.
     */
    public static double computeAboveSpan(double d1, double d2) {
        try {
            // Going through Double.toString and BigDecimal keeps the printed decimal digits, so
            // the sum and remainder have no binary rounding error. The result is (d1 - d2 + 360)
            // mod 360. Example: d1 = 10, d2 = 350 gives 20. The remainder takes the sign of the
            // dividend, so it is negative when d1 - d2 < -360.
            BigDecimal bd1 = new BigDecimal(Double.toString(d1));
            BigDecimal bd2 = new BigDecimal(Double.toString(d2));
            BigDecimal bd3 = new BigDecimal(Double.toString(360.0));
            bd1 = bd1.subtract(bd2).add(bd3);
            return bd1.divideAndRemainder(bd3)[1].doubleValue();
        } catch (Exception e) {
            // A NaN or infinite input makes Double.toString give text that BigDecimal rejects. The
            // failure is logged and 0 is returned.
            DiDiMapTraceLog.warn("LatLngBounds", "contentAbove exception d1: " + d1 + " d2: " + d2);
        }
        return 0;
    }

    /**
     * Calculates the downwards span from d1 to d2, measure in degrees A span
     * in degrees, a non-negative value.
     *
     * @param d1
     * @param d2
     * @return decrement
     */
    public static double computeBelowSpan(double d1, double d2) {
        try {

            BigDecimal bd1 = new BigDecimal(Double.toString(d1));
            BigDecimal bd2 = new BigDecimal(Double.toString(d2));
            BigDecimal bd3 = new BigDecimal(Double.toString(360.0));
            // Result is (d2 - d1 + 360) mod 360. Example: d1 = 10, d2 = 350 gives 340.
            bd1 = bd2.subtract(bd1).add(bd3);
            return bd1.divideAndRemainder(bd3)[1].doubleValue();

        } catch (Exception e) {
            DiDiMapTraceLog.warn("LatLngBounds", "contentBelow exception d1: " + d1 + " d2: " + d2);
        }
        return 0;
    }

    public final boolean containsLatitude(double lat) {
        // Plain closed range with no wrap. With the builder's infinite defaults, no latitude is
        // contained.
        return southwest.latitude <= lat && lat <= northeast.latitude;
    }

    /**
     * @param lng a longitude
     * @return true iff longitude lng lies in the range from this.southwest.lng
     * eastwards (direction of increasing longitude) to
     * northeast.lng, false otherwise.
     */
    public final boolean containsLongitude(double lng) {
        // A reversed pair wraps across ±180. Example: sw 170, ne -170 contains 175 and -175 but
        // not 0.
        if (southwest.longitude <= northeast.longitude) {
            return southwest.longitude <= lng && lng <= northeast.longitude;
        } else {
            return southwest.longitude <= lng || lng <= northeast.longitude;
        }
    }

    /**
     *   Tests to see if the rhs is equal to this (By latlng comparison). Two
     *   latlngbounds objects are equal if their southwest and northeast
     *   coordinates are equal.
     *
     * @param o compared object
     * @return whether they are equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds rhs = (LatLngBounds) o;
        return southwest.equals(rhs.southwest) && northeast.equals(rhs.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    /**
     * Returns whether the point is in this latlngbounds.
     *
     * @param point target point
     * @return whether contains
     */
    public boolean contains(LatLng point) {
        // A null point throws NullPointerException.
        return containsLatitude(point.latitude) && containsLongitude(point.longitude);
    }

    /**
     * Get bounds' center point
     *
     * @return
     */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        // Across the antimeridian, ne is shifted by 360 before averaging. Example: sw 170, ne -170
        // gives (190 + 170) / 2 = 180. The result is not wrapped back into -180..180.
        double lng = (northeast.longitude < southwest.longitude) ? northeast.longitude + 360 : northeast.longitude;
        return new LatLng(lat, (lng + southwest.longitude) / 2);
    }

    /**
     * Extends this bounds to contain the given point.
     *
     * @param point to contain
     * @return the new set of bounds globally containing the previous set,
     * point.
     */
    public LatLngBounds extend(LatLng point) {
        double lowerLat = Math.min(southwest.latitude, point.latitude);
        double upperLat = Math.max(northeast.latitude, point.latitude);
        double lowerLng = southwest.longitude;
        double upperLng = northeast.longitude;
        double lng = point.longitude;
        // Latitude only widens. For longitude, the edge that needs the shorter span moves.
        // Example: with [10, 20] and lng 30, the spans are 340 and 10, so the upper edge becomes
        // 30. With lng 0 the spans are 10 and 340, so the lower edge becomes 0.
        if (!containsLongitude(lng)) {
            double distToEast = computeAboveSpan(lowerLng, lng);
            double distToWest = computeBelowSpan(upperLng, lng);
            if (distToEast < distToWest) {
                lowerLng = lng;
            } else {
                upperLng = lng;
            }
        }
        // A new object is returned; this bounds is never modified.
        return new LatLngBounds(new LatLng(lowerLat, lowerLng), new LatLng(upperLat, upperLng));
    }

    public static final class Builder {
        /**
         * Empty-builder markers are infinite latitudes and NaN longitudes. Calling build() before
         * any include returns those values as they are.
         */
        public double minLatitude = Double.POSITIVE_INFINITY;
        public double maxLatitude = Double.NEGATIVE_INFINITY;
        public double minLongitude = Double.NaN;
        public double maxLongitude = Double.NaN;

        /**
         * Builds the latlngbounds defined by this builder.
         *
         * @return built latlngbounds
         */
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
        }

        /**
         * Since the world wraps around at +-180 longitudes, this two-way
         * bounding necessitates a containment check to determine where in the
         * world the bounding box is to expand.
         *
         * @param l tested longitude
         * @return whether or not the longitude is contained in the current
         * range of longitudes
         */
        public final boolean containsLongitude(double l) {
            if (minLongitude <= maxLongitude) {
                return minLongitude <= l && l <= maxLongitude;
            } else {
                return minLongitude <= l || l <= maxLongitude;
            }
        }

        /**
         * Includes the given point in this builder.
         *
         * @param point a point
         * @return the builder with the point included
         */
        public Builder include(LatLng point) {
            minLatitude = Math.min(minLatitude, point.latitude);
            maxLatitude = Math.max(maxLatitude, point.latitude);
            double lng = point.longitude;
            // NaN means no point has been included yet. The first point sets both longitude edges.
            if (Double.isNaN(minLongitude)) {
                minLongitude = lng;
                maxLongitude = lng;
            } else if (!containsLongitude(lng)) {
                // Same rule as extend: move whichever edge needs the smaller span to reach lng.
                double distToMin = spanAbove(minLongitude, lng);
                double distToMax = spanBelow(maxLongitude, lng);
                if (distToMin < distToMax) {
                    minLongitude = lng;
                } else {
                    maxLongitude = lng;
                }
            }
            return this;
        }

        /**
         * Include all the points in a collection
         *
         * @param points - null is ignored
         * @return
         */
        public Builder includeAll(List<LatLng> points) {
            if (points == null) {
                return this;
            }
            // A null element inside the list throws NullPointerException in include.
            for (LatLng point : points) {
                this.include(point);
            }
            return this;
        }
    }
}
