/*
 * Mutable settings for a map circle: center, radius, stroke width and color, fill color, z-index,
 * visibility, clickability and geodesic mode. Every setter writes one public field and returns
 * this, so calls can be chained. A second constructor fills the fields from an Android Parcel.
 */
package com.didi.map.outer.model;

import android.os.Parcel;

public class CircleOptions {
    /**
     * Stays null until setCenter is called or the Parcel constructor runs.
     */
    public LatLng center = null;
    public int fillColor;
    public double radius = 0.0D;
    public int strokeColor = -16777216;
    public float strokeWidth = 1.0F;
    public boolean clickable = false;
    public float zIndex = 0.0F;
    public boolean visible = true;
    public boolean geodesic = false;

    /**
     * The fill color starts at 0.
     */
    public CircleOptions() {
        this.fillColor = 0;
    }

    public CircleOptions setCenter(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public LatLng getCenter() {
        return this.center;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public double getRadius() {
        return this.radius;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public CircleOptions setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public boolean isGeodesic() {
        return this.geodesic;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public CircleOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public CircleOptions setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * The reads must follow the writer's order exactly. Java evaluates the LatLng arguments from
     * left to right, so the first double read is the latitude and the second is the longitude.
     * These are followed by radius, stroke width, stroke color, fill color, z-index and a
     * visibility int where only 1 means true. clickable and geodesic are not read and keep their
     * false defaults.
     */
    public CircleOptions(Parcel parcel) {
        this.center = new LatLng(parcel.readDouble(), parcel.readDouble());
        this.radius = parcel.readDouble();
        this.strokeWidth = parcel.readFloat();
        this.strokeColor = parcel.readInt();
        this.fillColor = parcel.readInt();
        this.zIndex = parcel.readFloat();
        this.visible = parcel.readInt() == 1;
    }
}
