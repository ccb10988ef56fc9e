/*
 * Adapts the public circle API to GLBorderCircle overlays kept in the map inherited from
 * OverlayDelegate. addCircle converts CircleOptions through a shared static adapter, creates the
 * GL circle, and registers the Circle and GL circle pair under the GL overlay's id. Each setter
 * resolves that id through getCircle and does nothing when the id is unknown or names another
 * overlay type. getBound derives a box from a stored circle's center and radius. getBounds instead
 * projects an arbitrary center and radius into pixel-20 space.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.adapter.option.GLCircleOptionAdapter;
import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.hawaii.mapsdkv2.common.Tranform2Piex20Utils;
import com.didi.hawaii.mapsdkv2.core.GLOverlayGroup;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLBorderCircle;
import com.didi.map.alpha.maps.internal.CircleControl;
import com.didi.map.alpha.maps.internal.ICircleDelegate;
import com.didi.map.common.utils.SystemUtil;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

import java.util.Map;

public final class CircleDelegate extends OverlayDelegate implements ICircleDelegate {
    public static final GLCircleOptionAdapter circleOptionAdapter = new GLCircleOptionAdapter();

    public CircleDelegate(@NonNull GLViewManager manager, @NonNull Map<String, Pair<?, GLOverlayView>> map) {
        super(manager, map);
    }

    /**
     * Shared lookup for the setters: returns null when no pair exists or when the stored overlay
     * is not a GLBorderCircle.
     */
    @Nullable
    public final GLBorderCircle getCircle(String id) {
        Pair pair = getOverlayPair(id);
        if (pair != null) {
            Object overlay = pair.second;
            if (overlay instanceof GLBorderCircle) {
                return (GLBorderCircle) overlay;
            }
        }
        return null;
    }

    @Override
    public RectF getPixel20Bound(String id, float f) {
        return null;
    }

    @Override
    public Circle addCircle(CircleOptions circleOptions, CircleControl control) {
        // The same adapter is used later by setOptions, so both paths convert options identically.
        GLBorderCircle glBorderCircle = new GLBorderCircle(this.viewManager, circleOptionAdapter.toCircleOption(circleOptions, this.viewManager));
        Circle circle = new Circle(circleOptions, control, glBorderCircle.getId());
        addOverlay(glBorderCircle.getId(), circle, glBorderCircle);
        return circle;
    }

    @Override
    public void circle_remove(String id) {
        super.remove(id);
    }

    @Override
    public void circle_setCenter(String id, @NonNull LatLng latLng) {
        GLBorderCircle circle = getCircle(id);
        if (circle != null) {
            circle.setCenter(latLng);
        }
    }

    @Override
    public void circle_setFillColor(String id, int color) {
        GLBorderCircle circle = getCircle(id);
        if (circle != null) {
            circle.setFillColor(color);
        }
    }

    @Override
    public void circle_setRadius(String id, double radius) {
        GLBorderCircle circle = getCircle(id);
        if (circle != null) {
            // The radius is narrowed from double to float, so any precision beyond float is lost.
            circle.setRadius((float) radius);
        }
    }

    @Override
    public void circle_setStrokeColor(String id, int color) {
        GLBorderCircle circle = getCircle(id);
        if (circle != null) {
            circle.setStrokeColor(color);
        }
    }

    @Override
    public void circle_setStrokeWidth(String id, float width) {
        GLBorderCircle circle = getCircle(id);
        if (circle != null) {
            // Width is divided by the screen density before it reaches the circle.
            circle.setStrokeWidth(width / SystemUtil.getDensity(this.viewManager.getMapContext().getAppContext()));
        }
    }

    @Override
    public void circle_setVisible(String id, boolean visible) {
        GLOverlayGroup circle = getCircle(id);
        if (circle != null) {
            circle.setVisible(visible);
        }
    }

    @Override
    public void circle_setZIndex(String id, float zIndex) {
        GLOverlayGroup circle = getCircle(id);
        if (circle != null) {
            // The z-index is truncated toward zero by the cast, for example 2.9 becomes 2.
            circle.setZIndex((int) zIndex);
        }
    }

    @Override
    public void clearCircles() {
    }

    @Override
    public Rect getBound(String id) {
        Pair pair = getOverlayPair(id);
        if (pair != null) {
            Object overlay = pair.second;
            if (overlay instanceof GLBorderCircle) {
                GLBorderCircle glBorderCircle = (GLBorderCircle) overlay;
                // The radius is added directly to the center's coordinates, so it has to be in the
                // same units as this DoublePoint space.
                DoublePoint center = TransformUtil.latLngToDoublePoint(glBorderCircle.getCenter());
                double radius = glBorderCircle.getRadius();
                // The south-west corner uses y plus radius, which means y grows toward the south
                // in this space.
                LatLng southWest = TransformUtil.doublePointToLatLng(new DoublePoint(center.x - radius, center.y + radius));
                LatLng northEast = TransformUtil.doublePointToLatLng(new DoublePoint(center.x + radius, center.y - radius));
                // Rect edges are stored in millionths of a degree.
                Rect rect = new Rect();
                rect.left = (int) (southWest.longitude * 1000000.0d);
                rect.bottom = (int) (southWest.latitude * 1000000.0d);
                rect.right = (int) (northEast.longitude * 1000000.0d);
                // Each cast truncates toward zero, for example a latitude of 39.9 becomes
                // 39900000. Any circle that is missing or of another type gives null.
                rect.top = (int) (northEast.latitude * 1000000.0d);
                return rect;
            }
        }
        return null;
    }

    @Override
    public LatLngBounds getBounds(LatLng latLng, double radius) {
        if (latLng == null) {
            return null;
        }
        // A zero radius skips projection and returns bounds that collapse to the center point.
        if (radius == 0.0d) {
            return new LatLngBounds(latLng, latLng);
        }
        // The offset comes back as longitude at index 0 and latitude at index 1. The indices are
        // therefore swapped when building the LatLng below.
        double[] offset = MathsUtils.getOffsetPoint(latLng.longitude, latLng.latitude, radius);
        DoublePoint centerPoint = Tranform2Piex20Utils.latLngToPixel20(latLng, null);
        DoublePoint offsetPoint = Tranform2Piex20Utils.latLngToPixel20(new LatLng(offset[1], offset[0]), null);
        // The Euclidean distance between the center and the offset point gives the radius in
        // pixel-20 units, whatever direction the offset lies in. For example, dx 3 and dy 4 give
        // 5.
        double sqrt = Math.sqrt(Math.pow(offsetPoint.x - centerPoint.x, 2.0d) + Math.pow(offsetPoint.y - centerPoint.y, 2.0d));
        // The bounds form a square with sides of twice that distance around the center. South-west
        // takes the larger y, matching getBound's orientation.
        LatLng southWest = Tranform2Piex20Utils.pixel20ToLatLng(new DoublePoint(centerPoint.x - sqrt, centerPoint.y + sqrt), null);
        LatLng northEast = Tranform2Piex20Utils.pixel20ToLatLng(new DoublePoint(centerPoint.x + sqrt, centerPoint.y - sqrt), null);
        LatLngBounds latLngBounds = new LatLngBounds(southWest, northEast);
        return latLngBounds;
    }

    @Override
    public void setOptions(String id, CircleOptions circleOptions) {
        GLBorderCircle circle = getCircle(id);
        if (circle != null) {
            // The whole option set is converted again and replaces the circle's current options in
            // a single call.
            circle.updateOption(circleOptionAdapter.toCircleOption(circleOptions, this.viewManager));
        }
    }
}
