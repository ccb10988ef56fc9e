/*
 * Builds two circles from one option, a solid one for the fill and a stroke one for the border.
 * They share center, radius, geodesic flag, z-index, visibility and alpha, and the fill is added
 * to the group first. Center and radius setters go to both members so they stay aligned, while
 * color and width setters reach only the member that draws them. onUpdateOption lets the group
 * handle the base option first, then reapplies center, radius, colors and stroke width.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayGroup;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.map.outer.model.LatLng;

/** A circle with a border: a solid circle and a stroke circle kept together. */
public class GLBorderCircle extends GLOverlayGroup {
    @NonNull
    public final GLCircle fill;
    @NonNull
    public final GLCircle stroke;

    public GLBorderCircle(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        // The fill gets width 0; only the stroke uses option.strokeWidth.
        GLCircle.Option fillOption = circleOption(option, option.fillColor, GLCircle.TYPE_SOLID, 0f);
        GLCircle.Option strokeOption = circleOption(option, option.strokeColor, GLCircle.TYPE_STROKE, option.strokeWidth);
        fill = new GLCircle(viewManager, fillOption);
        stroke = new GLCircle(viewManager, strokeOption);
        addMember(fill);
        addMember(stroke);
    }

    private static GLCircle.Option circleOption(Option option, int color, int type, float width) {
        GLCircle.Option o = new GLCircle.Option();
        o.setCenter(option.center);
        o.setRadius(option.radius);
        o.setColor(color);
        o.setType(type);
        o.setWidth(width);
        o.setGeodesic(option.geodesic);
        o.setZIndex(option.zIndex);
        o.setVisible(option.visible);
        o.setAlpha(option.alpha);
        return o;
    }

    @NonNull
    public LatLng getCenter() {
        // Reads from the fill member; setCenter gives both members the same center.
        return fill.getCenter();
    }

    /** The radius in meters, as given. */
    public float getRadius() {
        // Reads the fill member and divides by 10, e.g. a fill radius of 1000 returns 100.
        return fill.getRadius() / 10f;
    }

    public void setCenter(@NonNull LatLng center) {
        fill.setCenter(center);
        stroke.setCenter(center);
    }

    public void setRadius(float radius) {
        fill.setRadius(radius);
        stroke.setRadius(radius);
    }

    public void setFillColor(int color) {
        fill.setColor(color);
    }

    public void setStrokeColor(int color) {
        stroke.setColor(color);
    }

    public void setStrokeWidth(float width) {
        stroke.setWidth(width);
    }

    @Override
    public void onUpdateOption(@NonNull GLOverlayView.Option option) {
        super.onUpdateOption(option);
        // Other option types get only the group's base handling; geodesic, z-index and alpha are
        // not reapplied here.
        if (option instanceof Option) {
            Option o = (Option) option;
            setCenter(o.center);
            setRadius(o.radius);
            setFillColor(o.fillColor);
            setStrokeColor(o.strokeColor);
            setStrokeWidth(o.strokeWidth);
        }
    }

    public static class Option extends GLOverlayView.Option {
        @NonNull
        public LatLng center = new LatLng(0, 0);
        public float radius;
        public int fillColor;
        public int strokeColor;
        public float strokeWidth;
        public boolean geodesic;
    }
}
