/*
 * Draws and maintains one straight two-point arrowed line on a map between a start and an end
 * coordinate. setPoints stores both ends and draws. drawRoute adds the line on first use and
 * afterwards only replaces its points, so the field holds at most one line. updateStartPoint
 * redraws only when the start moves more than 5 screen pixels, and hide or removeLine take the
 * line off the map and drop it, so the next draw creates a new one.
 */
package com.sdk.address.address.confirm.departure;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.sdk.map.common.base.util.ZIndexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 步行路线绘制类。
 *
 */

public class WalkRoute {

    public MapView mapView;
    public LatLng startPoint;
    public LatLng endPoint;

    public boolean routeVisible;
    public Line line;

    public WalkRoute(@NonNull MapView mapView, String route) {
        this.routeVisible = true;
        this.mapView = mapView;
    }

    public void setPoints(LatLng start, LatLng end) {
        this.startPoint = start;
        this.endPoint = end;
        drawRoute(endPoint);
    }

    public void hide() {
        routeVisible = false;
        if (line != null) {
            removeLine();
            line = null;
        }
    }

    /**
     * startPoint must be set first, since it becomes the first point of the line. The line is 20
     * wide with a border of 5 and an arrow. Later calls reuse the existing line and only swap its
     * two points.
     */
    public final void drawRoute(LatLng endLatLng) {
        routeVisible = true;
        if (line == null) {
            LineOptions lineOptions = new LineOptions();
            lineOptions.lineType(2);
            List<LatLng> points = new ArrayList<>(2);
            points.add(startPoint);
            points.add(endLatLng);
            lineOptions.setPoints(points);
            lineOptions.setZIndex(ZIndexUtil.getZIndex(8));
            lineOptions.setJoinType(1);
            lineOptions.setArrow(true);
            lineOptions.width(20.0);
            lineOptions.setBorderWidth(5);
            line = mapView.getMap().addLine(lineOptions);
        } else {
            List<LatLng> points = new ArrayList<>(2);
            points.add(startPoint);
            points.add(endLatLng);
            line.setPoints(points);
        }
    }

    /**
     * Returns a one-element list while a line exists, and null rather than an empty list
     * otherwise, so callers must check for null.
     */
    public List<IMapElement> getElements() {
        if (line != null) {
            return Arrays.asList((IMapElement) line);
        }
        return null;
    }

    public void onStart() {
    }

    public void removeLine() {
        removeLineFromMap();
        line = null;
    }

    /**
     * Marks the route hidden and removes the map element but keeps the field; removeLine clears
     * the field afterwards.
     */
    public final void removeLineFromMap() {
        if (line != null) {
            routeVisible = false;
            mapView.getMap().removeElement(line);
        }
    }

    public void onStop() {
    }

    /**
     * Compares the old and new start in screen pixels through the current map projection, and does
     * nothing while no line is drawn.
     */
    public void updateStartPoint(LatLng start) {
        if (line != null && mapView != null && mapView.getMap() != null
                && mapView.getMap().getProjection() != null) {
            PointF startPointLast = mapView.getMap().getProjection().toScreenLocation(startPoint);
            PointF startPointNew = mapView.getMap().getProjection().toScreenLocation(start);
            // Example: a move from (100,100) to (103,104) measures exactly 5 pixels, which is not
            // above the threshold, so startPoint keeps its old value. A move from (100,100) to
            // (106,100) measures 6 pixels and redraws.
            double dis = Math.sqrt((double) (startPointLast.x - startPointNew.x) * (startPointLast.x - startPointNew.x) + (double) (startPointLast.y - startPointNew.y) * (startPointLast.y - startPointNew.y));
            double DISTANCETHRESHOLD = 5.0d;
            if (dis > DISTANCETHRESHOLD) {
                this.startPoint = start;
                drawRoute(endPoint);
            }
        }
    }
}
