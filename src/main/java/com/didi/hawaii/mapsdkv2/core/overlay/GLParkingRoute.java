/*
 * Draws a parking route as a single native line through mMapCanvas. onAdded splits linePoints into
 * parallel latitude and longitude arrays and creates the line, storing the handle in nativeId.
 * Most route features inherited from GLRoute are empty here. Point updates all reach the
 * four-argument updatePoints, which replaces linePoints and rebuilds the coordinate arrays inside
 * a RenderTask. setZIndex and onSetVisible call the canvas directly instead of going through
 * set(...).
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.RouteName;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.jni.DMapPrimitiveType;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;

/**
 * Desc: GLRoute implementation
 */
public class GLParkingRoute extends GLRoute {

    /**
     * Native handle of this line; -1 before it is added, -2 once removed.
     */
    public long nativeId = -1L;

    public GLParkingRoute(@NonNull GLViewManager glViewManager, @NonNull Option option) {
        super(glViewManager, option);
        // Instance initializers run right after super(...), so this assignment replaces the 0
        // given in the field declaration below.
        lineOffset = option.lineOffset;
    }

    public float lineOffset = 0;

    @Override
    public void onAdded() {
        // linePoints must be non-null; an empty array creates a line with zero points.
        final int len = linePoints.length;
        final double[] latArr = new double[len];
        final double[] lngArr = new double[len];

        for (int i = 0; i < len; i++) {
            LatLng point = linePoints[i];
            latArr[i] = point.latitude;
            lngArr[i] = point.longitude;
        }

        // The texture name is passed along with its length, so lineTexture must be non-null when
        // the line is added.
        nativeId = mMapCanvas.addLine(latArr, lngArr, len, true,
                lineTexture.getName(), lineTexture.getName().length(), GLOverlayView.calculateTrueZIndex(mLayer, zIndex), alpha, visible, lineWidth,
                DMapPrimitiveType.DMapPrimitiveType_Line, lineOffset);
    }

    // The route features below are not supported by parking routes and do nothing.
    @Override
    public void setHighlightIndex(int index) {

    }

    @Override
    public void setStyle(int index) {

    }

    @Override
    public void setArrow(int index, double lineOffset, int startx, int starty, int swidth, int sheight, int width) {

    }

    @Override
    public void setArrowParams(int index, int scroll_length_line_rate, float arrow_interval, int start_pos, float arrow_countt) {

    }

    @Override
    public void clearArrows() {

    }

    @Override
    public void showArrows() {

    }

    @Override
    public void setSegmentVisible(int index, boolean clear) {

    }

    @Override
    public LatLng getPointAt(int index, int geoX, LatLng geoY) {
        // Always returns (0, 0), whatever index or coordinates are given.
        return new LatLng(0, 0);
    }

    @Override
    public void disableHighlight(boolean clear) {

    }

    @Override
    public void setArrowEnabled(boolean enableArrow) {

    }

    @Override
    public void setArrowDistance(float dis) {

    }


    @Override
    public void updatePointAt(int index, int geoX, LatLng geoY) {

    }

    /**
     * Re-applies the given data to the current points.
     */
    @Override
    public void updateSegments(@NonNull int[] ing, @NonNull int[] data) {
        // Keeps the current points and passes them through updatePoints, which uses the current
        // texture.
        updatePoints(linePoints, ing, data);

    }

    @Override
    public void setArrowScale(float dataX, boolean dataY) {

    }

    @Override
    public void removeHighlight(boolean clear) {

    }

    @Override
    public void setBorderWidth(float index) {

    }


    /**
     * Updates the points using the current texture.
     */
    @Override
    public void updatePoints(@NonNull LatLng[] points, @NonNull int[] ing, @NonNull int[] data) {
        // Fills in lineTexture so that every point update ends in the four-argument overload.
        updatePoints(points, ing, data, lineTexture);

    }

    @Override
    public void setArrowWidth(float width) {

    }

    @Override
    public void setArrowTexture(Texture texture) {

    }

    @Override
    public void setRouteNames(@NonNull RouteName[] name, long meta_label) {

    }

    @Override
    public void removeRouteNames(long meta_label) {

    }

    @Override
    public void setTrafficEnabled(boolean isTra) {

    }

    @Override
    public void onRemove() {

        // As in the marker, nativeId becomes -2 before the native line is freed.
        final long tmpId = nativeId;
        nativeId = -2L;
        // free resource
        mMapCanvas.removeLine(tmpId);
    }


    //----------------------------------------GLRoute override method below--------------------------------------

    @Override
    public void onSetVisible(final boolean visible) {
        mMapCanvas.setLineVisible(nativeId, visible);
    }

    /**
     * Alpha changes are not forwarded to the native line.
     */
    @Override
    public void onSetAlpha(final float alpha) {

    }


    @Override
    public void setTexture(final Texture texture) {
        // The task reads the texture parameter, not the field, so it uses this call's texture even
        // if the field changes before the task runs.
        this.lineTexture = texture;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setLineTexture(nativeId, texture.getName(), texture.getName().length(), lineWidth);
            }
        });
    }


    @Override
    @MainThread
    public void setZIndex(int zIndex) {
        if (this.zIndex == zIndex) {
            return;
        }
        this.zIndex = zIndex;
        int tmpZIndex = GLOverlayView.calculateTrueZIndex(mLayer, zIndex);
        // The change is applied on the calling thread, without a RenderTask.
        mMapCanvas.setLineZIndex(nativeId, tmpZIndex);
    }

    @Override
    public void setWidth(final float width) {
        if (this.lineWidth == width) {
            return;
        }
        this.lineWidth = width;
        set(new RenderTask() {
            @Override
            public void run() {
                // Width changes reuse setLineTexture, resending the current texture name together
                // with the new width.
                mMapCanvas.setLineTexture(nativeId, lineTexture.getName(), lineTexture.getName().length(), width);
            }
        });
    }

    @Override
    public void updatePoints(@NonNull final LatLng[] points, @NonNull int[] data, @NonNull int[] size, Texture texture) {
        // linePoints is replaced at call time, while the coordinate arrays are only built when the
        // task runs.
        this.linePoints = points;
        set(new RenderTask() {
            @Override
            public void run() {

                final int npoints = points.length;
                final double[] latArr = new double[npoints];
                final double[] lngArr = new double[npoints];
                for (int i = 0; i < npoints; i++) {
                    LatLng point = points[i];
                    latArr[i] = point.latitude;
                    lngArr[i] = point.longitude;
                }
                mMapCanvas.updateLine(nativeId, latArr, lngArr, npoints, lineWidth, texture.getName(), texture.getName().length(),
                        GLOverlayView.calculateTrueZIndex(mLayer, zIndex), alpha, visible, DMapPrimitiveType.DMapPrimitiveType_Line);
            }
        });
    }
}
