/*
 * Declares what a map offers for polygons. addPolygon creates a polygon together with the
 * PolygonControl it calls back through. The calls that take a string id change or measure one
 * polygon: points, style, geodesic flag, drawing below the route, options and bounds.
 * clearPolygons acts on all polygons.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;

import java.util.List;

/**
 * The map side of polygons: adds them and changes them by polygon id.
 */
public interface IPolygonDelegate {
    Polygon addPolygon(PolygonOptions options, PolygonControl control);

    void polygon_remove(String id);

    void polygon_setFillColor(String id, int color);

    void polygon_setGeodesic(String id, boolean geodesic);

    void polygon_setPoints(String id, List<LatLng> points);

    void polygon_setStrokeColor(String id, int color);

    void polygon_setStrokeWidth(String id, float width);

    void polygon_setVisible(String id, boolean visible);

    void polygon_setZIndex(String id, float zIndex);

    void setBellowRoute(String id, boolean bellowRoute);

    void setOptions(String id, PolygonOptions options);

    void clearPolygons();

    Rect getBound(String id);

    RectF getPixel20Bound(String id, float zoomLevel);
}
