/*
 * Static, stateless mapping between the common map facade's models, listeners and callbacks and
 * the engine's ones in the map and navigation packages. Each method builds new objects from the
 * fields it reads, and a null main argument returns null, so callers must check results. Bigger
 * conversions are built on the small ones: the coordinate helpers feed bounds, regions, camera
 * updates, shapes, markers and collision options, and toGeoPoint serves the arrival event. The
 * listener and callback wrappers keep the facade object and forward each engine call to it,
 * converting engine models on the way.
 */
package com.didi.common.map.adapter.didiadapter.converter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.MarkerDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapTileOverlayOptions;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.GeoPoint;
import com.didi.common.map.model.HeatDataNode;
import com.didi.common.map.model.HeatOverlayOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MapAnnotation;
import com.didi.common.map.model.MapTrafficIcon;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerInfoWindowOptions;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.MaskLayerOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionInfoWindowOptionDelegate;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.map.core.element.MapExtendIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.core.SurfaceChangeListener;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.CollisionInfoWindowOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the facade's model classes and the engine's.
 */
public final class Converter {
    private Converter() {
    }

    // ---- coordinates ----

    public static com.didi.map.outer.model.LatLng toDidiLatLng(LatLng latLng) {
        // Latitude and longitude are copied unchanged; no coordinate shift happens here.
        return latLng == null ? null : new com.didi.map.outer.model.LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng toCommonLatLng(com.didi.map.outer.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Null entries are dropped, so the result can be shorter than the input. For example, [A,
     * null, B] gives two engine points.
     */
    public static List<com.didi.map.outer.model.LatLng> toDidiLatLngList(List<LatLng> points) {
        if (points == null) {
            return null;
        }
        List<com.didi.map.outer.model.LatLng> list = new ArrayList<>(points.size());
        for (LatLng point : points) {
            if (point != null) {
                list.add(toDidiLatLng(point));
            }
        }
        return list;
    }

    /**
     * Unlike toDidiLatLngList, null entries are kept as null elements, so the output always has
     * the input's size.
     */
    public static List<LatLng> toCommonLatLngs(List<com.didi.map.outer.model.LatLng> points) {
        if (points == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<>(points.size());
        for (com.didi.map.outer.model.LatLng p : points) {
            list.add(toCommonLatLng(p));
        }
        return list;
    }

    /**
     * Each corner is converted on its own, so a null corner stays null inside the new bounds.
     */
    public static com.didi.map.outer.model.LatLngBounds toDidiLatLngBounds(LatLngBounds bounds) {
        return bounds == null ? null
                : new com.didi.map.outer.model.LatLngBounds(toDidiLatLng(bounds.southwest), toDidiLatLng(bounds.northeast));
    }

    public static Point toDidiPoint(PointF point) {
        // Math.round rounds halves up. For example, (2.5, -1.5) becomes (3, -1).
        return point == null ? null : new Point(Math.round(point.x), Math.round(point.y));
    }

    public static PointF fromDidiPoint(Point point) {
        // Each int is widened to float.
        return point == null ? null : new PointF(point.x, point.y);
    }

    /**
     * region.latLngBounds is read without a check, so a non-null region must carry bounds. The
     * bounds are rebuilt from the converted corners.
     */
    public static VisibleRegion fromDidiVisibleRegion(com.didi.map.outer.model.VisibleRegion region) {
        if (region == null) {
            return null;
        }
        return new VisibleRegion(toCommonLatLng(region.nearLeft), toCommonLatLng(region.nearRight),
                toCommonLatLng(region.farLeft), toCommonLatLng(region.farRight),
                new LatLngBounds(toCommonLatLng(region.latLngBounds.southwest), toCommonLatLng(region.latLngBounds.northeast)));
    }

    public static GeoPoint convertFromDidiGeoPoint(com.didi.map.core.point.GeoPoint point) {
        // The E6 integers are copied as they are, with no rounding or scaling.
        return point == null ? null : new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
    }

    /** The navigation engine's arrival event in the common model; points go to E6 geo points. */
    public static com.didi.common.navigation.data.NavArrivedEventBackInfo convertArrivedEventInfo(
            com.didi.navi.core.model.NavArrivedEventBackInfo info) {
        if (info == null) {
            return null;
        }
        com.didi.common.navigation.data.NavArrivedEventBackInfo out = new com.didi.common.navigation.data.NavArrivedEventBackInfo();
        out.setCallBackType(info.getCallBackType());
        out.setDestNo(info.getDestNo());
        out.setRouteId(info.getRouteId());
        // Each point goes through toGeoPoint, so a missing point stays null in the result.
        out.setDestPoint(toGeoPoint(info.getDestPoint()));
        out.setMatchedPoint(toGeoPoint(info.getMatchedPoint()));
        out.setOriginalPoint(toGeoPoint(info.getOriginalPoint()));
        return out;
    }

    /** The navigation engine's speed in the common model: its speed is the GPS speed. */
    public static com.didi.common.navigation.data.NavSpeedInfo convertSpeedInfo(com.didi.navi.core.model.NavSpeedInfo info) {
        if (info == null) {
            return null;
        }
        com.didi.common.navigation.data.NavSpeedInfo out = new com.didi.common.navigation.data.NavSpeedInfo();
        // Only the engine's speed field is read; nothing else on the speed info is copied.
        out.setGpsSpeed(info.speed);
        return out;
    }

    /** The navigation engine's traffic of a route in the common model, segment by segment. */
    public static com.didi.common.navigation.data.NavigationTrafficResult convertTrafficResult(
            com.didi.navi.outer.navigation.NavigationTrafficResult result) {
        if (result == null) {
            return null;
        }
        com.didi.common.navigation.data.NavigationTrafficResult out = new com.didi.common.navigation.data.NavigationTrafficResult();
        out.routeId = result.routeId;
        // result.navigationTraffics is iterated without a null check. Segments keep their order
        // and are appended to the new result's own list.
        for (com.didi.navi.outer.navigation.NavigationTrafficResult.NavigationTraffic traffic : result.navigationTraffics) {
            com.didi.common.navigation.data.NavigationTrafficResult.NavigationTraffic segment =
                    new com.didi.common.navigation.data.NavigationTrafficResult.NavigationTraffic();
            segment.color = traffic.color;
            segment.status = traffic.status;
            // Index and offset pairs are copied as they are, so they keep pointing into the same
            // route shape.
            segment.startCoorIndex = traffic.startCoorIndex;
            segment.startShapeOffset = traffic.startShapeOffset;
            segment.endCoorIndex = traffic.endCoorIndex;
            segment.endShapeOffset = traffic.endShapeOffset;
            out.navigationTraffics.add(segment);
        }
        return out;
    }

    private static GeoPoint toGeoPoint(com.didi.map.outer.model.LatLng latLng) {
        // Degrees are scaled by one million and rounded to the nearest integer, then the long from
        // Math.round is narrowed to int. For example, 39.9042 becomes 39904200.
        return latLng == null ? null : new GeoPoint((int) Math.round(latLng.latitude * 1E6), (int) Math.round(latLng.longitude * 1E6));
    }

    // ---- camera ----

    public static CameraPosition toCommonCameraPosition(com.didi.map.outer.model.CameraPosition position) {
        // The target is converted; zoom, tilt and bearing are passed through.
        return position == null ? null
                : new CameraPosition(toCommonLatLng(position.target), position.zoom, position.tilt, position.bearing);
    }

    public static com.didi.map.outer.model.CameraPosition toDidiCameraPosition(CameraPosition position) {
        // The facade's zoom is narrowed to float for the engine.
        return position == null ? null
                : new com.didi.map.outer.model.CameraPosition(toDidiLatLng(position.target), (float) position.zoom, position.tilt, position.bearing);
    }

    public static com.didi.map.outer.map.CameraUpdate toDidiCameraUpdate(CameraUpdate update) {
        // A missing update or type gives null, and so does any type not handled below through the
        // default branch, so callers must be ready for null.
        if (update == null || update.type == null) {
            return null;
        }
        switch (update.type) {
            // The zoom goes with the move only when it is above 0. For example, zoom 15 moves and
            // zooms in one step, while 0 moves the centre only.
            case NEW_LAT_LNG:
                // A zoom set on a centre move goes with it.
                return update.zoom > 0
                        ? CameraUpdateFactory.newLatLngZoom(toDidiLatLng(update.latLng), (float) update.zoom)
                        : CameraUpdateFactory.newLatLng(toDidiLatLng(update.latLng));
            case NEW_LAT_LNG_ZOOM:
                return CameraUpdateFactory.newLatLngZoom(toDidiLatLng(update.latLng), (float) update.zoom);
            case ZOOM_TO:
                // An absolute zoom level, unlike ZOOM_BY below, which changes the zoom by
                // update.amount.
                return CameraUpdateFactory.zoomTo((float) update.zoom);
            case ZOOM_IN:
                return CameraUpdateFactory.zoomIn();
            case ZOOM_OUT:
                return CameraUpdateFactory.zoomOut();
            case ZOOM_BY:
                return CameraUpdateFactory.zoomBy(update.amount);
            case SCROLL_BY:
                // Scrolls by screen pixels, not by coordinates.
                return CameraUpdateFactory.scrollByPixels(update.xPixel, update.yPixel);
            case ROTATE_TO: {
                com.didi.map.outer.model.CameraPosition now = null;
                return CameraUpdateFactory.newCameraPositionTilted(now, update.bearing, update.tilt);
            }
            case NEW_CAMERA_POSITION:
                return CameraUpdateFactory.newCameraPositionBasic(toDidiCameraPosition(update.cameraPosition));
            case NEW_LAT_LNG_BOUNDS:
                // One padding value applies to all four sides; the RECT case below gives left,
                // top, right and bottom separately, in that order.
                return CameraUpdateFactory.newLatLngBoundsPadding(toDidiLatLngBounds(update.bounds), update.padding);
            case NEW_LAT_LNG_BOUNDS_RECT:
                return CameraUpdateFactory.newLatLngBoundsRect(toDidiLatLngBounds(update.bounds),
                        update.paddingLeft, update.paddingTop, update.paddingRight, update.paddingBottom);
            default:
                return null;
        }
    }

    /**
     * Each call returns a new wrapper, so two conversions of the same callback are different
     * objects.
     */
    public static DidiMap.CancelableCallback toDidiCancelableCallback(final Map.CancelableCallback callback) {
        if (callback == null) {
            return null;
        }
        return new DidiMap.CancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }

    /**
     * An element passes only when it is a Marker backed by a MarkerDelegate whose engine object is
     * an engine map element. Anything else is left out without notice, so the list can be shorter
     * than the input or empty.
     */
    public static List<com.didi.map.outer.model.IMapElement> toDidiMapElements(List<IMapElement> elements) {
        if (elements == null) {
            return null;
        }
        List<com.didi.map.outer.model.IMapElement> list = new ArrayList<>();
        for (IMapElement element : elements) {
            if (element instanceof Marker && ((Marker) element).delegate instanceof MarkerDelegate) {
                Object engineMarker = ((MarkerDelegate) ((Marker) element).delegate).getMarker();
                if (engineMarker instanceof com.didi.map.outer.model.IMapElement) {
                    list.add((com.didi.map.outer.model.IMapElement) engineMarker);
                }
            }
        }
        return list;
    }

    // ---- markers ----

    public static com.didi.map.outer.model.BitmapDescriptor toDidiBitmapDescriptor(BitmapDescriptor descriptor) {
        // Only the bitmap is carried over; a new engine descriptor is built from
        // descriptor.getBitmap() on each call.
        return descriptor == null ? null : BitmapDescriptorFactory.fromBitmap(descriptor.getBitmap());
    }

    /**
     * An engine marker's options in the common model (the inverse of toDidiMarkerOptions); the
     * context loads an icon given as a resource.
     */
    public static MarkerOptions toCommonMarkerOptions(com.didi.map.outer.model.MarkerOptions options, Context context) {
        if (options == null) {
            return null;
        }
        MarkerOptions out = new MarkerOptions();
        out.setPosition(toCommonLatLng(options.getPosition()));
        // The icon is converted only when set, and the context is what turns the engine descriptor
        // back into a bitmap.
        if (options.getIcon() != null) {
            out.setIcon(new BitmapDescriptor(options.getIcon().getBitmap(context)));
        }
        out.setAnchor(options.getAnchorU(), options.getAnchorV());
        out.setZIndex(options.getZIndex());
        out.setVisible(options.isVisible());
        out.setRotation(options.getRotation());
        out.setAlpha(options.getAlpha());
        out.setFlat(options.isFlat());
        out.setTitle(options.getTitle());
        out.setSnippet(options.getSnippet());
        return out;
    }

    /**
     * The z-index and clickability come from the element-level getters. Draggability, info window
     * state and the pixel offset are also copied, and are not read back by toCommonMarkerOptions.
     */
    public static com.didi.map.outer.model.MarkerOptions toDidiMarkerOptions(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        com.didi.map.outer.model.MarkerOptions o = new com.didi.map.outer.model.MarkerOptions(toDidiLatLng(options.getPosition()))
                .icon(toDidiBitmapDescriptor(options.getIcon()))
                .anchor(options.getAnchorU(), options.getAnchorV())
                .zIndex(options.getElementZIndex())
                .visible(options.isVisible())
                .clickable(options.isElementClickable())
                .draggable(options.isDraggable())
                .flat(options.isFlat())
                .infoWindowEnable(options.isInfoWindowEnabled())
                .rotation(options.getRotation())
                .alpha(options.getAlpha())
                .title(options.getTitle())
                .snippet(options.getSnippet())
                .offset(options.getOffsetX(), options.getOffsetY());
        return o;
    }

    public static Object toDidiInfoWindowOptions(MarkerInfoWindowOptions options) {
        return options;
    }

    public static Object toDidiInfoWindowPosition(Map.InfoWindowAdapter.Position position) {
        // The engine receives the enum constant's name as a String, not the constant itself.
        return position == null ? null : position.name();
    }

    /**
     * Only the duration and interpolator carry over; other settings of the facade animation are
     * not read.
     */
    public static com.didi.map.outer.model.animation.Animation toDidiAnimation(Animation animation) {
        if (animation == null) {
            return null;
        }
        com.didi.map.outer.model.animation.Animation a = new com.didi.map.outer.model.animation.Animation();
        a.setDuration(animation.getDuration());
        a.setInterpolator(animation.getInterpolator());
        return a;
    }

    // ---- shapes ----

    public static com.didi.map.outer.model.CircleOptions toDidiCircleOptions(CircleOptions options) {
        if (options == null) {
            return null;
        }
        // The z-index is read from the public field, while visibility and clickability come from
        // the element getters.
        return new com.didi.map.outer.model.CircleOptions()
                .setCenter(toDidiLatLng(options.getCenter()))
                .setRadius(options.getRadius())
                .setFillColor(options.getFillColor())
                .setStrokeColor(options.getStrokeColor())
                .setStrokeWidth(options.getStrokeWidth())
                .setZIndex(options.zIndex)
                .setVisible(options.isElementVisible())
                .setClickable(options.isElementClickable());
    }

    public static com.didi.map.outer.model.PolylineOptions toDidiPolylineOptions(LineOptions options, Context context) {
        if (options == null) {
            return null;
        }
        // The points go through toDidiLatLngList, so null points are dropped, and the width is
        // narrowed to float.
        com.didi.map.outer.model.PolylineOptions o = new com.didi.map.outer.model.PolylineOptions()
                .addAll(toDidiLatLngList(options.getPoints()))
                .width((float) options.getWidth())
                .color(options.getLineColor())
                .zIndex(options.getElementZIndex())
                .visible(options.isVisible())
                .clickable(options.isClickable());
        // The infos become two parallel arrays. For example, infos (color 2, point 0) and (color
        // 5, point 10) give colors [2, 5] and indexes [0, 10]. Without infos, only the single line
        // colour applies.
        LineOptions.MultiColorLineInfo[] infos = options.getMultiColorInfos();
        if (infos != null) {
            int[] colors = new int[infos.length];
            int[] indexes = new int[infos.length];
            for (int i = 0; i < infos.length; i++) {
                colors[i] = infos[i].colorIndex;
                indexes[i] = infos[i].pointIndex;
            }
            o.colors(colors, indexes);
        }
        return o;
    }

    public static com.didi.map.outer.model.PolygonOptions toDidiPolygonOptions(PolygonOptions options) {
        if (options == null) {
            return null;
        }
        return new com.didi.map.outer.model.PolygonOptions()
                .addAll(toDidiLatLngList(options.getPoints()))
                .strokeWidth(options.strokeWidth)
                .strokeColor(options.strokeColor)
                .fillColor(options.fillColor)
                .zIndex(options.getElementZIndex())
                .visible(options.isElementVisible())
                .clickable(options.clickable);
    }

    public static com.didi.map.outer.model.BezierCurveOption toDidiBezierCurveOption(BezierCurveOption options) {
        if (options == null) {
            return null;
        }
        LatLng control = options.controlPoint;
        // An explicit control point wins. Curvature is used only when it is non-zero and both end
        // points are set; otherwise control stays null.
        if (control == null && options.curvature != 0 && options.startPoint != null && options.endPoint != null) {
            // The midpoint moved sideways (to the left of start -> end) by curvature times the length.
            double dLat = options.endPoint.latitude - options.startPoint.latitude;
            double dLng = options.endPoint.longitude - options.startPoint.longitude;
            // For example, start (0, 0), end (0, 2) and curvature 0.5 give dLat 0 and dLng 2. The
            // midpoint is (0, 1), so the control point is (0 + 2 × 0.5, 1 − 0 × 0.5) = (1, 1).
            control = new LatLng((options.startPoint.latitude + options.endPoint.latitude) / 2 + dLng * options.curvature,
                    (options.startPoint.longitude + options.endPoint.longitude) / 2 - dLat * options.curvature);
        }
        com.didi.map.outer.model.BezierCurveOption o = new com.didi.map.outer.model.BezierCurveOption(
                toDidiLatLng(options.startPoint), toDidiLatLng(options.endPoint), toDidiLatLng(control));
        // A smoothness of zero or less is replaced by 1.
        o.smoothness = options.smoothness <= 0 ? 1f : options.smoothness;
        o.color = options.color;
        o.width = options.width;
        o.zIndex = options.getElementZIndex();
        o.visible = options.isElementVisible();
        return o;
    }

    public static com.didi.map.outer.model.MaskLayerOptions toDidiMaskLayerOptions(MaskLayerOptions options) {
        if (options == null) {
            return null;
        }
        // Only the z-index, visibility and clickability are set on the mask.
        com.didi.map.outer.model.MaskLayerOptions o = new com.didi.map.outer.model.MaskLayerOptions();
        o.zIndex = options.getElementZIndex();
        o.visible = options.isElementVisible();
        o.clickable = options.isElementClickable();
        return o;
    }

    public static com.didi.map.outer.model.BitmapTileOverlayOption toDidiBitmapTileOverlayOption(BitmapTileOverlayOptions options) {
        // A missing tile provider also gives null, because the engine option needs the bitmap when
        // it is built.
        if (options == null || options.getTileProvider() == null) {
            return null;
        }
        // The provider's bitmap is fetched once, at conversion time.
        com.didi.map.outer.model.BitmapTileOverlayOption o = new com.didi.map.outer.model.BitmapTileOverlayOption(
                options.getTileProvider().getBitmap(), toDidiLatLngBounds(options.getBounds()));
        o.zIndex = options.getZIndex();
        return o;
    }

    public static List<com.didi.map.outer.model.HeatDataNode> convertToDidiHeatDataNodes(List<HeatDataNode> nodes) {
        if (nodes == null) {
            return null;
        }
        List<com.didi.map.outer.model.HeatDataNode> list = new ArrayList<>(nodes.size());
        for (HeatDataNode node : nodes) {
            // Null nodes are skipped; each remaining node keeps its value and has its position
            // converted.
            if (node != null) {
                list.add(new com.didi.map.outer.model.HeatDataNode(toDidiLatLng(node.latLng), node.value));
            }
        }
        return list;
    }

    public static com.didi.map.outer.model.HeatOverlayOptions toDidiHeatOverlayOptions(HeatOverlayOptions options) {
        if (options == null) {
            return null;
        }
        com.didi.map.outer.model.HeatOverlayOptions o = new com.didi.map.outer.model.HeatOverlayOptions();
        o.setData(convertToDidiHeatDataNodes(options.getDataNodes()));
        // The facade's maximum zoom becomes the engine's zoom level.
        o.setZoomLevel(options.getMaxZoom());
        return o;
    }

    // ---- collision ----

    public static List<com.didi.map.outer.model.AnchorBitmapDescriptor> toDidiAnchorBitmaps(List<AnchorBitmapDescriptor> descriptors) {
        if (descriptors == null) {
            return null;
        }
        List<com.didi.map.outer.model.AnchorBitmapDescriptor> list = new ArrayList<>(descriptors.size());
        for (AnchorBitmapDescriptor d : descriptors) {
            // Null descriptors are skipped; each remaining bitmap is converted and keeps its
            // anchor.
            if (d != null) {
                list.add(new com.didi.map.outer.model.AnchorBitmapDescriptor(toDidiBitmapDescriptor(d.bitmapDescriptor), d.anchorX, d.anchorY));
            }
        }
        return list;
    }

    public static com.didi.map.outer.model.CollisionMarkerOption toDidiCollisionMarkerOption(CollisionMarkerOption option) {
        if (option == null) {
            return null;
        }
        com.didi.map.outer.model.CollisionMarkerOption o = new com.didi.map.outer.model.CollisionMarkerOption(toDidiLatLng(option.position))
                .setType(option.type)
                .zIndex(option.zIndex)
                .visible(option.visible)
                .clickable(option.clickable);
        // The icons are added in list order. A null icon list adds none and leaves the marker
        // without anchor bitmaps.
        List<com.didi.map.outer.model.AnchorBitmapDescriptor> icons = toDidiAnchorBitmaps(option.icons);
        if (icons != null) {
            for (com.didi.map.outer.model.AnchorBitmapDescriptor icon : icons) {
                o.addAnchorBitmap(icon);
            }
        }
        return o;
    }

    public static com.didi.map.outer.model.CollisionGroupOption toDidiCollisionGroupOption(CollisionGroupOption option) {
        return option == null ? null : new com.didi.map.outer.model.CollisionGroupOption();
    }

    public static CollisionInfoWindowOption toDidiCollisionInfoWindowOption(CollisionInfoWindowOptionDelegate delegate) {
        if (delegate == null) {
            return null;
        }
        CollisionInfoWindowOption option = new CollisionInfoWindowOption();
        for (CollisionInfoWindowOptionDelegate.Gravity gravity : delegate.getGravities()) {
            // Each gravity is matched by constant name through Enum.valueOf, which throws
            // IllegalArgumentException for a name the engine's Gravity lacks. The order of the
            // gravities is kept.
            option.addViewGravity(CollisionInfoWindowOption.Gravity.valueOf(gravity.name()));
        }
        return option;
    }

    // ---- listeners ----

    public static OnMapElementClickListener toDidiMapElementClickListener(final Map.OnMapElementClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new OnMapElementClickListener() {
            @Override
            public void onTrafficIconClick(com.didi.map.core.element.MapTrafficIcon icon) {
                // Only the event id, kind and position come from the engine icon; the other
                // constructor arguments are fixed values.
                listener.onTrafficIconClick(icon == null ? null
                        : new MapTrafficIcon(icon.eventId, 0, icon.kind, false, toCommonLatLng(icon.position), 0));
            }

            @Override
            public void onExtendIconClick(MapExtendIcon icon) {
                // A null icon is dropped. Otherwise its id goes to the same onElementClick used
                // for label names below.
                if (icon != null) {
                    listener.onElementClick(icon.getId());
                }
            }

            @Override
            public void onLabelClick(String labelName) {
                listener.onElementClick(labelName);
            }

            @Override
            public void onAnnotationClick(com.didi.map.core.element.MapAnnotation annotation) {
                // The engine's annotation id is turned into a String for the facade model.
                listener.onAnnotationClick(annotation == null ? null
                        : new MapAnnotation(annotation.text, toCommonLatLng(annotation.position), String.valueOf(annotation.annotationId)));
            }
        };
    }

    public static DidiMap.OnParkingMapLoadListener toDidiParkingMapLoadListener(final Map.OnParkingMapLoadListener listener) {
        if (listener == null) {
            return null;
        }
        return new DidiMap.OnParkingMapLoadListener() {
            @Override
            public void onParkingMapLoad(boolean success, com.didi.map.outer.model.LatLngBounds parkingBounds) {
                // A null parking area is passed on as null, together with the success flag.
                listener.onParkingMapLoad(success, parkingBounds == null ? null
                        : new LatLngBounds(toCommonLatLng(parkingBounds.southwest), toCommonLatLng(parkingBounds.northeast)));
            }
        };
    }

    public static SurfaceChangeListener toDidiSurfaceChangeListener(final Map.SurfaceChangeListener listener) {
        if (listener == null) {
            return null;
        }
        // Forwards each surface change to the facade listener with no arguments to convert.
        return new SurfaceChangeListener() {
            @Override
            public void onSurfaceChange() {
                listener.onSurfaceChange();
            }
        };
    }
}
