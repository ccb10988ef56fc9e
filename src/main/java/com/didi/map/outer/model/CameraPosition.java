/*
 * Holds a camera state in final fields, with a Builder that collects the same four values and
 * copies them into a new CameraPosition on build(). builder(camera) starts the Builder from an
 * existing camera, so builder(cam).zoom(15f).build() keeps cam's target, tilt and bearing and
 * changes only the zoom.
 */
package com.didi.map.outer.model;

import androidx.annotation.Keep;

/**
 * The engine camera: target, zoom level, tilt (skew) and bearing (rotation), in degrees.
 */
@Keep
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(CameraPosition camera) {
        return new Builder(camera);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    /**
     * Builds a CameraPosition; build() builds it.
     */
    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder() {
        }

        /**
         * Reads every field of camera, so a null camera throws NullPointerException.
         */
        public Builder(CameraPosition camera) {
            target = camera.target;
            zoom = camera.zoom;
            tilt = camera.tilt;
            bearing = camera.bearing;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Each call makes a new CameraPosition from the current fields, so the builder can be
         * reused. Fields never set stay at a null target and 0 for zoom, tilt and bearing.
         */
        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
