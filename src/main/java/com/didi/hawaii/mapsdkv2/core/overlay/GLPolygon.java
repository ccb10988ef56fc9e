/*
 * Keeps a polygon's points, colors, stroke width and a plain flag, and mirrors them to one engine
 * polygon whose display id onAdded sets. Changes to points and fill color are queued as render
 * tasks that update the engine polygon in place. Stroke color and width are only stored and reach
 * the engine when onAdded next runs.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLPrimaryShape;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;

/** A filled polygon with an outline, drawn by the engine's polygon overlay. */
public class GLPolygon extends GLPrimaryShape {
    @NonNull
    public LatLng[] points;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public boolean plainPolygon;

    public GLPolygon(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.points = option.points;
        this.fillColor = option.fillColor;
        this.strokeColor = option.strokeColor;
        this.strokeWidth = option.strokeWidth;
        this.plainPolygon = option.plainPolygon;
    }

    @Override
    public void onAdded() {
        // The z-index passed is derived from the layer and zIndex, and visibility is passed as it
        // stands when the polygon is added.
        mDisplayId = mMapCanvas.addPolygon(points, fillColor, strokeColor, strokeWidth,
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex), visible);
    }

    @Override
    public void onRemove() {
        int id = mDisplayId;
        // -2 replaces the id before removal; the saved copy is the id that gets removed.
        mDisplayId = -2;
        mMapCanvas.removeOverlay(id);
    }

    @NonNull
    public LatLng[] getPoints() {
        return points;
    }

    public void setPoints(@NonNull final LatLng[] points) {
        // The array is kept by reference, so the render task and getPoints see the caller's array,
        // including any later changes to it.
        this.points = points;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setOverlayPath(mDisplayId, points);
            }
        });
    }

    public void setFillColor(final int color) {
        this.fillColor = color;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setOverlayColor(mDisplayId, color);
            }
        });
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public static class Option extends GLOverlayView.Option {
        @NonNull
        public LatLng[] points = new LatLng[0];
        public int fillColor;
        public int strokeColor;
        public float strokeWidth;
        public boolean plainPolygon;

        public void setPlainPolygon(boolean plainPolygon) {
            this.plainPolygon = plainPolygon;
        }
    }
}
