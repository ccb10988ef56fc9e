/*
 * Keeps a route line's state and draws it as one textured line on the map canvas. onAdded and
 * onRemove add and remove that line by the same id scheme as a plain polyline, with lineTexture as
 * its texture. updatePoints, setTexture and setWidth change their fields at once and queue a
 * RenderTask through set, which carries the change to the canvas later. The arrow, highlight,
 * style, traffic, border, segment and route-name setters change only the fields held here.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.MapPack;
import com.didi.hawaii.mapsdkv2.core.RouteName;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.jni.DMapPrimitiveType;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * A route line: points with colored segments (texture rows), width, arrows, highlight and
 * section names. The engine draws it as a textured line; the route state is kept here.
 */
public class GLRoute extends GLOverlayView {
    @NonNull
    public LatLng[] linePoints;
    @NonNull
    public Texture lineTexture;
    public float lineWidth;
    public float borderWidth;
    public int[] segmentStarts = new int[0];
    public int[] segmentColors = new int[0];
    public long routeId;
    public int lineType;
    public int style;
    public int highlightIndex = -1;
    public boolean arrowEnabled;
    public boolean arrowsShown = true;
    public float arrowDistance;
    public float arrowWidth;
    public float arrowScale = 1f;
    @Nullable
    public Texture arrowTexture;
    public boolean trafficEnabled = true;
    /**
     * Keyed name sets; a second put with the same key replaces the earlier names.
     */
    public final Map<Long, RouteName[]> routeNames = new HashMap<>();
    /**
     * -1 before onAdded and -2 after onRemove; the render tasks in updatePoints test for a
     * non-negative id before touching the canvas.
     */
    public long lineId = -1L;

    /**
     * The option's arrays are stored as given, not copied, so later writes to them by the caller
     * show up in this route.
     */
    public GLRoute(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.linePoints = option.points;
        this.lineTexture = option.texture;
        this.lineWidth = option.width;
        this.segmentStarts = option.segmentStarts;
        this.segmentColors = option.segmentColors;
        this.routeId = option.routeId;
        this.lineType = option.lineType;
        this.arrowEnabled = option.arrowEnabled;
        // Names given in the option are stored under key 0; without them the map starts empty.
        if (option.routeNames != null) {
            routeNames.put(0L, option.routeNames);
        }
    }

    @Override
    public void onAdded() {
        int len = linePoints.length;
        double[] lat = new double[len];
        double[] lng = new double[len];
        for (int i = 0; i < len; i++) {
            lat[i] = linePoints[i].latitude;
            lng[i] = linePoints[i].longitude;
        }
        // The texture name and its length go to the canvas. The z-index combines the layer with
        // zIndex, as in GLPolyline.
        lineId = mMapCanvas.addLine(lat, lng, len, false, lineTexture.getName(), lineTexture.getName().length(),
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex), alpha, visible, lineWidth,
                DMapPrimitiveType.DMapPrimitiveType_Line, 0f);
    }

    @Override
    public void onRemove() {
        long id = lineId;
        // The old id is saved first, so removeLine gets the line that was actually added.
        lineId = -2L;
        mMapCanvas.removeLine(id);
    }

    @Override
    public void onSetVisible(boolean visible) {
        mMapCanvas.setLineVisible(lineId, visible);
    }

    /**
     * -1 means no highlight; disableHighlight and removeHighlight both reset to -1 whatever clear
     * is.
     */
    public void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    public void disableHighlight(boolean clear) {
        highlightIndex = -1;
    }

    public void removeHighlight(boolean clear) {
        highlightIndex = -1;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setArrow(int index, double lineOffset, int startX, int startY, int startWidth, int startHeight, int width) {
        arrowEnabled = true;
    }

    /**
     * interval is written to the same field as setArrowDistance, so whichever of the two runs last
     * decides arrowDistance.
     */
    public void setArrowParams(int index, int scrollRate, float interval, int startPos, float count) {
        arrowDistance = interval;
    }

    /**
     * arrowsShown is kept apart from arrowEnabled; clearArrows and showArrows toggle only this
     * flag.
     */
    public void clearArrows() {
        arrowsShown = false;
    }

    public void showArrows() {
        arrowsShown = true;
    }

    public void setArrowEnabled(boolean enabled) {
        arrowEnabled = enabled;
    }

    public void setArrowDistance(float distance) {
        arrowDistance = distance;
    }

    public void setArrowScale(float scale, boolean animated) {
        arrowScale = scale;
    }

    public void setArrowWidth(float width) {
        arrowWidth = width;
    }

    public void setArrowTexture(Texture texture) {
        arrowTexture = texture;
    }

    public void setSegmentVisible(int index, boolean visible) {
    }

    /** The route point at index (geoX unused by the line), or null outside the route. */
    @Nullable
    public LatLng getPointAt(int index, int geoX, LatLng geoY) {
        // For a route of 5 points, indexes 0 to 4 return a point, and 5 or -1 return null.
        return index >= 0 && index < linePoints.length ? linePoints[index] : null;
    }

    public void updatePointAt(int index, int geoX, LatLng point) {
        // An index out of range or a null point leaves the route unchanged. The write goes into
        // linePoints in place and queues no render task, so the canvas is not told here.
        if (index >= 0 && index < linePoints.length && point != null) {
            linePoints[index] = point;
        }
    }

    public void updateSegments(@NonNull int[] starts, @NonNull int[] colors) {
        segmentStarts = starts;
        segmentColors = colors;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    /**
     * Passes the current lineTexture, so the route keeps its texture.
     */
    public void updatePoints(@NonNull LatLng[] points, @NonNull int[] starts, @NonNull int[] colors) {
        updatePoints(points, starts, colors, lineTexture);
    }

    public void updatePoints(@NonNull final LatLng[] points, @NonNull int[] starts, @NonNull int[] colors, Texture texture) {
        // The fields change on the caller's thread at once; the canvas follows only when the
        // queued task runs.
        linePoints = points;
        segmentStarts = starts;
        segmentColors = colors;
        // A null texture keeps the current lineTexture.
        if (texture != null) {
            lineTexture = texture;
        }
        set(new RenderTask() {
            @Override
            public void run() {
                // The route is redrawn by removing and re-adding it, which gives it a new lineId.
                // A route not yet added (-1) or already removed (-2) is skipped, so a removed
                // route does not come back.
                if (lineId >= 0) {
                    onRemove();
                    onAdded();
                }
            }
        });
    }

    public void setRouteNames(@NonNull RouteName[] names, long key) {
        routeNames.put(key, names);
    }

    public void removeRouteNames(long key) {
        routeNames.remove(key);
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setTexture(Texture texture) {
        // The task reads lineTexture and lineWidth when it runs, not when it is queued, so it
        // applies whatever values are current at that time.
        lineTexture = texture;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setLineTexture(lineId, lineTexture.getName(), lineTexture.getName().length(), lineWidth);
            }
        });
    }

    public void setWidth(final float width) {
        lineWidth = width;
        set(new RenderTask() {
            @Override
            public void run() {
                // Uses the captured width rather than lineWidth, so each queued setWidth task
                // applies its own value in call order.
                mMapCanvas.setLineTexture(lineId, lineTexture.getName(), lineTexture.getName().length(), width);
            }
        });
    }

    /** Options of a route line. */
    public static class Option extends GLOverlayView.Option {
        @NonNull
        public LatLng[] points = new LatLng[0];
        @NonNull
        public LatLng[] originalPoints = new LatLng[0];
        /**
         * Used unless setColorSegments supplies another texture.
         */
        @NonNull
        public Texture texture = MapPack.DEFAULT_ROUTE_TEXTURE;
        public int[] segmentStarts = new int[0];
        public int[] segmentColors = new int[0];
        public float width;
        public int lineCap;
        public long routeId;
        public boolean eraseable;
        public int lineType;
        public boolean navigation;
        public boolean multiColor;
        public int connectedPointCount;
        public boolean selected;
        public int arrowColor;
        public int borderColor;
        public boolean trafficVisible = true;
        public boolean arrowEnabled;
        public float arrowSpacing;
        public float lineOffset;
        @Nullable
        public RouteName[] routeNames;

        public void setPoints(@NonNull LatLng[] points) {
            this.points = points;
        }

        public void setOriginalPoints(@NonNull LatLng[] points) {
            this.originalPoints = points;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setLineCap(int lineCap) {
            this.lineCap = lineCap;
        }

        public void setRouteId(long routeId) {
            this.routeId = routeId;
        }

        public void setEraseable(boolean eraseable) {
            this.eraseable = eraseable;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public void setNavigation(boolean navigation) {
            this.navigation = navigation;
        }

        public void setMultiColor(boolean multiColor) {
            this.multiColor = multiColor;
        }

        /** Segment i starts at point starts[i] and uses texture row colors[i]. */
        public void setColorSegments(int[] starts, int[] colors, Texture texture) {
            // The texture is replaced along with the segments, since segment colors are rows of
            // that texture.
            this.segmentColors = colors;
            this.segmentStarts = starts;
            this.texture = texture;
        }

        public void setConnectedPointCount(int count) {
            this.connectedPointCount = count;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setArrowColor(int color) {
            this.arrowColor = color;
        }

        public void setBorderColor(int color) {
            this.borderColor = color;
        }

        public void setTrafficVisible(boolean visible) {
            this.trafficVisible = visible;
        }

        public void setArrowEnabled(boolean enabled) {
            this.arrowEnabled = enabled;
        }

        public void setArrowSpacing(float spacing) {
            this.arrowSpacing = spacing;
        }

        public void setRouteNames(RouteName[] names) {
            this.routeNames = names;
        }
    }
}
