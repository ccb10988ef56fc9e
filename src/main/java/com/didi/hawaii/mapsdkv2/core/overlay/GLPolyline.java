/*
 * Draws a single-color polyline on the map canvas. The constructor copies an Option's points,
 * width, color and cap. onAdded hands the points to the canvas as parallel latitude and longitude
 * arrays, with a texture made from the color. It keeps the returned line id, which onRemove and
 * onSetVisible pass back to the canvas.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.jni.DMapPrimitiveType;
import com.didi.map.outer.model.LatLng;

/** A plain polyline in one color. */
public class GLPolyline extends GLOverlayView {
    @NonNull
    public LatLng[] points;
    public float width;
    public int color;
    public int lineCap;
    /**
     * -1 until onAdded stores the canvas id; onRemove sets -2, so the field never holds the id of
     * a line that was removed.
     */
    public long lineId = -1L;

    public GLPolyline(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.points = option.points;
        this.width = option.width;
        this.color = option.color;
        this.lineCap = option.lineCap;
    }

    @Override
    public void onAdded() {
        // With an empty points array, len is 0 and two empty arrays still go to addLine.
        int len = points.length;
        double[] lat = new double[len];
        double[] lng = new double[len];
        for (int i = 0; i < len; i++) {
            lat[i] = points[i].latitude;
            lng[i] = points[i].longitude;
        }
        // The canvas takes the texture by name together with the name's length.
        String texture = Texture.fromColor(color).getName();
        // The z-index passed is derived from both the overlay's layer and its own zIndex, so lines
        // in different layers stack by layer first.
        lineId = mMapCanvas.addLine(lat, lng, len, false, texture, texture.length(),
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex), alpha, visible, width,
                DMapPrimitiveType.DMapPrimitiveType_Line, 0f);
    }

    @Override
    public void onRemove() {
        long id = lineId;
        // The id is read before lineId is overwritten, so removeLine gets the id of the line that
        // was added.
        lineId = -2L;
        mMapCanvas.removeLine(id);
    }

    @Override
    public void onSetVisible(boolean visible) {
        mMapCanvas.setLineVisible(lineId, visible);
    }

    public static class Option extends GLOverlayView.Option {
        @NonNull
        public LatLng[] points = new LatLng[0];
        public float width;
        public int color;
        public int lineCap;

        public void setPoints(@NonNull LatLng[] points) {
            this.points = points;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setLineCap(int lineCap) {
            this.lineCap = lineCap;
        }
    }
}
