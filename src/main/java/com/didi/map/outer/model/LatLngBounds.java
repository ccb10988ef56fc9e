package com.didi.map.outer.model;

import androidx.annotation.Keep;

/**
 * Defines an immutable rectangular range of coordinates, drawn from
 * a southwest coordinate ({@link #southwest}) to a northeast coordinate
 * ({@link #northeast}).
 */
@Keep
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Constructs a latitude-longitude rectangle specified by its southwest and northeast corner.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Returns {@code west - east} in degrees, shifted by 360 and reduced modulo 360.
     */
    private static double eastSpan(double west, double east) {
        return (west - east + 360) % 360;
    }

    /**
     * Returns {@code west - east} in degrees, shifted by 360 and reduced modulo 360.
     */
    private static double westSpan(double east, double west) {
        return (west - east + 360) % 360;
    }

    /**
     * Creates a new builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Public access to {@link #eastSpan(double, double)}.
     */
    public static double computeEastSpan(double west, double east) {
        return eastSpan(west, east);
    }

    /**
     * Public access to {@link #westSpan(double, double)}.
     */
    public static double computeWestSpan(double west, double east) {
        return westSpan(west, east);
    }

    // Check if this bounds contains a geographic point.
    public boolean contains(LatLng point) {
        // Both checks include the edges, so a point on the border counts as inside.
        return latitudeInRange(point.latitude) && longitudeInRange(point.longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds bounds = (LatLngBounds) o;
        return southwest.equals(bounds.southwest) && northeast.equals(bounds.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    /**
     * Gets the center coordinate.
     */
    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = west <= east ? (west + east) / 2 : (west + east + 360) / 2;
        if (lng > 180) {
            lng -= 360;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2, lng);
    }

    /**
     * Returns a new bounds that grows to include the new point. Immutable.
     */
    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        double pointLng = point.longitude;
        if (!longitudeInRange(pointLng)) {
            // The point is outside, so only one side moves: the side that needs the shorter
            // extension. Ties move east. For example, with west=10, east=20 and point=30, the west
            // cost is 340 and the east cost is 10, so east becomes 30.
            if (eastSpan(west, pointLng) < westSpan(east, pointLng)) {
                west = pointLng;
            } else {
                east = pointLng;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    @Override
    public String toString() {
        return "LatLngBounds{"
                + "southwest=" + southwest
                + ", northeast=" + northeast
                + '}';
    }

    /**
     * Returns whether the given longitude lies within this bounds' longitude range.
     */
    private boolean longitudeInRange(double longitude) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        // When west > east, the range crosses the 180 degree meridian. A longitude then matches on
        // either side, so west=170 and east=-170 cover both 175 and -175.
        if (west <= east) {
            return west <= longitude && longitude <= east;
        } else {
            return west <= longitude || longitude <= east;
        }
    }

    /**
     * Returns whether the given latitude lies within this bounds' latitude range.
     */
    private boolean latitudeInRange(double latitude) {
        return southwest.latitude <= latitude && latitude <= northeast.latitude;
    }

    /**
     * Returns a new bounds that grows to include the new bounds. Immutable.
     */
    public LatLngBounds including(LatLngBounds bounds) {
        // Grows by the northeast corner first, then the southwest. Each step chooses a side from
        // the range built so far.
        return including(bounds.northeast).including(bounds.southwest);
    }

    public static final class Builder {

        /**
         * An empty builder has infinite latitudes and NaN longitudes. Building with no points
         * keeps those values.
         */
        public double minLat = Double.POSITIVE_INFINITY;
        public double maxLat = Double.NEGATIVE_INFINITY;
        public double minLng = Double.NaN;
        public double maxLng = Double.NaN;

        public Builder include(LatLng point) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            double lng = point.longitude;
            // This check is needed because any comparison with NaN is false. The first point sets
            // both longitude ends.
            if (Double.isNaN(minLng)) {
                minLng = lng;
                maxLng = lng;
            } else if (!containsLongitude(lng)) {
                // Same shortest-extension rule as including, with ties moving maxLng.
                if (computeEastSpan(minLng, lng) < computeWestSpan(maxLng, lng)) {
                    minLng = lng;
                } else {
                    maxLng = lng;
                }
            }
            return this;
        }

        /**
         * Accumulates an iterable of LatLngs.
         *
         * @param points The points to include.
         * @return {@code this} builder.
         */
        public Builder includeAll(Iterable<LatLng> points) {
            // A null iterable is ignored and the builder is unchanged.
            if (points != null) {
                for (LatLng point : points) {
                    include(point);
                }
            }
            return this;
        }

        public final boolean containsLongitude(double longitude) {
            if (minLng <= maxLng) {
                return minLng <= longitude && longitude <= maxLng;
            } else {
                return minLng <= longitude || longitude <= maxLng;
            }
        }

        /**
         * Builds the target bounds.
         */
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        }
    }
}
