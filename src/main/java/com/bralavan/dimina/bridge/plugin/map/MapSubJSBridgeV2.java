/*
 * Bridges a page's map component to the native map: JSON options from the page become markers,
 * collision markers, polygons, polylines, circles, arcs and camera moves, and taps, gestures and
 * animations go back to the page's web view as bind* events. One bridge is kept per DMPage in a
 * weak map. Most calls reach the map through requireMap, which does nothing until getDMap has
 * created the DMap. Each overlay kind is cached by id and compared with the last raw JSON text so
 * unchanged input is skipped, and pauseMap replays that text; marker icons load asynchronously,
 * and a version counter drops results of superseded marker updates. The dragging, scaling and
 * updating flags pair begin and end regionchange events across gestures, zoom changes and
 * programmatic moves.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.UiSettings;
import com.didi.common.map.model.BezierCurve;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationSet;
import com.didi.common.map.model.animation.RotateAnimation;
import com.didi.common.map.model.animation.TranslateAnimation;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.common.sensor.OrientationListener;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bundle.BundleManager;
import com.didi.dimina.container.bundle.RemoteBundleMangerStrategy;
import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.location.LocationHelper;
import com.didi.dimina.container.service.ImageLoaderService;
import com.didi.dimina.container.ui.map.view.DMCornerImageView;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.ColorUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.PathUtil;
import com.didi.dimina.container.util.PermissionUtil;
import com.didi.dimina.container.util.PixUtil;
import com.didi.dimina.container.util.PrivacyFunction;
import com.didi.dimina.container.util.PrivacyUtil;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.hawaii.utils.BitmapUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.bralavan.dimina.bridge.plugin.map.location.DMMapInfoWindowView;
import com.bralavan.dimina.bridge.plugin.map.location.MapCompat;
import com.bralavan.dimina.bridge.plugin.map.location.MyLocationMarker;
import com.bralavan.dimina.bridge.plugin.map.location.MyOrientationManager;
import com.bralavan.dimina.bridge.plugin.map.util.MapUtil;
import com.bralavan.dimina.plugin.bridge.map.R;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;


public class MapSubJSBridgeV2 implements IMapSubJSBridge, OrientationListener {

    public static final String TAG = "MapSubJSBridgeV2, mapPlugin";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_POINTS = "points";
    public static final String KEY_PADDING = "padding";
    public static final String CAUSE_DRAG = "drag";
    public static final String KEY_SCALE = "scale";
    public static final String CAUSE_UPDATE = "update";
    public static final String KEY_UPDATE_MY_LOCATION = "updateMyLocation";
    public static final String KEY_ID = "id";
    public static final String KEY_ENABLE_ZOOM = "enableZoom";
    public static final String KEY_ENABLE_SCROLL = "enableScroll";
    public static final String KEY_ENABLE_SCROLL_ALT = "enableScroll";
    public static final String KEY_ENABLE_TRAFFIC = "enableTraffic";
    public static final String DISPLAY_ALWAYS = "ALWAYS";
    public static final String DISPLAY_BY_CLICK = "BYCLICK";

    /**
     * Values of callout.data.type for collision markers. onCollisionPinLoaded compares only
     * against CALLOUT_STYLE_IMAGE; any other value, including a missing one read as 0, takes the
     * path that renders the callout as a view.
     */
    public static final int CALLOUT_STYLE_DEFAULT = 0;
    public static final int CALLOUT_STYLE_TWO_LINE = 1;
    public static final int CALLOUT_STYLE_IMAGE = 2;

    /**
     * Holds one bridge per page. The keys are weak, so an entry can also disappear once its DMPage
     * is no longer referenced elsewhere; removeInstance, destroy and destroyAll take entries out
     * explicitly, and getInstance creates one on first lookup.
     */
    public static final WeakHashMap<DMPage, MapSubJSBridgeV2> INSTANCES = new WeakHashMap<>();

    public final Context context;
    /**
     * Overlay caches keyed by element id. Each show* method copies the key set, takes off ids
     * found in the new data and removes whatever is left, so these maps follow the last applied
     * array. clearMap empties all of them.
     */
    public final java.util.Map<String, Polygon> polygons;
    public final java.util.Map<String, Marker> markers;
    /**
     * Collision markers use up to three keys per marker id: the id itself for the pin, the id plus
     * MapUtil.getMapSuffix() for its callout, and the id plus MapUtil.getLabelSuffix() for its
     * label. The removal paths in this class delete the three forms together.
     */
    public final java.util.Map<String, CollisionMarker> collisionMarkers;

    /**
     * Kept in fields so clearMap can hand the same listener objects to the map's remove methods;
     * registerMapListeners assigns new ones each time it registers.
     */
    public Map.OnMapClickListener mapClickListener;
    public Map.OnMapGestureListener gestureListener;
    public Map.OnZoomChangeListener zoomChangeListener;

    public final java.util.Map<String, Line> lines;
    public final java.util.Map<String, Circle> circles;
    public WebViewEngine webViewEngine;
    /**
     * Raw JSON text of the last applied showLocation, polygons, markers, polyline and circles
     * values. The show* methods skip input equal to these, and pauseMap replays them after nulling
     * them.
     */
    public String lastShowLocation, lastPolygons, lastMarkers, lastPolyline, lastCircles;
    public MyOrientationManager orientationManager;
    public MyLocationMarker myLocationMarker;
    public final LocationHelper locationHelper;
    /**
     * Arcs from addArc keyed by their integer id, so removeArc can find the curve to take off the
     * map. destroy clears it without touching the map.
     */
    public final java.util.Map<Integer, BezierCurve> bezierCurves = new ConcurrentHashMap<>();

    public String mapId;
    // Bumped on every markers refresh; async results carrying an older version are dropped
    public final AtomicLong markerVersion = new AtomicLong(0);

    /**
     * Shared by includePoints, which stores points and padding, and animateCenterIfNeed, which
     * stores only points. pauseMap replays it through includePoints; destroy sets it to null.
     */
    public JSONObject includePointsParams = new JSONObject();
    /**
     * Region-change state. dragging, scaling and updating mark which kind of movement has an open
     * begin event, regionChangeCause holds the cause sent with it, and touching is true between
     * onDown and onUp. Code that opens one kind first sends an end for an open drag or scale, so
     * begin and end events pair up.
     */
    public boolean dragging = false;
    public boolean scaling = false;
    public boolean updating = false;
    public String regionChangeCause = "";
    public boolean mapListenersRegistered = false;
    public boolean orientationRegistered = false;
    public boolean touching = false;
    public DMap dMap;
    /**
     * Time in milliseconds of the last one-shot location request from refreshMyLocation, used for
     * its ten-second throttle.
     */
    public long lastLocationRefreshTime = 0;
    /**
     * Last centre requested through animateCenterIfNeed or moveCameraTo, updated in place.
     * pauseMap treats coordinates of zero or below as no centre.
     */
    public final LatLng lastCenter = new LatLng(0.0, 0.0);
    /**
     * Zoom level last seen by onZoomChanged or set by animateCenterIfNeed. It is 0 until either
     * has run, and animateCenterIfNeed then substitutes 18.
     */
    public double currentScale;

    /**
     * Captures the page's context and its web view engine at construction, and the overlay caches
     * are ConcurrentHashMaps. The engine is the bridge's only link back to the page afterwards;
     * destroy clears it.
     */
    public MapSubJSBridgeV2(DMPage page) {
        LogUtil.i(TAG, "MapSubJSBridge init: ");
        this.context = page.getContext();
        this.polygons = new ConcurrentHashMap<>();
        this.markers = new ConcurrentHashMap<>();
        this.collisionMarkers = new ConcurrentHashMap<>();
        this.lines = new ConcurrentHashMap<>();
        this.circles = new ConcurrentHashMap<>();
        this.webViewEngine = page.getWebViewContainer().getWebView();
        this.locationHelper = new LocationHelper(this.context);
    }

    /**
     * Callback of loadBitmap. The bitmap can be null, for an empty or unrecognised path or when
     * decoding yields nothing.
     */
    public interface ParseBitmapDescriptorListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Callback of createMarkerView; it receives null when no view could be made.
     */
    public interface MarkerViewCallback {
        void onViewCreated(View infoView);
    }

    /**
     * Returns the cached bridge for the page or creates and stores one; a null page gives null.
     * The orientation listener is registered on each lookup while the MAP_BRIDGE privacy function
     * is allowed, and registerOrientationListener ignores repeats through orientationRegistered.
     */
    public static MapSubJSBridgeV2 getInstance(DMPage page) {
        if (page == null) {
            return null;
        }
        MapSubJSBridgeV2 instance = INSTANCES.get(page);
        if (instance == null) {
            instance = new MapSubJSBridgeV2(page);
            INSTANCES.put(page, instance);
        }

        if (PrivacyUtil.isAllowed(page.getDMMina(), PrivacyFunction.MAP_BRIDGE, null)) {
            instance.registerOrientationListener();
        }

        return instance;
    }

    /**
     * The values are copied and the map cleared before destroying, because destroy itself removes
     * its page from INSTANCES, and changing the map inside its own iteration would fail.
     * recycleAll on the shared MapResourceHelper runs once at the end.
     */
    public static void destroyAll() {
        Collection<MapSubJSBridgeV2> instanceList = new ArrayList<>(INSTANCES.values());
        INSTANCES.clear();
        for (MapSubJSBridgeV2 bridge : instanceList) {
            if (bridge != null) {
                bridge.destroy();
            }
        }
        MapResourceHelper.INSTANCE.recycleAll();
    }

    /**
     * Removes and destroys the page's bridge. A missing entry does nothing, and exceptions from
     * destroy are swallowed.
     */
    public static void removeInstance(DMPage page) {
        try {
            MapSubJSBridgeV2 instance = INSTANCES.remove(page);
            if (instance != null) {
                instance.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the orientation manager on first use and adds this bridge as its listener once.
     * destroy and destroyMap clear orientationRegistered, so a later call adds it again.
     */
    public void registerOrientationListener() {
        if (this.orientationManager == null && this.context != null) {
            this.orientationManager = new MyOrientationManager(this.context);
        }
        if (this.orientationManager != null && !orientationRegistered) {
            orientationRegistered = true;
            this.orientationManager.addListener(this);
        }

    }

    /**
     * Creates the DMap on first call. requireMap does nothing while dMap is null, so no map work
     * routed through requireMap runs before this getter has been called.
     */
    @Override
    public DMap getDMap() {
        if (this.dMap == null) {
            this.dMap = new DMap();
        }
        return this.dMap;
    }

    /**
     * Sends the markers array through updateMarkersOnMap. With clear set, each cached normal and
     * collision marker is removed first. An exception is logged and cb then gets no reply.
     */
    @Override
    public void addMarkers(JSONObject options, CallbackFunction cb) {
        try {
            boolean clear = options.optBoolean("clear", false);
            this.requireMap(map -> this.updateMarkersOnMap(clear, options, map));
            // cb goes to CallBackUtil.onSuccess as soon as requireMap returns, not after the markers are
            // drawn.
            CallBackUtil.onSuccess(cb);
        } catch (Exception e) {
            LogUtil.e(TAG, "addMarkers发生错误," + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Needs a map and a live page; otherwise nothing changes. Clearing runs before
     * showMarkersIfNeed, which still skips a markers value whose text equals lastMarkers.
     */
    public final void updateMarkersOnMap(boolean clear, JSONObject options, Map map) {
        if (map == null || this.webViewEngine == null || this.webViewEngine.getDmPage() == null) {
            return;
        }

        if (clear) {
            clearMarkers(map);
        }

        showMarkersIfNeed(map, options);

    }


    /**
     * Routes the whole options object to applyMapProperties once the map is available.
     */
    @Override
    public void setMapProperties(JSONObject options, CallbackFunction cb) {
        LogUtil.i(TAG, "setMapProperties(), 总体信息 -> " + options);
        this.requireMap(map -> this.applyMapProperties(options, map));
    }

    /**
     * Applies settings in a fixed order: gestures and traffic, one-time listener registration,
     * then my-location, markers, polygons, polylines and circles, and the camera move last. Zoom
     * and scroll default to enabled and traffic to disabled when their keys are absent, and each
     * overlay step skips input that matches its last* text.
     */
    public final void applyMapProperties(JSONObject options, Map map) {
        if (map == null || this.webViewEngine == null || this.webViewEngine.getDmPage() == null) {
            LogUtil.i(TAG, "setMapProperties(), 地图为 null");
            return;
        }

        // The id is carried in every event sent to the page; options without it keep the previous
        // id.
        if (options.has(KEY_ID)) {
            this.mapId = options.optString(KEY_ID);
        }


        UiSettings settings = map.getUiSettings();

        if (settings != null) {
            settings.setZoomGesturesEnabled(options.optBoolean(KEY_ENABLE_ZOOM, true));
            settings.setScrollGesturesEnabled(options.optBoolean(KEY_ENABLE_SCROLL, true));
            settings.setRotateGesturesEnabled(options.optBoolean(KEY_ENABLE_SCROLL_ALT, false));
        }

        map.setTrafficEnabled(options.optBoolean(KEY_ENABLE_TRAFFIC, false));

        this.registerMapListeners(map);


        showMyLocation(map, options);
        showMarkersIfNeed(map, options);
        showPolygons(map, options);
        showPolylines(map, options);

        showCircles(map, options);

        animateCenterIfNeed(map, options);
    }

    /**
     * Moves the camera from options latitude, longitude, scale and includePoints. A centre counts
     * only when both coordinates are above zero. Scale comes from options.scale, else
     * currentScale, else 18 when currentScale is 0. Example: a first call with no scale and no
     * centre gives 18, which differs from 0, so the camera moves and currentScale becomes 18; a
     * second identical call finds 18 equal to currentScale and does nothing.
     */
    public final void animateCenterIfNeed(Map map, JSONObject options) {

        LogUtil.i("最佳视野", "animateCenterIfNeed(), params:" + options);

        double latitude = options.optDouble(KEY_LATITUDE, 0);
        double longitude = options.optDouble(KEY_LONGITUDE, 0);

        LatLng centerPoint = null;

        if (latitude > 0 && longitude > 0) {
            centerPoint = new LatLng(latitude, longitude);

            lastCenter.latitude = latitude;
            lastCenter.longitude = longitude;
        }

        double sacle = currentScale;

        if (options.has(KEY_SCALE)) {
            sacle = options.optDouble(KEY_SCALE);
        } else {
            if (currentScale == 0) {
                sacle = 18;
            }
        }

        List<LatLng> includePoints = new ArrayList<>();

        // includePoints may arrive as a JSONArray or as JSON text. Entries missing either
        // coordinate are skipped, and the raw array is also put into includePointsParams so
        // pauseMap can replay it.
        if (options.has("includePoints")) {

            Object includePointsValue = options.opt("includePoints");

            JSONArray arr;
            if (includePointsValue instanceof JSONArray) {
                arr = (JSONArray) includePointsValue;
            } else if (includePointsValue != null) {
                arr = JSONUtil.parseArray(includePointsValue.toString());
            } else {
                arr = null;
            }

            if (arr != null) {
                JSONUtil.putObject(includePointsParams, KEY_POINTS, arr);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject coord = arr.optJSONObject(i);
                    if (coord == null) {
                        continue;
                    }
                    double clat = coord.optDouble(KEY_LATITUDE, Double.MAX_VALUE);
                    double clng = coord.optDouble(KEY_LONGITUDE, Double.MAX_VALUE);
                    if (clat != Double.MAX_VALUE && clng != Double.MAX_VALUE)
                        includePoints.add(new LatLng(clat, clng));
                }
            }
        }

        // A move happens when there are points to include, a valid centre, or a scale that differs
        // from currentScale; otherwise the camera is left alone.
        if (!includePoints.isEmpty() || (longitude > 0 && latitude > 0) || sacle != currentScale) {
            LogUtil.i("最佳视野", "animateCenterIfNeed(), 开始计算cameraUpdate, sacle=" + sacle + ", includePoints=" + includePoints);

            // centerPoint is null when no valid centre was given, and an empty Padding is passed,
            // whereas the includePoints call fits with the parsed padding.
            CameraUpdate cu = MapUtil.createBoundsCameraUpdate(map, centerPoint, includePoints, new Padding(), (float) sacle);
            LogUtil.i("最佳视野", "animateCenterIfNeed(), 开始moveCamera");

            MapCompat.moveCamera(map, cu);
            currentScale = sacle;
        }
    }

    /**
     * Draws options.markers when its text changed. optString returns the text of the value whether
     * it was sent as a string or an array, so the comparison with lastMarkers works for both.
     * Empty or unchanged values return before the version is bumped, so pending icon loads stay
     * valid.
     */
    public final void showMarkersIfNeed(Map map, JSONObject options) {
        String markerStr = options.optString("markers");
        if (TextUtils.isEmpty(markerStr) || TextUtils.equals(markerStr, lastMarkers)) {
            LogUtil.i(TAG, "markers本次不再刷新, 是否和历史marker相同:" + TextUtils.equals(markerStr, lastMarkers) + ", curMarkers=" + markerStr);
            return;
        }

        // onMarkerIconLoaded and the collision callbacks compare their captured version with
        // markerVersion, so bumping it here makes results still arriving from earlier updates be
        // dropped.
        long taskVersion = markerVersion.incrementAndGet();
        LogUtil.i(TAG, "开始新的marker更新任务, version=" + taskVersion + ", curMarkers=" + markerStr);


        Object markersValue = options.opt("markers");

        JSONArray markerJSONArr;

        if (markersValue instanceof JSONArray) {
            markerJSONArr = (JSONArray) markersValue;
        } else if (markersValue != null) {
            markerJSONArr = JSONUtil.parseArray(markersValue.toString());
        } else {
            markerJSONArr = null;
        }

        // An unparseable value returns after the bump, so pending loads from the previous update
        // are already invalid, and lastMarkers keeps its old text.
        if (markerJSONArr == null) {
            return;
        }

        JSONArray normalMarkersArr = new JSONArray();
        JSONArray collisionMarkersArr = new JSONArray();

        // Entries with collision true go to the collision path and the rest to plain markers;
        // entries that are not objects are dropped. Both arrays are handed on even when empty,
        // which makes each path remove its stale markers.
        for (int i = 0; i < markerJSONArr.length(); i++) {
            JSONObject markerOption = markerJSONArr.optJSONObject(i);

            if (markerOption != null) {
                if (markerOption.optBoolean("collision", false)) {
                    collisionMarkersArr.put(markerOption);
                } else {
                    normalMarkersArr.put(markerOption);
                }
            }
        }

        LogUtil.i(TAG, "所有marker.length = " + markerJSONArr.length() + ", 普通marker.length=" + normalMarkersArr.length() + ", collisionMarker.length=" + collisionMarkersArr.length());

        this.showMarkers(map, normalMarkersArr, taskVersion);

        this.showCollisionMarkers(map, collisionMarkersArr, taskVersion);

        // Recorded once both paths have been started, not after their icons have loaded.
        lastMarkers = markerStr;
    }

    /**
     * Draws options.polyline when its text changed and is not empty. Each entry becomes a line
     * with its valid points, colour, width, dash, arrow and join type, stored by id; ids stored
     * before but absent now are removed.
     */
    public final void showPolylines(Map map, JSONObject options) {
        String polylineStr = options.optString("polyline");
        if (!options.has("polyline") || TextUtils.isEmpty(polylineStr) || TextUtils.equals(polylineStr, lastPolyline)) {
            return;
        }

        // Recorded before parsing, so text that fails to parse is not retried until it changes.
        lastPolyline = polylineStr;

        JSONArray lineArr = JSONUtil.parseArray(polylineStr);
        if (lineArr != null) {
            LogUtil.d(TAG, "showPolylines:" + lineArr.length());

            List<String> lineIds = new ArrayList<>(lines.keySet());

            for (int i = 0; i < lineArr.length(); i++) {
                JSONObject lineJo = lineArr.optJSONObject(i);
                if (lineJo == null) {
                    continue;
                }

                JSONArray points = lineJo.optJSONArray(KEY_POINTS);
                List<LatLng> pointList = new ArrayList<>();
                if (points != null) {
                    for (int j = 0; j < points.length(); j++) {
                        JSONObject point = points.optJSONObject(j);
                        if (point != null) {
                            double latitudePoint = point.optDouble(KEY_LATITUDE, Double.MAX_VALUE);
                            double longitudePoint = point.optDouble(KEY_LONGITUDE, Double.MAX_VALUE);
                            if (latitudePoint != Double.MAX_VALUE && longitudePoint != Double.MAX_VALUE) {
                                pointList.add(new LatLng(latitudePoint, longitudePoint));
                            }
                        }
                    }
                }

                // A line with no valid points is skipped without taking its id off lineIds, so a
                // line drawn earlier under that id is removed below.
                if (!pointList.isEmpty()) {
                    LineOptions option = new LineOptions();
                    option.setPoints(pointList);

                    // With a colorList present the single color is not applied; an empty color
                    // leaves the option's own colour.
                    if (lineJo.optJSONArray("colorList") == null) {
                        String color = lineJo.optString("color", "");
                        if (!TextUtils.isEmpty(color)) {
                            option.setColor(ColorUtil.parse(color, "#00000000"));
                        }
                    }

                    // Width defaults to 10 and is converted from dp to px. dottedLine chooses
                    // lineType 2, otherwise 0.
                    float width = (float) lineJo.optDouble("width", 10);
                    option.width(PixUtil.dip2px(context, width));

                    if (lineJo.optBoolean("dottedLine", false)) {
                        option.lineType(2);
                    } else {
                        option.lineType(0);
                    }

                    option.setArrow(lineJo.optBoolean("arrowLine", false));

                    option.setJoinType(1);

                    // Entries without an id are keyed by array position, e.g. the third entry
                    // becomes "line_2", so reordering id-less entries reassigns their keys.
                    String id = lineJo.optString(KEY_ID, "line_" + i);
                    // The stored object for this id is passed to removeElement before a new one is created
                    // under the same id. For a new id that value is null.
                    map.removeElement(this.lines.get(id));
                    Line mline = map.addLineToGroup(id, option);
                    this.lines.put(id, mline);

                    lineIds.remove(id);

                }
            }

            // Ids left in lineIds were drawn before but are absent from this array; removing them
            // keeps the lines equal to the last input.
            for (String id : lineIds) {
                map.removeElement(this.lines.remove(id));
            }
            lineIds.clear();
        }
    }

    /**
     * Draws options.polygons when its text changed. Each entry needs a points array of at least
     * three and an explicit strokeWidth; otherwise it is skipped and any polygon stored under its
     * id is removed below, as is each id missing from the array.
     */
    public final void showPolygons(Map map, JSONObject options) {
        String polygonsStr = options.optString("polygons");
        if (!options.has("polygons") || (TextUtils.isEmpty(polygonsStr) || TextUtils.equals(polygonsStr, lastPolygons))) {
            return;
        }

        lastPolygons = polygonsStr;

        Object polygonsValue = options.opt("polygons");

        JSONArray polygonArr;

        if (polygonsValue instanceof JSONArray) {
            polygonArr= (JSONArray) polygonsValue;
        } else if (polygonsValue != null) {
            polygonArr = JSONUtil.parseArray(polygonsValue.toString());
        } else {
            polygonArr = null;
        }

        if (polygonArr != null) {
            List<String> polygonIds = new ArrayList<>(polygons.keySet());
            LogUtil.d(TAG, "showPolygons:" + polygonArr.length());

            for (int i = 0; i < polygonArr.length(); i++) {
                JSONObject polygonJO;
                try {
                    polygonJO = polygonArr.getJSONObject(i);
                    double strokeWidth = polygonJO.optDouble("strokeWidth", -1);
                    JSONArray points = polygonJO.optJSONArray(KEY_POINTS);

                    // The count is taken from the raw points array; entries missing a coordinate
                    // are dropped later, when points are added.
                    if (points == null || points.length() < 3 || strokeWidth == -1) {
                        continue;
                    }

                    PolygonOptions polygonOptions = new PolygonOptions();
                    polygonOptions.setFillingEnabled(true);

                    String id = polygonJO.optString(KEY_ID, "polygon_" + i);

                    // Fill and stroke colours fall back to the "#00000000" string given to
                    // ColorUtil.parse. strokeWidth is passed as given, with no dp conversion.
                    polygonOptions.setFillColor(ColorUtil.parse(polygonJO.optString("fillColor"), "#00000000"));

                    polygonOptions.setStrokeColor(ColorUtil.parse(polygonJO.optString("strokeColor"), "#00000000"));

                    polygonOptions.setStrokeWidth((float) strokeWidth);

                    // dottedLine sets both dashed and closed; without it neither setter is called.
                    if (polygonJO.optBoolean("dottedLine", false)) {
                        polygonOptions.setDashed(true);
                        polygonOptions.setClosed(true);
                    }

                    polygonOptions.setZIndex(polygonJO.optInt("zIndex", 0));

                    for (int j = 0; j < points.length(); j++) {
                        JSONObject pointJO = points.optJSONObject(j);

                        if (pointJO != null) {
                            double latitudePoint = pointJO.optDouble(KEY_LATITUDE, Double.MAX_VALUE);
                            double longitudePoint = pointJO.optDouble(KEY_LONGITUDE, Double.MAX_VALUE);

                            if (latitudePoint == Double.MAX_VALUE
                                    || longitudePoint == Double.MAX_VALUE) {
                                continue;
                            }

                            polygonOptions.addPoint(
                                    new LatLng(latitudePoint, longitudePoint)
                            );
                        }
                    }

                    map.removeElement(this.polygons.get(id));

                    Polygon polygonImpl = map.addPolygonToGroup(id, polygonOptions);
                    this.polygons.put(id, polygonImpl);

                    polygonIds.remove(id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (String id : polygonIds) {
                map.removeElement(this.polygons.remove(id));
            }
            polygonIds.clear();
        }
    }

    /**
     * Draws options.circles when its text changed. Colours are applied only when given, radius
     * defaults to 0 and strokeWidth to 1, with no dp conversion. Entries are keyed by id or by
     * "circle" plus index, e.g. "circle0", and ids absent from the array are removed.
     */
    public final void showCircles(Map map, JSONObject options) {
        String circlesStr = options.optString("circles");
        if (!options.has("circles") || (TextUtils.isEmpty(circlesStr) || TextUtils.equals(circlesStr, lastCircles))) {
            return;
        }

        // Recorded before parsing, so unparseable text is not retried and no circle is removed for
        // it.
        lastCircles = circlesStr;

        Object circlesValue = options.opt("circles");

        JSONArray circlesArr;

        if (circlesValue instanceof JSONArray) {
            circlesArr = (JSONArray) circlesValue;
        } else if (circlesValue != null) {
            circlesArr = JSONUtil.parseArray(circlesValue.toString());
        } else{
            circlesArr = null;
        }


        if (circlesArr == null) {
            return;
        }

        List<String> mKeys = new ArrayList<>(circles.keySet());

        for (int i = 0; i < circlesArr.length(); i++) {
            try {
                JSONObject model = circlesArr.getJSONObject(i);
                CircleOptions circleOptions = new CircleOptions();

                circleOptions.setCenter(new LatLng(model.optDouble(KEY_LATITUDE, Double.MAX_VALUE), model.optDouble(KEY_LONGITUDE, Double.MAX_VALUE)));

                String color = model.optString("color", "");
                if (!TextUtils.isEmpty(color)) {
                    circleOptions.setStrokeColor(ColorUtil.parse(color, "#00000000"));
                }

                String fillColor = model.optString("fillColor", "");
                if (!TextUtils.isEmpty(fillColor)) {
                    circleOptions.setFillColor(ColorUtil.parse(fillColor, "#00000000"));
                }

                circleOptions.setRadius(model.optDouble("radius", 0));

                circleOptions.setStrokeWidth((float) model.optDouble("strokeWidth", 1));

                String markid = model.optString(KEY_ID, "circle" + i);
                map.removeElement(this.circles.get(markid));

                Circle circle = map.addCircleToGroup(markid, circleOptions);
                this.circles.put(markid, circle);
                mKeys.remove(markid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (String mkey : mKeys) {
            map.removeElement(circles.remove(mkey));
        }
        mKeys.clear();
    }


    /**
     * Handles the collision markers of one update. For each entry it reads id, position, size,
     * icon, anchor, zIndex, label and the callout, takes the callout's data.type as style, and
     * loads the pin icon; onCollisionPinLoaded finishes the marker with the captured version.
     * Missing ids default to the array index as text.
     */
    public final void showCollisionMarkers(Map map, JSONArray markerArray, long version) {


        LogUtil.i(TAG, "showCollisionMarkersIfNeed(), paras:" + markerArray + ", version=" + version);

        List<String> collisionMarkerIds = new ArrayList<>(collisionMarkers.keySet());
        for (int i = 0; i < markerArray.length(); i++) {
            JSONObject option = markerArray.optJSONObject(i);
            if (option == null) {
                continue;
            }

            final String markerId = option.optString(KEY_ID, String.valueOf(i));

            double markLatitude = option.optDouble(KEY_LATITUDE, Double.MAX_VALUE);
            double markLongitude = option.optDouble(KEY_LONGITUDE, Double.MAX_VALUE);

            double markerWidth = option.optDouble("width", 0);
            double markerHeight = option.optDouble("height", 0);

            String iconPath = option.optString("iconPath", "");

            option.optString("avatar", "");
            option.optString("rotate", "");
            final JSONObject anchor = option.optJSONObject("anchor");
            option.optString("title", "");

            option.optString("area_name", "");
            option.optDouble("angle", -1);
            int zIndex = option.optInt("zIndex", 0);
            final JSONObject label = option.optJSONObject("label");

            // customCallout wins over callout when present. The value is read as text and parsed,
            // so object and string forms both work; a missing or unparseable callout becomes an
            // empty object.
            String calloutName = option.has("customCallout") ? "customCallout" : "callout";
            JSONObject parsedCallout = JSONUtil.parseObject(option.optString(calloutName));
            final JSONObject callout = parsedCallout != null ? parsedCallout : new JSONObject();
            JSONObject calloutObject = null;
            int markerstyle = 0;
            if (callout.has("data") && callout.optJSONObject("data") != null) {
                calloutObject = callout.optJSONObject("data");
                markerstyle = calloutObject.optInt("type", 0);
            }

            LogUtil.i(TAG, "callout的style=" + markerstyle + ", calloutData=" + calloutObject);
            // Only the pin id is taken off the stale list here; the callout and label ids are
            // taken off inside onCollisionPinLoaded.
            collisionMarkerIds.remove(markerId);

            // Width and height are dp values converted to px; they size the pin load and, for
            // image callouts, the callout image load.
            final int iconWidth = PixUtil.dip2px(context, (float) markerWidth);
            final int iconHeight = PixUtil.dip2px(context, (float) markerHeight);
            final JSONObject finalCalloutObject = calloutObject;
            final int finalMarkerstyle = markerstyle;

            // collisionMarkerIds is the same list the loop below walks. When the loader calls back
            // before that loop, the callout and label ids are removed from the list in time and
            // their markers kept; when it calls back later, the loop has already removed those
            // entries and the callback creates them again.
            this.loadBitmap(iconPath, false, iconWidth, iconHeight, resource -> this.onCollisionPinLoaded(version, markerId, finalCalloutObject, anchor, callout, finalMarkerstyle, collisionMarkerIds, iconWidth, iconHeight, markLatitude, markLongitude, zIndex, map, label, resource));
        }

        // Each stale key removes its own entry plus the entries under the key with the map suffix
        // and the label suffix, calling remove() on each marker found.
        for (String key : collisionMarkerIds) {
            LogUtil.i(TAG, "本次数据中不再展示的 marker,则进行删除, key=" + key);
            CollisionMarker headMarker = collisionMarkers.remove(key);
            if (headMarker != null) {
                headMarker.remove();
            }

            CollisionMarker seatMarker = collisionMarkers.remove(key + MapUtil.getMapSuffix());
            if (seatMarker != null) {
                seatMarker.remove();
            }

            CollisionMarker lableMarker = collisionMarkers.remove(key + MapUtil.getLabelSuffix());
            if (lableMarker != null) {
                lableMarker.remove();
            }
        }
        collisionMarkerIds.clear();
    }

    /**
     * Builds the pin, its callout and its label once the pin bitmap arrives, unless a newer update
     * has started. Image-style callouts load the callout data's iconPath and continue in
     * onCalloutImageLoaded; other styles render the callout through createMarkerView and continue
     * in onCalloutViewReady. Both store the callout under the id plus the map suffix with zIndex
     * plus 1000, and the label uses zIndex plus 1.
     */
    public final void onCollisionPinLoaded(long version, String markerId, JSONObject option, JSONObject anchor, JSONObject callout, int markerstyle, List<String> collisionMarkerIds, int iconWidth, int iconHeight, double latitude, double longitude, int zIndex, Map map, JSONObject label, Bitmap bitmap) {

        if (markerVersion.get() != version) {
            LogUtil.i(TAG, "CollisionMarker大头针异步加载完成，但版本已过期，丢弃结果. currentVersion=" + markerVersion.get() + ", taskVersion=" + version + ", markerId=" + markerId);
            return;
        }

        // With callout data present, a missing pin icon is replaced by a transparent bitmap, so a
        // pin still exists whose size the callout anchor uses; without callout data the null
        // bitmap reaches the check further down.
        if (option != null && bitmap == null) {
            LogUtil.i(TAG, "底部大头针类型为null, 我们使用透明的Bitmap");
            bitmap = createTransparentBitmap();
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        // The pin anchor defaults to 0.5, 0.5 here, while plain markers default to 0.5, 1.
        final float anchorX;
        final float anchorY;
        if (anchor != null) {
            anchorX = (float) anchor.optDouble("x", 0.5);
            anchorY = (float) anchor.optDouble("y", 0.5);
        } else {
            anchorX = 0.5F;
            anchorY = 0.5F;
        }

        float labelAnchorX = (float) callout.optDouble("anchorX", 0.0);
        float labelAnchorY = (float) callout.optDouble("anchorY", 0.0);
        String display = callout.optString("display");

        // display is compared exactly with "BYCLICK" and "ALWAYS". Any other value, including a
        // missing one, makes both false, and the callout callbacks then remove the callout instead
        // of drawing it.
        boolean markerBYClick = TextUtils.equals(display, DISPLAY_BY_CLICK);
        boolean markerByAlways = TextUtils.equals(display, DISPLAY_ALWAYS);

        LogUtil.i(TAG, "相关锚点和偏移量, id=" + markerId + ",anchorX=" + anchorX + ",anchorY=" + anchorY + ", anchorOffsetX=" + labelAnchorX + ",anchorOffsetY=" + labelAnchorY);

        if (markerstyle == CALLOUT_STYLE_IMAGE) {
            String selfPickPath = option.optString("iconPath");

            collisionMarkerIds.remove(markerId + MapUtil.getMapSuffix());

            loadBitmap(selfPickPath, false, iconWidth, iconHeight, resource -> this.onCalloutImageLoaded(version, markerId, latitude, longitude, zIndex, callout, markerByAlways, bitmapDescriptor, anchorX, anchorY, map, markerBYClick, resource));

        } else {

            String id = markerId + MapUtil.getMapSuffix();
            collisionMarkerIds.remove(id);

            try {
                CollisionMarker collisionMarker = collisionMarkers.get(id);
                final CollisionMarkerOption calloutOptions;
                // Options come from the cached callout when one exists, else from a new option at
                // the marker's position; position and zIndex are set either way.
                if (collisionMarker == null || collisionMarker.getOptions() == null) {
                    calloutOptions = new CollisionMarkerOption(new LatLng(latitude, longitude));
                } else {
                    calloutOptions = collisionMarker.getOptions();
                }
                calloutOptions.setPosition( new LatLng(latitude, longitude));
                calloutOptions.setZIndex(zIndex + 1000);

                createMarkerView(callout, view -> onCalloutViewReady(version, markerId, markerByAlways, bitmapDescriptor, anchorX, anchorY, id, calloutOptions, map, markerBYClick, view));
            } catch (Exception e) {
                LogUtil.i(TAG, " 顶部 twoLineMarker 出现 异常");
                e.printStackTrace();
            }


        }

        // The pin, and with it the label, is added or updated only when bitmapDescriptor.getBitmap() is
        // non-null.
        if (bitmapDescriptor != null && bitmapDescriptor.getBitmap() != null) {
            LogUtil.i(TAG, "添加 大头针的 marker, id=" + markerId + ",anchorX=" + anchorX + ", anchorY=" + anchorY + ", bitmap=" + bitmapDescriptor.getBitmap());
            // Options of a cached pin are reused with their position reset and icons replaced;
            // showCollisionMarker then updates or creates the map marker.
            CollisionMarker collisionMarker = collisionMarkers.get(markerId);
            final CollisionMarkerOption options;
            if (collisionMarker == null || collisionMarker.getOptions() == null) {
                options = new CollisionMarkerOption(new LatLng(latitude, longitude));
            } else {
                options = collisionMarker.getOptions();
            }
            options.setPosition(new LatLng(latitude, longitude));
            // getIcons() is emptied before the new AnchorBitmapDescriptor is added, so a reused cached
            // option carries only this image.
            options.getIcons().clear();

            options.addIcon(new AnchorBitmapDescriptor(bitmapDescriptor, anchorX, anchorY));
            options.setZIndex(zIndex);

            showCollisionMarker(map, markerId, options, markerBYClick);

            // A label is drawn only with non-empty content. Its text colour defaults to "#000000"
            // and its font size to 24, read through parseFontSize.
            if (label != null && !TextUtils.isEmpty(label.optString("content", ""))) {
                String mlabelId = markerId + MapUtil.getLabelSuffix();
                collisionMarkerIds.remove(mlabelId);
                LogUtil.i(TAG, "开始处理 label 标签, labelId=" + mlabelId + ", label=" + label);

                float aX = (float) label.optDouble("anchorX", 0.0);
                float aY = (float) label.optDouble("anchorY", 0.0);


                String color = label.optString("color", "#000000");

                float fontSize = parseFontSize(label, 24);
                int startColor = ColorUtil.parse(color, "#000000");

                Bitmap labelBitmap = createTextBitmap(label.optString("content", ""), startColor, fontSize);
                if (labelBitmap != null) {
                    int lableBitmapWidth = labelBitmap.getWidth();
                    int lableBitmapHeight = labelBitmap.getHeight();

                    int markerWidth = bitmapDescriptor.getBitmap().getWidth();
                    int markerHeight = bitmapDescriptor.getBitmap().getHeight();

                    // Label anchors are fractions of the label bitmap, derived from pin size, pin
                    // anchor and the label offsets. Example: pin 40x60 px with anchor 0.5, 0.5,
                    // label 100x40 px, label anchorX 10 and anchorY 0: newAnchorX = (20 - 20)/100
                    // - 10/100 = -0.1 and newAnchorY = -(60 * 0.5 + 0)/40 = -0.75.
                    float newAnchorX = (markerWidth * anchorX - markerWidth / 2f) / lableBitmapWidth - aX / lableBitmapWidth;
                    float newAnchorY = -(markerHeight * (1 - anchorY) + aY) / lableBitmapHeight;

                    CollisionMarker lableCollisionMarker = collisionMarkers.get(mlabelId);
                    final CollisionMarkerOption labelOption;
                    if (lableCollisionMarker == null || lableCollisionMarker.getOptions() == null) {
                        labelOption = new CollisionMarkerOption(new LatLng(latitude, longitude));
                    } else {
                        labelOption = lableCollisionMarker.getOptions();
                    }
                    labelOption.setPosition(new LatLng(latitude, longitude));
                    labelOption.setZIndex(zIndex + 1);
                    labelOption.getIcons().clear();
                    labelOption.addIcon(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(labelBitmap), newAnchorX, newAnchorY));
                    showCollisionMarker(map, mlabelId, labelOption, false);
                }
            }
        } else {
            LogUtil.e(TAG, "下载大头针链接,转化为 icon 内容时为 null");
        }

    }


    /**
     * "24rpx" becomes PixUtil.dip2px(context, 24) and "14" becomes 14. Missing or empty values fall to
     * optDouble with defaultSize. Unparseable text such as "14px" returns defaultSize.
     */
    public final float parseFontSize(JSONObject callout, float defaultSize) {
        try {
            String fontSizeText = callout.optString("fontSize", "");
            if(!TextUtils.isEmpty(fontSizeText)){
                if(fontSizeText.endsWith("rpx")){
                    float fontSize = Float.parseFloat(fontSizeText.substring(0,fontSizeText.length()-3));
                    return (float) PixUtil.dip2px(context, fontSize);
                }
                return Float.parseFloat(fontSizeText);
            }
            return (float) callout.optDouble("fontSize", defaultSize);
        }catch (Exception e){
            return defaultSize;
        }
    }

    /**
     * Stores the callout image in the shared MapResourceHelper under a key built from the callout
     * id, adds that key to the callout JSON, and asks the page's map service for the callout view;
     * onImageCalloutViewReady draws it. The put modifies the callout object passed in.
     */
    public final void onCalloutImageLoaded(long version, String markerId, double latitude, double longitude, int zIndex, JSONObject callout, boolean markerByAlways, BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY, Map map, boolean markerBYClick, Bitmap dataForImage) {
        if (markerVersion.get() != version) {
            LogUtil.i(TAG, "CollisionMarker callout图片异步加载完成，但版本已过期，丢弃结果. currentVersion=" + markerVersion.get() + ", taskVersion=" + version + ", markerId=" + markerId);
            return;
        }


        String calloutImageId = markerId + MapUtil.getMapSuffix();
        // Any exception, from the resource helper, the JSON put or a null web view engine, is
        // logged and the callout is left as it was.
        try{
            MapResourceHelper mapResourceHelper = MapResourceHelper.INSTANCE;
            String calloutIconKey = mapResourceHelper.buildKey(calloutImageId);
            LogUtil.i(TAG, "calloutImageId=" + calloutImageId +", calloutIconKey=" + calloutIconKey);
            mapResourceHelper.putBitmap(calloutIconKey, dataForImage);

            final CollisionMarker calloutImageMarker = collisionMarkers.get(calloutImageId);
            final CollisionMarkerOption calloutImageOptions;
            if (calloutImageMarker != null && calloutImageMarker.getOptions() != null) {
                calloutImageOptions = calloutImageMarker.getOptions();
            } else {
                calloutImageOptions = new CollisionMarkerOption(new LatLng(latitude, longitude));
            }
            calloutImageOptions.setPosition(new LatLng(latitude, longitude));
            calloutImageOptions.setZIndex(zIndex + 1000);
            callout.put("bitmap_key_efmdfd", calloutIconKey);
            this.webViewEngine.getDmMina().getConfig().getServiceConfig().getMapService().setMarkerInfoView(callout, view -> this.onImageCalloutViewReady(version, markerId, markerByAlways, bitmapDescriptor, anchorX, anchorY, calloutImageId, calloutImageOptions, map, markerBYClick, calloutIconKey, view));
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "创造图片 callout发生异常:" + Log.getStackTraceString(e));
        }

    }

    public final void onImageCalloutViewReady(long version, String markerId, boolean markerByAlways, BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY, String calloutImageId, CollisionMarkerOption options, Map map, boolean markerBYClick, String calloutIconKey, View calloutView) {
        if (markerVersion.get() != version) {
            LogUtil.i(TAG, "CollisionMarker callout自定义View加载完成，但版本已过期，丢弃结果. currentVersion=" + markerVersion.get() + ", taskVersion=" + version + ", markerId=" + markerId);
            return;
        }

        // Drawn only for ALWAYS with a view; otherwise the existing callout for this id gets remove().
        if (calloutView != null && markerByAlways) {
            // The callout image is anchored from the pin's size and anchor. Example: pin 40x60 px
            // with anchor 0.5, 0.5 and callout 120x80 px: imageAnchorX = (-(40 - 120)/2 + 20)/120
            // = 0.5 and imageAnchorY = (30 + 80)/80 = 1.375.
            Bitmap bitmap = BitmapUtil.convertViewToBitmap(calloutView);

            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            int pinWidth = bitmapDescriptor.getBitmap().getWidth();
            int pinHeight = bitmapDescriptor.getBitmap().getHeight();

            float imageAnchorX = (-((pinWidth - imageWidth) / 2.0F) + pinWidth * anchorX) / imageWidth;
            float imageAnchorY = (pinHeight * anchorY + (float) imageHeight) / (float) imageHeight;

            LogUtil.i(TAG, "添加顶部 Image callout, calloutImageId" + calloutImageId + ",imageAnchorX=" + imageAnchorX + ",imageAnchorY=" + imageAnchorY + ",imageWidth=" + imageWidth + ",imageHeight=" + imageHeight + ",pinWidth=" + pinWidth + ",pinHeight=" + pinHeight);

            options.getIcons().clear();
            options.addIcon(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap), imageAnchorX, imageAnchorY));
            showCollisionMarker(map, calloutImageId, options, markerBYClick);
            // The image stored by onCalloutImageLoaded is removed from MapResourceHelper once it
            // has been drawn.
            MapResourceHelper.INSTANCE.removeBitmap(calloutIconKey);
        } else {
            LogUtil.i(TAG, "imageMarker需要删除, 数据=" + collisionMarkers.get(calloutImageId));
            if (collisionMarkers.get(calloutImageId) != null) {
                collisionMarkers.remove(calloutImageId).remove();
            }
        }
    }

    public final void onCalloutViewReady(long version, String markerId, boolean markerByAlways, BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY, String id, CollisionMarkerOption calloutOptions, Map map, boolean markerBYClick, View twoLineMarker) {
        if (markerVersion.get() != version) {
            LogUtil.i(TAG, "CollisionMarker非图片类型callout View加载完成，但版本已过期，丢弃结果. currentVersion=" + markerVersion.get() + ", taskVersion=" + version + ", markerId=" + markerId);
            return;
        }

        if (twoLineMarker != null && markerByAlways) {
            Bitmap bitmap = BitmapUtil.convertViewToBitmap(twoLineMarker);

            int customMarkerWidth = bitmap.getWidth();
            int customMarkerHeight = bitmap.getHeight();

            int pinWidth = bitmapDescriptor.getBitmap().getWidth();
            int pinHeight = bitmapDescriptor.getBitmap().getHeight();

            // Same anchor formula as the image callout, written differently. Example: pin 40x60 px
            // with anchor 0.5, 1 and a 100x50 px callout view: markerAnchorX = (20 - 20 + 50)/100
            // = 0.5 and markerAnchorY = (60 + 50)/50 = 2.2.
            float markerAnchorX = (pinWidth * anchorX - pinWidth / 2f + customMarkerWidth / 2f) / customMarkerWidth;
            float markerAnchorY = (pinHeight * anchorY + customMarkerHeight) / customMarkerHeight;

            LogUtil.i(TAG, "添加顶部 content区域的 callout, id=" + id + ",markerAnchorX=" + markerAnchorX + ",markerAnchorY=" + markerAnchorY + ",customMarkerWidth=" + customMarkerWidth + ",customMarkerHeight=" + customMarkerHeight + ",pinWidth=" + pinWidth + ",pinHeight=" + pinHeight);

            calloutOptions.getIcons().clear();
            calloutOptions.addIcon(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap), markerAnchorX, markerAnchorY));
            showCollisionMarker(map, id, calloutOptions, markerBYClick);
        } else {
            LogUtil.i(TAG, "顶部 Content 区域 marker, 需要删除, 数据=" + collisionMarkers.get(id));
            if (collisionMarkers.get(id) != null) {
                collisionMarkers.remove(id).remove();
            }
        }
    }

    /**
     * Updates a cached collision marker in place through setElementOptions, or creates a new
     * collision group holding just this marker and caches it. When the group or option is null
     * nothing is cached and no listener is set. The click listener is replaced on each call, so it
     * reports the option passed by the latest call.
     */
    public final void showCollisionMarker(Map map, String markerId, CollisionMarkerOption option, boolean markerBYClick) {
        CollisionMarker collisionMarker = collisionMarkers.get(markerId);
        if (collisionMarker != null) {
            LogUtil.i(TAG, "showCollisionMarker(), 使用缓存的marker,刷新属性,markerId=" + markerId);
            collisionMarker.setElementOptions(option);
        } else {
            LogUtil.i(TAG, "showCollisionMarker(), 没有缓存marker, 重新new一个, markerId=" + markerId);
            CollisionGroup group = map.addCollisionGroup(new CollisionGroupOption());
            if (group == null || option == null) {
                return;
            }
            collisionMarker = group.addMarker(option);
            collisionMarkers.put(markerId, collisionMarker);
        }

        // onClickAt sends bindcallouttap for suffixed ids and bindmarkertap otherwise, with the
        // suffix stripped so the page sees its own marker id, and returns true; onClick only logs
        // and returns false.
        collisionMarker.setClickListener(new CollisionMarker.OnCollisionMarkerClickListener() {
            @Override
            public boolean onClick() {
                LogUtil.i(TAG, "marker点击事件, markerId=" + markerId);
                return false;
            }

            @Override
            public boolean onClickAt(float x, float y) {
                String eventName;
                if (MapUtil.hasSuffix(markerId)) {
                    eventName = "bindcallouttap";
                } else {
                    eventName = "bindmarkertap";
                }
                JSONObject data = new JSONObject();
                JSONUtil.putObject(data, KEY_ID, mapId);
                JSONUtil.putObject(data, "markerId", MapUtil.stripSuffix(markerId));
                JSONUtil.putDouble(data, KEY_LONGITUDE, option.getPosition().longitude);
                JSONUtil.putDouble(data, KEY_LATITUDE, option.getPosition().latitude);
                LogUtil.i(TAG, "marker点击事件, markerId=" + markerId + ",eventName=" + eventName + ", data=" + data + ", v=" + x + ", v1=" + y);
                sendEvent(data, eventName);
                return true;
            }
        });
    }

    /**
     * Compares plain markers with the cache. For each entry it picks an icon and callout, converts
     * width and height from dp to px and loads the icon; onMarkerIconLoaded builds the marker when
     * it arrives. Ids absent from the array are removed at once, without waiting for loads.
     */
    public final void showMarkers(Map map, JSONArray markerArray, long version) {
        LogUtil.i(TAG, "刷新普通markers, markers=" + markerArray + ", version=" + version);
        if (markerArray == null) {
            return;
        }
        LogUtil.d(TAG, "showMarkers:" + markerArray.length());

        List<String> markerIds = new ArrayList<>(markers.keySet());
        for (int i = 0; i < markerArray.length(); i++) {
            JSONObject option = markerArray.optJSONObject(i);
            if (option == null) {
                continue;
            }

            final String markerId = option.optString(KEY_ID, String.valueOf(i));

            double markLatitude = option.optDouble(KEY_LATITUDE, Double.MAX_VALUE);
            double markLongitude = option.optDouble(KEY_LONGITUDE, Double.MAX_VALUE);

            double markerWidth = option.optDouble("width", 0);
            double markerHeight = option.optDouble("height", 0);

            String iconPath = option.optString("iconPath", "");
            String avatar = option.optString("avatar", "");
            String rotate = option.optString("rotate", "");
            String anchor = option.optString("anchor", "");
            String title = option.optString("title", "");
            String areaName = option.optString("area_name", "");
            double angle = option.optDouble("angle", -1);
            int zIndex = option.optInt("zIndex", 0);
            double alpha = option.optDouble("alpha", 1.0);

            String calloutName;
            boolean useBubble;
            String iconSource;
            // An entry with both avatar and label uses the avatar as icon, rendered into the
            // pickup bubble, and takes label as its callout; otherwise iconPath is the icon and
            // callout the callout.
            if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(option.optString("label"))) {
                calloutName = "label";
                useBubble = true;
                iconSource = avatar;
            } else {
                calloutName = "callout";
                useBubble = false;
                iconSource = iconPath;
            }

            // A missing or unparseable callout becomes {content: title}. With an empty title the
            // content is empty, so onMarkerViewCreated builds no fallback view for it.
            JSONObject callout = option.has(calloutName) ? JSONUtil.parseObject(option.optString(calloutName)) : null;
            if (callout == null) {
                HashMap<String, Object> content = new HashMap<>(1);
                content.put("content", title);
                callout = new JSONObject(content);
            }

            // anchor is read as text and parsed, unlike the collision path that reads it as an
            // object; when parsing gives null, the default anchor applies.
            JSONObject anchorObject = JSONUtil.parseObject(anchor);
            String textAlign = callout.optString("textAlign", "");
            markerIds.remove(markerId);

            int iconWidth = PixUtil.dip2px(context, (float) markerWidth);
            int iconHeight = PixUtil.dip2px(context, (float) markerHeight);
            final JSONObject finalCallout = callout;

            this.loadBitmap(iconSource, useBubble, iconWidth, iconHeight, bitmap -> this.onMarkerIconLoaded(version, markerId, alpha, markLatitude, markLongitude, title, areaName, zIndex, angle, rotate, finalCallout, anchorObject, map, textAlign, bitmap));
        }

        for (String markerId : markerIds) {
            map.removeElement(markers.remove(markerId));
        }
        markerIds.clear();
    }

    /**
     * Builds or updates a plain marker from a loaded icon unless a newer update has started. A
     * null icon returns early; since the id was already taken off the stale list, a marker drawn
     * earlier under that id stays with its old icon.
     */
    public final void onMarkerIconLoaded(long version, String markerId, double alpha, double latitude, double longitude, String title, String areaName, int zIndex, double angle, String rotate, JSONObject option, JSONObject anchor, Map map, String textAlign, Bitmap bitmap) {

        if (markerVersion.get() != version) {
            LogUtil.i(TAG, "普通marker异步加载完成，但版本已过期，丢弃结果. currentVersion=" + markerVersion.get() + ", taskVersion=" + version + ", markerId=" + markerId);
            return;
        }

        if (bitmap == null) {
            return;
        }
        bitmap = applyAlpha(alpha, bitmap);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        Marker cacheMarker = markers.get(markerId);
        final MarkerOptions markerOptions;
        if (cacheMarker == null || cacheMarker.getOptions() == null) {
            markerOptions = new MarkerOptions();
        } else {
            markerOptions = cacheMarker.getOptions();
        }
        // The title falls back to area_name when empty.
        markerOptions.setIcon(bitmapDescriptor).setPosition(new LatLng(latitude, longitude)).setTouchable(true).setTitle(TextUtils.isEmpty(title) ? areaName : title);
        markerOptions.setZIndex(zIndex);

        // angle -1 means not given. A parseable rotate string is applied after angle and wins:
        // angle 90 with rotate "45" ends at 45, while with rotate "x" the parse fails and 90
        // stays.
        if (angle != -1) {
            markerOptions.setRotation((float) angle);
        }

        if (!TextUtils.isEmpty(rotate)) {
            try {
                markerOptions.setRotation(Float.parseFloat(rotate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A callout without display counts as BYCLICK. The info window is enabled in every case
        // and shown or hidden later.
        String display = option.has("display") ? option.optString("display") : DISPLAY_BY_CLICK;
        final boolean infoWindowBYClick = TextUtils.equals(display, DISPLAY_BY_CLICK);
        markerOptions.setInfoWindowEnabled(true);
        // The anchor defaults to 0.5, 1 when absent or unparsed.
        if (anchor != null) {
            markerOptions.setAnchor((float) anchor.optDouble("x", 0.5), (float) anchor.optDouble("y", 1));
        } else {
            markerOptions.setAnchor(0.5F, 1);
        }

        try {
            // setInfoWindowType is looked up by reflection with an Integer parameter and called
            // with 2. When the method is missing or the call fails, the trace is printed and the
            // marker is built without it.
            Class<?>[] parameterTypes = {Integer.class};
            Method setInfoWindowTypeMethod = MarkerOptions.class.getDeclaredMethod("setInfoWindowType", parameterTypes);
            setInfoWindowTypeMethod.setAccessible(true);
            setInfoWindowTypeMethod.invoke(markerOptions, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // showMarker adds or updates the marker first; the callout view is attached afterwards in
        // onInfoWindowViewReady, which has no version check of its own.
        Marker marker = showMarker(map, markerId, markerOptions, infoWindowBYClick);

        createMarkerView(option, infoView -> onInfoWindowViewReady(alpha, marker, map, markerId, longitude, latitude, display, textAlign, infoView));
    }

    public final void onInfoWindowViewReady(double alpha, Marker marker, Map map, String markerId, double longitude, double latitude, String display, String textAlign, View infoView) {
        LogUtil.i(TAG, "showMarkersIfNeed(), 普通 marker, 最终使用的View, infoView=" + infoView);
        // Without a view the adapter and the window click listener are left unchanged, and the
        // window is hidden below.
        if (infoView != null) {
            infoView.setAlpha((float) alpha);
            marker.setInfoWindowAdapter(new MapSubJSBridgeV2$1(this, infoView));

            marker.setOnInfoWindowClickListener(new MapSubJSBridgeV2$2(this, markerId, longitude, latitude));
        }

        // Opened only for ALWAYS with a view. textAlign picks the side, and an empty textAlign
        // calls showInfoWindow() with no position.
        if (TextUtils.equals(display, DISPLAY_ALWAYS) && infoView != null) {
            if (TextUtils.isEmpty(textAlign)) {
                marker.showInfoWindow();
            } else {
                marker.showInfoWindow(toInfoWindowPosition(textAlign));
            }
        } else {
            marker.hideInfoWindow();
        }
    }

    /**
     * Updates the cached marker with setOptions, or adds one to the map under markerId and caches
     * it. A non-BYCLICK marker with its info window enabled opens the window here, ignoring any
     * exception. The click listener is set again on each call with the current options.
     */
    public final Marker showMarker(Map map, String markerId, MarkerOptions markerOptions, boolean markerBYClick) {
        Marker marker = markers.get(markerId);
        if (marker != null) {
            marker.setOptions(markerOptions);
        } else {
            marker = map.addMarkerInGroup(markerId, markerOptions);
            markers.put(markerId, marker);
        }

        if (!markerBYClick) {
            if (markerOptions.isInfoWindowEnabled()) {
                try {
                    marker.showInfoWindow();
                } catch (Exception ignored) {
                }
            }
        }

        MapSubJSBridgeV2 bridge = this;
        marker.setOnMarkerClickListener(clickedMarker -> bridge.onMarkerClick(markerId, markerBYClick, markerOptions, clickedMarker));
        return marker;
    }

    public final boolean onMarkerClick(String markerId, boolean markerBYClick, MarkerOptions markerOptions, Marker clickedMarker) {
        if (!TextUtils.isEmpty(markerId) && this.webViewEngine != null && this.webViewEngine.getDmPage() != null) {
            // A BYCLICK marker whose info window is shown gets hideInfoWindow() and sends no event. Any other tap
            // sends bindmarkertap with the map id and position. The method returns false in every
            // case.
            if (clickedMarker.isInfoWindowShown() && markerBYClick) {
                clickedMarker.hideInfoWindow();
                return false;
            } else {
                if (markerBYClick) {
                    if (markerOptions.isInfoWindowEnabled()) {
                        clickedMarker.showInfoWindow();
                    }
                }
                JSONObject option = new JSONObject();
                JSONUtil.putObject(option, KEY_ID, mapId);
                JSONUtil.putObject(option, "markerId", markerId);
                JSONUtil.putDouble(option, KEY_LONGITUDE, markerOptions.getPosition().longitude);
                JSONUtil.putDouble(option, KEY_LATITUDE, markerOptions.getPosition().latitude);

                // The event carries the page's navigator index and web view id so it reaches this
                // map's page; markerId is sent as stored.
                this.webViewEngine.getDmPage().getDMMina().getMessenger().sendToWebView(this.webViewEngine, "bindmarkertap", new MessageWrapperBuilder().data(option).setNavigatorId(this.webViewEngine.getDmPage().getNavigator().getIndex()).setWebViewId(this.webViewEngine.getDmPage().getWebViewId()).build());
            }
        }
        return false;
    }

    /**
     * Maps textAlign to a window side: "left" and "right" to their sides, "center" and anything
     * else to TOP. A null textAlign would throw in the switch; the caller passes only non-empty
     * values.
     */
    public final Map.InfoWindowAdapter.Position toInfoWindowPosition(String textAlign) {
        Map.InfoWindowAdapter.Position position;
        switch (textAlign) {
            case "left":
                position = Map.InfoWindowAdapter.Position.LEFT;
                break;
            case "right":
                position = Map.InfoWindowAdapter.Position.RIGHT;
                break;
            case "center":
                position = Map.InfoWindowAdapter.Position.TOP;
                break;
            default:
                position = Map.InfoWindowAdapter.Position.TOP;
        }
        return position;
    }


    /**
     * Animates a plain marker from the cache; collision markers are not looked up. cb fails on an
     * empty markerId, an unknown marker, a missing destination, or coordinates that are missing
     * (NaN) or not above zero, and it succeeds as soon as the animation starts.
     */
    @Override
    public void translateMarker(JSONObject options, CallbackFunction cb) {
        String markerId = options.optString("markerId");
        if (TextUtils.isEmpty(markerId)) {
            CallBackUtil.onFail("markerId 不能为空", cb);
            return;
        }

        Marker marker = this.markers.get(markerId);
        if (marker == null) {
            CallBackUtil.onFail("没有找到markerId=" + markerId + "的marker实例", cb);
            return;
        }

        JSONObject destination = options.optJSONObject("destination");
        if (destination == null) {
            CallBackUtil.onFail("参数错误,必须指定destination", cb);
            return;
        }

        double destination_lng = destination.optDouble(KEY_LONGITUDE);
        double destination_lat = destination.optDouble(KEY_LATITUDE);

        if (Double.isNaN(destination_lng) || Double.isNaN(destination_lat) || (destination_lng <= 0) || (destination_lat <= 0)) {
            CallBackUtil.onFail("参数错误,必须指定有效的destination", cb);
            return;
        }

        boolean autoRotate = options.optBoolean("autoRotate", false);
        float destinationRotate = (float) options.optDouble("rotate", -1);
        boolean moveWithRotate = options.optBoolean("moveWithRotate", false);
        // duration defaults to 1000 and is set on both animations; rotate defaults to -1, meaning
        // none.
        long duration = options.optLong("duration", 1000);

        final LatLng destinationpoint = new LatLng(destination_lat, destination_lng);
        final Animation newAnimation;

        RotateAnimation rotateAnimation = new RotateAnimation(marker.getRotation(), destinationRotate, 0.5F, 0.5F, 0.5F);
        rotateAnimation.setDuration(duration);
        TranslateAnimation translate = new TranslateAnimation(destinationpoint);
        translate.setDuration(duration);

        // Rotation is used only when autoRotate is set, rotate was given (-1 means none) and it
        // differs from marker.getRotation(). With moveWithRotate, both animations run together for duration
        // ms (default 1000). Without it, the rotation runs alone in 200 ms and translate goes to
        // the listener.
        if (autoRotate && destinationRotate != -1 && destinationRotate != marker.getRotation()) {
            if (moveWithRotate) {
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(rotateAnimation);
                animationSet.addAnimation(translate);
                newAnimation = animationSet;
            } else {
                rotateAnimation.setDuration(200);
                newAnimation = rotateAnimation;
            }
        } else {
            newAnimation = translate;
        }

        // isRotate is true only when rotateAnimation was chosen alone, since only then is
        // newAnimation that same object; the AnimationSet and the plain translate both give false.
        boolean isRotate = newAnimation == rotateAnimation;

        marker.setAnimationListener(new MapSubJSBridgeV2$11(this, autoRotate, destinationRotate, marker, isRotate, destinationpoint, markerId, translate));

        marker.startAnimation(newAnimation);

        CallBackUtil.onSuccess(cb);
    }

    /**
     * Dispatches bindanimationend with {data: {markerId, id}, success: true} through the
     * messenger. After destroy, with webViewEngine null, it does nothing.
     */
    public final void notifyAnimationEnd(String markerId) {
        if (this.webViewEngine == null) {
            return;
        }

        JSONObject param = new JSONObject();
        JSONUtil.putObject(param, "markerId", markerId);
        JSONUtil.putObject(param, KEY_ID, mapId);

        JSONObject response = new JSONObject();
        JSONUtil.putObject(response, "data", param);
        JSONUtil.putBoolean(response, "success", true);
        this.webViewEngine.getDmMina().getMessenger().dispatchEvent("bindanimationend", response);
    }



    /**
     * Applies options.showLocation when its text changed. The location marker is created once and
     * reused, its visibility follows the flag, and its position comes from the last gcj02 fix or,
     * when none is cached, from a one-shot gcj02 request with 5000 passed.
     */
    public final void showMyLocation(final Map map, JSONObject options) {
        String showLocationStr = options.optString("showLocation");
        if (!options.has("showLocation") || (TextUtils.isEmpty(showLocationStr) || TextUtils.equals(showLocationStr, lastShowLocation))) {
            return;
        }

        LogUtil.d(TAG, "showMyLocation");
        lastShowLocation = showLocationStr;

        // optBoolean also accepts the strings "true" and "false", which matters because pauseMap
        // replays this value as stored text.
        boolean showLocation = options.optBoolean("showLocation", false);
        if (myLocationMarker == null) {
            myLocationMarker = new MyLocationMarker(context, map);
        }

        myLocationMarker.setVisible(showLocation);
        myLocationMarker.setOnMarkerClickListener(marker -> {
            return onMyLocationMarkerClick(marker);
        });

        DIDILocation lastLocation = this.locationHelper.getLastLocation("gcj02");
        if (lastLocation == null) {
            this.locationHelper.requestOnceLocation("gcj02", 5000, new IDMCommonAction<DIDILocation>() {
                @Override
                public void callback(DIDILocation location) {
                    // The marker is checked again because clearMap may have removed it before the
                    // fix arrives.
                    if (MapSubJSBridgeV2.this.myLocationMarker != null && location != null) {
                        MapSubJSBridgeV2.this.myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                    LogUtil.d("showMyLocation getOnceLocation", (location != null) + "");
                }
            });
        } else {
            myLocationMarker.setPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            LogUtil.v("showMyLocation getLastLocation");
        }
    }

    /**
     * Replies with the map centre's longitude and latitude once the map is available.
     */
    @Override
    public void getCenterLocation(CallbackFunction cb) {
        LogUtil.i(TAG, "MapSubJSBridge getCenterLocation");
        this.requireMap(map -> getCenterLocation(cb, map));
    }


    /**
     * Missing coordinates default to 0.0; without a map or page cb gets no reply.
     */
    @Override
    public void toScreenLocation(JSONObject options, CallbackFunction cb) {
        this.requireMap(map -> toScreenLocation(options, cb, map));
    }

    /**
     * Needs a non-empty points array, else cb fails. padding is parsed to pixels here and the fit
     * runs in zoomToPoints; updateMyLocation also triggers a throttled location refresh.
     */
    @Override
    public void includePoints(JSONObject options, CallbackFunction cb) {
        JSONArray points = options.optJSONArray(KEY_POINTS);
        JSONArray padding = options.optJSONArray(KEY_PADDING);
        boolean updateMyLocation = options.optBoolean(KEY_UPDATE_MY_LOCATION, false);
        if (points == null || points.length() == 0) {
            CallBackUtil.onFail("points is null", cb);
            return;
        }
        // Points and padding are kept in includePointsParams so pauseMap can replay this view
        // through includePoints.
        JSONUtil.putObject(includePointsParams, KEY_POINTS, points);
        JSONUtil.putObject(includePointsParams, KEY_PADDING, padding);

        final int[] paddingArr = this.parsePadding(padding);

        StringBuilder sb = new StringBuilder();
        for (int ap : paddingArr) {
            sb.append(ap).append(", ");
        }

        LogUtil.i("最佳视野", "计算出来的,paddingArr=" + sb);

        this.requireMap(map -> zoomToPoints(cb, points, paddingArr, updateMyLocation, map));
    }

    @Override
    public void setCenterOffset(final JSONObject options, final CallbackFunction cb) {
        this.requireMap(map -> setCenterOffset(cb, options, map));
    }

    @Override
    public void getScale(JSONObject options, CallbackFunction cb) {
        this.requireMap(map -> getScale(cb, map));
    }

    /**
     * Moves to the given coordinates or, when either is missing, to the current location.
     */
    @Override
    public void moveToLocation(JSONObject options, CallbackFunction cb) {
        LogUtil.d(TAG, "moveToLocation");
        this.requireMap(map -> handleMoveToLocation(cb, options, map));
    }

    /**
     * Draws a Bezier arc from start to end with curvature 0.12 and smoothness 1.0. A missing start
     * or end object or a colour that Color.parseColor rejects throws, and the catch reports
     * e.toString() through cb. width is passed as an integer without dp conversion.
     */
    @Override
    public void addArc(JSONObject options, CallbackFunction cb) {
        try {
            final int id = options.optInt("id");
            JSONObject start = options.optJSONObject("start");
            double startLat = start.optDouble(KEY_LATITUDE);
            double startLng = start.optDouble(KEY_LONGITUDE);

            JSONObject end = options.optJSONObject("end");
            double endLat = end.optDouble(KEY_LATITUDE);
            double endLng = end.optDouble(KEY_LONGITUDE);

            String color = options.optString("color");

            double angle = options.optDouble("angle");

            final int width = options.optInt("width");

            LogUtil.i(TAG, "addArc 参数=" + "startLat=" + startLat + ",startLng=" + startLng + ",endLat=" + endLat + ",endLng=" + endLng + ", color=" + color + ", angle=" + angle + ", width=" + width);

            final BezierCurveOption option = new BezierCurveOption().setColor(Color.parseColor(color)).setCurvature(0.12f)
                    .setStartPoint(new LatLng(startLat, startLng)).setEndPoint(new LatLng(endLat, endLng)).setWidth(width);

            this.requireMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(@Nullable Map map) {
                    if (map == null || MapSubJSBridgeV2.this.webViewEngine == null || MapSubJSBridgeV2.this.webViewEngine.getDmPage() == null) {
                        LogUtil.i(TAG, "addArc, 地图为 null");
                        CallBackUtil.onFail("map内容为 null", cb);
                        return;
                    }

                    final BezierCurve bezierCurve = map.addBezierCurve(option);
                    if (bezierCurve != null) {
                        LogUtil.i(TAG, "addArc, mBezierCurve=" + bezierCurve);
                        bezierCurve.setSmoothness(1.0f);
                        // Stored by id so removeArc can take it back.
                        bezierCurves.put(id, bezierCurve);
                    }
                    CallBackUtil.onSuccess(cb);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CallBackUtil.onFail(e.toString(), cb);
        }
    }

    /**
     * Removes markers by id, both collision markers with their callout and label entries and plain
     * markers. Ids are read with optInt and turned back into text, so "7" and 7 both address "7",
     * while a non-numeric id reads as 0.
     */
    @Override
    public void removeMarkers(JSONObject options, CallbackFunction cb) {
        try {
            final JSONArray markerIds = options.optJSONArray("markerIds");
            this.requireMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(@Nullable Map map) {
                    if (map == null || MapSubJSBridgeV2.this.webViewEngine == null || MapSubJSBridgeV2.this.webViewEngine.getDmPage() == null || markerIds == null) {
                        return;
                    }

                    for (int i = 0; i < markerIds.length(); i++) {
                        int id = markerIds.optInt(i);
                        LogUtil.i(TAG, "removeMarkers(), id=" + id);
                        String markerId = String.valueOf(id);

                        if(collisionMarkers.get(markerId) != null){
                            CollisionMarker headMarker = collisionMarkers.remove(markerId);
                            headMarker.remove();
                        }

                        if(collisionMarkers.get(id + MapUtil.getMapSuffix()) != null){
                            CollisionMarker headMarker = collisionMarkers.remove(id + MapUtil.getMapSuffix());
                            headMarker.remove();
                        }

                        if(collisionMarkers.get(id + MapUtil.getLabelSuffix()) != null){
                            CollisionMarker headMarker = collisionMarkers.remove(id + MapUtil.getLabelSuffix());
                            headMarker.remove();
                        }

                        if(markers.get(markerId) != null){
                            map.removeElement(markers.remove(markerId));
                        }
                    }
                }
            });
            // cb goes to CallBackUtil.onSuccess before the map work has run.
            CallBackUtil.onSuccess(cb);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "removeMarkers(), 发生异常," + Log.getStackTraceString(e));
        }
    }

    /**
     * The curve is taken out of bezierCurves at once, before the map is available. An unknown id
     * passes null to removeElement, as other callers here do for ids they don't hold.
     */
    @Override
    public void removeArc(JSONObject options, CallbackFunction cb) {
        final int id = options.optInt("id");
        final BezierCurve curve = bezierCurves.remove(id);
        this.requireMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(@Nullable Map map) {
                if (map == null || MapSubJSBridgeV2.this.webViewEngine == null || MapSubJSBridgeV2.this.webViewEngine.getDmPage() == null) {
                    CallBackUtil.onFail("map内容为 null", cb);
                    return;
                }

                map.removeElement(curve);
                CallBackUtil.onSuccess(cb);
            }
        });
    }

    /**
     * Clears the map's overlays and listeners through clearMap and detaches orientation updates.
     * The last* strings, lastCenter, currentScale and includePointsParams are kept, and the bridge
     * stays in INSTANCES, so pauseMap can redraw afterwards.
     */
    @Override
    public void destroyMap() {
        LogUtil.i(TAG, "MapSubJSBridge clearMap");
        this.requireMap(map -> this.clearMap(map));

        if (this.orientationManager != null) {
            this.orientationManager.removeListener(this);
        }
        orientationRegistered = false;
    }

    /**
     * Re-applies remembered state. The last* strings are nulled so setMapProperties's equality checks let
     * them through, and "[]" values are not replayed. A centre is sent only when both coordinates
     * are above zero, and a scale only when it is positive.
     */
    @Override
    public void pauseMap() {

        LogUtil.i(TAG, "MapSubJSBridge restoreMap");


        JSONObject param = new JSONObject();

        if (!TextUtils.isEmpty(lastShowLocation) && !TextUtils.equals(lastShowLocation, "[]")) {
            JSONUtil.putObject(param, "showLocation", lastShowLocation);
        }

        if (!TextUtils.isEmpty(lastPolygons) && !TextUtils.equals(lastPolygons, "[]")) {
            JSONUtil.putObject(param, "polygons", lastPolygons);
        }

        if (!TextUtils.isEmpty(lastMarkers) && !TextUtils.equals(lastMarkers, "[]")) {
            JSONUtil.putObject(param, "markers", lastMarkers);
        }

        if (!TextUtils.isEmpty(lastPolyline) && !TextUtils.equals(lastPolyline, "[]")) {
            JSONUtil.putObject(param, "polyline", lastPolyline);
        }

        if (!TextUtils.isEmpty(lastCircles) && !TextUtils.equals(lastCircles, "[]")) {
            JSONUtil.putObject(param, "circles", lastCircles);
        }

        if (lastCenter.latitude > 0 && lastCenter.longitude > 0) {
            JSONUtil.putDouble(param, KEY_LATITUDE, lastCenter.latitude);
            JSONUtil.putDouble(param, KEY_LONGITUDE, lastCenter.longitude);
        }

        if (currentScale > 0) {
            JSONUtil.putDouble(param, KEY_SCALE, currentScale);
        }

        if (param.length() > 0) {
            this.lastShowLocation = null;
            this.lastPolyline = null;
            this.lastCircles = null;
            this.lastPolygons = null;
            this.lastMarkers = null;

            this.setMapProperties(param, null);
        }

        // Include points are replayed after the overlays, through includePoints.
        if (includePointsParams != null && includePointsParams.length() > 0) {
            this.includePoints(includePointsParams, null);
        }
    }

    /**
     * Rotates the location marker by the azimuth; without a marker the reading is ignored.
     */
    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        if (myLocationMarker != null) {
            myLocationMarker.setRotation(azimuth);
        }
    }

    /**
     * Detaches orientation updates, removes this bridge from INSTANCES while webViewEngine still
     * leads to the page, then drops the engine, the arc cache and the remembered strings. The
     * overlay caches and the map are not cleared here. recycleAll runs on the
     * MapResourceHelper.INSTANCE that every bridge uses for callout images.
     */
    public void destroy() {
        if (this.orientationManager != null) {
            this.orientationManager.removeListener(this);
        }

        orientationRegistered = false;
        if (webViewEngine != null) {
            INSTANCES.remove(webViewEngine.getDmPage());
        }
        bezierCurves.clear();
        webViewEngine = null;
        includePointsParams = null;
        lastMarkers = null;
        lastPolygons = null;
        lastPolyline = null;
        lastShowLocation = null;
        dMap = null;
        MapResourceHelper.INSTANCE.recycleAll();
    }

    public final int[] parsePadding(JSONArray padding) {
        // Returns four pixel values. Positive inputs are halved with integer truncation (45
        // becomes 22) before PixUtil.dip2px; zero and negative values are not halved. Missing slots
        // copy the last given value. Example: [40] gives four values from 20; [10, 30] gives
        // values from 5, 15, 15, 15.
        int[] targetPaddings = new int[4];
        targetPaddings[0] = 0;
        targetPaddings[1] = 0;
        targetPaddings[2] = 0;
        targetPaddings[3] = 0;

        if (padding == null || padding.length() <= 0) {
            return targetPaddings;
        }

        int pc1 = padding.length();

        for (int i = 0; i < pc1; i++) {
            int ap = (int) padding.optDouble(i, 0);
            if (ap > 0) {
                ap *= 0.5;
            }
            targetPaddings[i] = PixUtil.dip2px(context, (float) ap);
        }

        if (padding.length() < 4) {
            for (int i = pc1; i < 4; i++) {
                targetPaddings[i] = targetPaddings[pc1 - 1];
            }
        }

        return targetPaddings;
    }

    /**
     * Receives the one-shot fix for moveToLocation. With no fix it falls back to the location
     * marker's position and fails cb when that is unavailable; with a fix it moves there and
     * updates the marker too.
     */
    public final void onLocationForMove(final Map map, final CallbackFunction cb, final DIDILocation location) {

        if (location == null) {
            if (myLocationMarker == null || myLocationMarker.getPosition() == null) {
                CallBackUtil.onFail("invalid longitude and latitude", cb);
                return;
            }

            moveCameraTo(map, cb, myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude);
        } else {
            moveCameraTo(map, cb, location.getLatitude(), location.getLongitude());
            if (myLocationMarker != null) {
                myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Renders a detached view to a bitmap: wrap-content params, measured with unspecified specs,
     * laid out at its measured size and read from its drawing cache. A null view gives null.
     */
    public final Bitmap convertViewToBitmap(View webMarkerView) {
        if (webMarkerView == null) {
            return null;
        }
        webMarkerView.setDrawingCacheEnabled(true);
        webMarkerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        webMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webMarkerView.layout(0, 0, webMarkerView.getMeasuredWidth(), webMarkerView.getMeasuredHeight());
        webMarkerView.buildDrawingCache();

        return webMarkerView.getDrawingCache();
    }

    /**
     * Only logs the id; returning false leaves the click unconsumed.
     */
    public static boolean onMyLocationMarkerClick(Marker marker) {
        LogUtil.i(TAG, "you touch me" + marker.getId());
        return false;
    }

    public final void updateMyLocationMarker(DIDILocation location) {
        if (location != null && myLocationMarker != null) {
            LogUtil.d(TAG, "moveToLocation" + "  updatePosition ");
            myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }


    /**
     * Asks the page's map service for a view for option and passes the result through
     * onMarkerViewCreated. Any exception, including one from a null webViewEngine after destroy,
     * hands null straight to the callback.
     */
    public final void createMarkerView(JSONObject option, final MarkerViewCallback callback) {
        try {
            webViewEngine.getDmMina().getConfig().getServiceConfig().getMapService().setMarkerInfoView(option, webMarkerView -> onMarkerViewCreated(option, callback, webMarkerView));
        } catch (Exception e) {
            LogUtil.e(TAG, "createMarkerMapView(), 发生异常 " + Log.getStackTraceString(e));
            e.printStackTrace();
            callback.onViewCreated(null);
        }
    }


    /**
     * Fits the camera to the given points with the parsed padding, replies success, optionally
     * refreshes the location, and records a programmatic region change. Points missing a
     * coordinate are skipped.
     */
    public final void zoomToPoints(final CallbackFunction cb, JSONArray arr, int[] paddingArr, boolean updateMyLocation, Map map) {

        if (map == null) {
            CallBackUtil.onFail("未获取到map实例", cb);
            return;
        }

        final List<LatLng> includePoints = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            JSONObject coord = arr.optJSONObject(i);
            if (coord != null) {
                double clat = coord.optDouble(KEY_LATITUDE, Double.MAX_VALUE);
                double clng = coord.optDouble(KEY_LONGITUDE, Double.MAX_VALUE);
                if (clat != Double.MAX_VALUE && clng != Double.MAX_VALUE)
                    includePoints.add(new LatLng(clat, clng));
            }
        }

        LogUtil.i("最佳视野", "计算出来的,includePoints:" + includePoints);

        // Padding takes slots 3, 0, 1 and 2 of the parsed array, in that argument order.
        Padding padding = new Padding(paddingArr[3], paddingArr[0], paddingArr[1], paddingArr[2]);

        LogUtil.i("最佳视野", "计算出来的,padding:" + padding);

        // Padding is set on the map first; MapUtil.fitPaddingToMap then derives the padding used for
        // fitting, with 18 passed as the scale argument.
        MapCompat.applyPadding(map, padding.left, padding.top, padding.right, padding.bottom);

        Padding realPadding = MapUtil.fitPaddingToMap(context, map, padding);

        LogUtil.i("最佳视野", "计算出来的,rePadding:" + realPadding);

        CameraUpdate cu = MapUtil.createBoundsCameraUpdate(map, null, includePoints, realPadding, 18);

        MapCompat.moveCamera(map, cu);

        CallBackUtil.onSuccess(cb);

        if (updateMyLocation) {
            this.refreshMyLocation();
        }

        // Any open drag or scale is closed first; an "update" begin is then sent unless one is
        // open, and onMapStable or onDown sends the matching end.
        if (scaling || dragging) {
            this.notifyRegionChange("end", regionChangeCause);
            scaling = false;
            dragging = false;
        }

        if (!updating) {
            regionChangeCause = "update";
            notifyRegionChange("begin", regionChangeCause);
            updating = true;
        }
    }


    /**
     * Passes cb to the DMap. Without one the request is dropped, and callbacks that would reply to
     * the page never run.
     */
    public void requireMap(IDMCommonAction<Map> cb) {
        if (this.dMap != null) {
            this.dMap.requireMap(cb);
        }
    }

    /**
     * Fails cb without a map or when the map reports no centre; otherwise replies {longitude,
     * latitude}.
     */
    public static void getCenterLocation(final CallbackFunction cb, Map map) {
        if (map == null) {
            CallBackUtil.onFail("未获取到map实例", cb);
            return;
        }

        LatLng center = map.getCenterLatLng();
        if (center == null) {
            CallBackUtil.onFail("未获取到地图中心点坐标", cb);
            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put(KEY_LONGITUDE, center.longitude);
        param.put(KEY_LATITUDE, center.latitude);

        CallBackUtil.onSuccess(param, cb);
    }

    public final void toScreenLocation(JSONObject options, CallbackFunction cb, Map map) {
        if (map == null || webViewEngine == null || webViewEngine.getDmPage() == null) {
            return;
        }

        final double latitude = options.optDouble(KEY_LATITUDE, 0.0);
        final double longitude = options.optDouble(KEY_LONGITUDE, 0.0);

        PointF point = map.getProjection().toScreenLocation(new LatLng(latitude, longitude));

        HashMap<String, Object> param = new HashMap<>(2);
        param.put("x", point.x);
        param.put("y", point.y);
        CallBackUtil.onSuccess(param, cb);
    }

    /**
     * Records the target in lastCenter for pauseMap, moves through MapCompat and replies success
     * before any region bookkeeping.
     */
    public final void moveCameraTo(final Map map, final CallbackFunction cb, double latitude, double longitude) {
        lastCenter.latitude = latitude;
        lastCenter.longitude = longitude;

        MapCompat.moveCamera(map, CameraUpdateFactory.newLatLng(new LatLng(lastCenter.latitude, lastCenter.longitude)));

        CallBackUtil.onSuccess(cb);

        CameraPosition cameraPosition = map.getCameraPosition();
        if (cameraPosition == null) {
            return;
        }

        // The camera target is read after the move; region events start only when it differs from
        // the requested point, then follow the same close-then-open rule as zoomToPoints.
        LatLng oldPoint = cameraPosition.target;
        if (longitude != oldPoint.longitude || latitude != oldPoint.latitude) {
            if (scaling || dragging) {
                notifyRegionChange("end", regionChangeCause);
                scaling = false;
                dragging = false;
            }

            if (!updating) {
                regionChangeCause = "update";
                notifyRegionChange("begin", regionChangeCause);
                updating = true;
            }
        }
    }

    /**
     * Needs an offset array of exactly two numbers, passed as floats to setCameraCenterAnimated
     * with animation on.
     */
    public static void setCenterOffset(final CallbackFunction cb, JSONObject options, Map map) {
        if (map == null) {
            CallBackUtil.onFail("未获取到map实例", cb);
            return;
        }

        JSONArray arr = options.optJSONArray("offset");
        if (arr == null || arr.length() != 2) {
            CallBackUtil.onFail("参数错误", cb);
            return;
        }

        map.setCameraCenterAnimated((float) arr.optDouble(0), (float) arr.optDouble(1), true);
        CallBackUtil.onSuccess(cb);
    }

    /**
     * Runs through requireMap so the event can carry the map's current zoom and centre.
     */
    public final void notifyRegionChange(String eventName, String causedBy) {
        this.requireMap(map -> sendRegionChange(eventName, causedBy, map));
    }

    /**
     * Replies with the camera zoom as scale; fails without a map or camera position.
     */
    public static void getScale(final CallbackFunction cb, Map map) {
        if (map == null) {
            CallBackUtil.onFail("未获取到map实例", cb);
            return;
        }

        if (map.getCameraPosition() == null) {
            CallBackUtil.onFail("获取 camera position 异常", cb);
            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put(KEY_SCALE, map.getCameraPosition().zoom);
        CallBackUtil.onSuccess(param, cb);
    }

    /**
     * Fixed 24x38 ARGB_8888 bitmap cleared to transparent; it stands in for the pin when a
     * collision marker with callout data has no icon.
     */
    public final Bitmap createTransparentBitmap() {
        int width = 24;
        int height = 38;
        Bitmap transparentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        transparentBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(transparentBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        return transparentBitmap;

    }

    /**
     * Draws text into a bitmap sized to its bounds plus 16 px on each side. Example: bounds 80x20
     * give a 112x52 bitmap with the text starting at x 0 and its baseline at y 36. Empty text
     * gives null, and no label is drawn.
     */
    public final Bitmap createTextBitmap(String name, int color, float fontSize) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.DEFAULT);

        Rect bounds = new Rect();
        paint.getTextBounds(name, 0, name.length(), bounds);

        int padding = 16;

        int bitmapWidth = bounds.width() + 2 * padding;
        int bitmapHeight = bounds.height() + 2 * padding;

        Bitmap textBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(textBitmap);
        canvas.drawText(name, 0, bounds.height() + padding, paint);

        return textBitmap;
    }

    /**
     * Returns the same bitmap for alpha 1.0; otherwise draws it into a new bitmap with paint alpha
     * alpha * 255 truncated, e.g. 0.5 gives 127.
     */
    public final Bitmap applyAlpha(double alpha, Bitmap bitmap) {
        if (alpha == 1.0) {
            return bitmap;
        }

        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        paint.setAlpha((int) (alpha * 255.0));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return alphaBitmap;
    }

    public final View createPickupBubbleView(Bitmap bitmap) {
        // Inflated without a parent, so convertViewToBitmap supplies its own layout params before
        // measuring.
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.dimina_map_self_pickup_bubble_view, null);
        DMCornerImageView avatarView = (DMCornerImageView) bubbleView.findViewById(R.id.imgPickupAvatar);
        // Corner radius 4 goes through PixUtil.dip2px and is repeated for all eight values. A null
        // bitmap leaves the layout's own image.
        float radius = PixUtil.dip2px(context, 4.0F);
        avatarView.setRadius(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        }
        return bubbleView;
    }

    public final void loadBitmap(String path, boolean asBubble, int outWidth, int outHeight, ParseBitmapDescriptorListener listener) {
        // The listener runs synchronously for empty, data and file paths and later for http(s). It
        // is not called at all when the loader reports onBitmapFailed() or when an exception is caught below.
        if (TextUtils.isEmpty(path)) {
            listener.onBitmapLoaded(null);
            return;
        }

        // A path starting with "." is resolved against the current page's URL:
        // PathUtil.resolveRelativePath works on the URL's file part, and the result is rebuilt
        // with the page's protocol, host and port before http or file loading is chosen.
        if (path.startsWith(".")) {
            IPageHost host = webViewEngine.getDmPage().getNavigator().getCurrentPageHost();
            String pageUrl = host != null ? host.getPage().getUrl() : null;
            try {
                URL url = new URL(pageUrl);
                String filePath = PathUtil.resolveRelativePath(url.getFile(), path);
                String fullPath = new URL(url.getProtocol(), url.getHost(), url.getPort(), filePath).toString();
                // This branch and the file branch below ignore asBubble.
                if (fullPath.startsWith("http://") || fullPath.startsWith("https://")) {
                    Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(this.context, fullPath, outWidth, outHeight, new ImageLoaderService.FinishBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            listener.onBitmapLoaded(bitmap);
                        }

                        @Override
                        public void onBitmapFailed() {
                        }
                    });
                } else if (fullPath.startsWith("file://")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outWidth = outWidth;
                    options.outHeight = outHeight;
                    listener.onBitmapLoaded(MapUtil.scaleTo(BitmapFactory.decodeFile(fullPath.replace("file://", ""), options), outWidth, outHeight));
                }
            } catch (Exception ignored) {
            }
        } else if (path.startsWith("data:image")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = outWidth;
            options.outHeight = outHeight;
            // The image bytes are the Base64 text after ";base64,", whose 8 characters the offset
            // skips.
            byte[] bytes = Base64.decode(path.substring(path.indexOf(";base64,") + 8), 0);
            listener.onBitmapLoaded(MapUtil.scaleTo(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options), outWidth, outHeight));
        } else if (path.startsWith("/")) {
            try {
                boolean isRemoteBundle = webViewEngine.getDmMina().getConfig().getLaunchConfig().getBundleManagerStrategy() instanceof RemoteBundleMangerStrategy;
                String prefix = isRemoteBundle ? "app" : "";
                String resolvedPath = BundleManager.getInstance().getBundleFilePath(webViewEngine.getDmMina(), "app", prefix + path);
                if (!isRemoteBundle && !resolvedPath.startsWith("file://")) {
                    resolvedPath = "file://" + resolvedPath;
                }
                if (resolvedPath.startsWith("http://") || resolvedPath.startsWith("https://")) {
                    Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(this.context, resolvedPath, outWidth, outHeight, new ImageLoaderService.FinishBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            if (asBubble) {
                                listener.onBitmapLoaded(convertViewToBitmap(createPickupBubbleView(bitmap)));
                            } else {
                                listener.onBitmapLoaded(bitmap);
                            }
                        }

                        @Override
                        public void onBitmapFailed() {
                        }
                    });
                } else if (resolvedPath.startsWith("file://")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outWidth = outWidth;
                    options.outHeight = outHeight;
                    listener.onBitmapLoaded(MapUtil.scaleTo(BitmapFactory.decodeFile(resolvedPath.replace("file://", ""), options), outWidth, outHeight));
                }
            } catch (Exception ignored) {
            }
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(this.context, path, outWidth, outHeight, new ImageLoaderService.FinishBitmapListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (asBubble) {
                        listener.onBitmapLoaded(convertViewToBitmap(createPickupBubbleView(bitmap)));
                    } else {
                        listener.onBitmapLoaded(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed() {
                }
            });
        } else if (path.startsWith("file://")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(path.replace("file://", ""), options);
            try {
                // Scaled to exactly outWidth by outHeight without keeping aspect. When scaling
                // throws, for example with a width or height of 0, the unscaled bitmap is passed
                // instead.
                listener.onBitmapLoaded(Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false));
            } catch (Exception e) {
                listener.onBitmapLoaded(bitmap);
            }
        } else {
            // Any other scheme yields null.
            listener.onBitmapLoaded(null);
        }
    }

    /**
     * Registers click, gesture and zoom listeners once; clearMap removes them and resets the flag.
     * Taps become bindtap events with the map id and coordinates.
     */
    public final void registerMapListeners(final Map map) {
        if (mapListenersRegistered) {
            return;
        }

        LogUtil.d(TAG, "registerMapListeners");

        mapListenersRegistered = true;

        mapClickListener = new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (MapSubJSBridgeV2.this.webViewEngine == null || MapSubJSBridgeV2.this.webViewEngine.getDmPage() == null || MapSubJSBridgeV2.this.webViewEngine.getDmPage().getNavigator() == null) {
                    return;
                }

                JSONObject param = new JSONObject();
                JSONUtil.putObject(param, KEY_ID, mapId);
                JSONUtil.putDouble(param, KEY_LONGITUDE, latLng.longitude);
                JSONUtil.putDouble(param, KEY_LATITUDE, latLng.latitude);

                JSONObject argument = new MessageWrapperBuilder().data(param).setWebViewId(MapSubJSBridgeV2.this.webViewEngine.getDmPage().getWebViewId()).setNavigatorId(MapSubJSBridgeV2.this.webViewEngine.getDmPage().getNavigator().getIndex()).build();
                MapSubJSBridgeV2.this.webViewEngine.getDmPage().getDMMina().getMessenger().sendToWebView(MapSubJSBridgeV2.this.webViewEngine, "bindtap", argument);
            }
        };
        map.addOnMapClickListener(mapClickListener);
        gestureListener = new Map.OnMapGestureListener() {

            @Override
            public void onMapStable() {
                // Closes any open region change when the map settles and resets all three flags.
                if (dragging || scaling || updating) {
                    notifyRegionChange("end", regionChangeCause);
                    dragging = false;
                    scaling = false;
                    updating = false;
                }
            }

            @Override
            public boolean onDoubleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onFling(float x, float y) {
                return false;
            }

            @Override
            public boolean onScroll(float x, float y) {
                // Scrolls during a programmatic move are ignored. Otherwise an open scale is
                // closed with cause "scale" and a drag is opened once; later scroll calls find
                // dragging set and send nothing.
                if (updating) {
                    return false;
                }

                if (scaling) {
                    notifyRegionChange("end", "scale");
                    scaling = false;
                }

                if (!dragging) {
                    regionChangeCause = "drag";
                    notifyRegionChange("begin", regionChangeCause);
                    dragging = true;
                }

                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                return false;
            }

            @Override
            public boolean onUp(float x, float y) {
                touching = false;
                return false;
            }

            @Override
            public boolean onDown(float x, float y) {
                // A new touch closes any open region change with the stored cause before the
                // gesture goes on.
                touching = true;

                if (scaling || dragging || updating) {
                    scaling = false;
                    dragging = false;
                    updating = false;
                    notifyRegionChange("end", regionChangeCause);
                }

                return false;
            }

        };
        map.addOnMapGestureListener(gestureListener);

        zoomChangeListener = level -> onZoomChanged(level);
        map.addOnZoomChangeListener(zoomChangeListener);
    }

    /**
     * Opens a region change when the zoom level moves, unless a programmatic move is open; an open
     * drag is closed first. The cause is "scale" during a touch and "update" otherwise. Example:
     * currentScale 15, level 16, touching and not scaling sends begin with "scale" and sets
     * scaling. currentScale takes level in every case, including while updating.
     */
    public final void onZoomChanged(double level) {
        if (currentScale != level) {
            if (updating) {
                return;
            }

            if (dragging) {
                notifyRegionChange("end", "drag");
                dragging = false;
            }

            if (!scaling) {
                if (touching) {
                    regionChangeCause = "scale";
                } else {
                    regionChangeCause = "update";
                }

                notifyRegionChange("begin", regionChangeCause);
                scaling = true;
            }
        }
        currentScale = level;
    }

    /**
     * For each collision key removes it and its suffixed forms; the ConcurrentHashMap key view
     * allows removal during iteration. Plain markers are taken off the map with removeElement, and
     * polygons, lines and circles are left as they are.
     */
    public void clearMarkers(Map map) {
        for (String key : collisionMarkers.keySet()) {
            if (collisionMarkers.get(key) != null) {
                collisionMarkers.remove(key).remove();
            }
            if (collisionMarkers.get(key + MapUtil.getMapSuffix()) != null) {
                collisionMarkers.remove(key + MapUtil.getMapSuffix()).remove();
            }
            if (collisionMarkers.get(key + MapUtil.getLabelSuffix()) != null) {
                collisionMarkers.remove(key + MapUtil.getLabelSuffix()).remove();
            }
        }
        for (String key : markers.keySet()) {
            if (markers.get(key) != null) {
                map.removeElement(markers.remove(key));
            }
        }
    }

    /**
     * Wraps data with the page's web view id and navigator index and sends it; failures are
     * swallowed.
     */
    public final void sendEvent(JSONObject data, String eventName) {
        try {
            if (webViewEngine != null && webViewEngine.getDmPage() != null) {
                JSONObject argument = new MessageWrapperBuilder().data(data).setWebViewId(webViewEngine.getDmPage().getWebViewId()).setNavigatorId(webViewEngine.getDmPage().getNavigator().getIndex()).build();
                webViewEngine.getDmMina().getMessenger().sendToWebView(webViewEngine, eventName, argument);
            }
        } catch (Exception ignored) {
        }
    }

    public final void clearMap(Map map) {
        if (map == null) {
            return;
        }

        // Each stored overlay key goes to removeElementsByTag. Collision markers get remove() with failures logged, so
        // one bad marker does not stop the rest. clear() follows, then the caches are emptied.
        if (!markers.isEmpty()) {
            for (java.util.Map.Entry<String, Marker> entry : markers.entrySet()) {
                String key = entry.getKey();
                map.removeElementsByTag(key);
            }
        }
        if (!polygons.isEmpty()) {
            for (java.util.Map.Entry<String, Polygon> entry : polygons.entrySet()) {
                String key = entry.getKey();
                map.removeElementsByTag(key);
            }
        }
        if (!lines.isEmpty()) {
            for (java.util.Map.Entry<String, Line> entry : lines.entrySet()) {
                String key = entry.getKey();
                map.removeElementsByTag(key);
            }
        }
        if (!circles.isEmpty()) {
            for (java.util.Map.Entry<String, Circle> entry : circles.entrySet()) {
                String key = entry.getKey();
                map.removeElementsByTag(key);
            }
        }


        if(!collisionMarkers.isEmpty()){
            for(java.util.Map.Entry<String, CollisionMarker> entry : collisionMarkers.entrySet()){
                CollisionMarker marker = entry.getValue();
                if(marker != null){
                    try{
                        marker.remove();
                    }catch(Exception ex){
                        LogUtil.e(TAG, "clearMap清理collision marker异常, id=" + entry.getKey() + ", error=" + ex.getMessage());
                    }
                }
            }
        }

        map.clear();

        markers.clear();
        polygons.clear();
        lines.clear();
        circles.clear();
        collisionMarkers.clear();

        // The location marker is removed from the map and dropped, so the next showMyLocation
        // creates a new one once its text differs from lastShowLocation or that field is null.
        if (myLocationMarker != null) {
            myLocationMarker.removeSelf();
            myLocationMarker = null;
        }

        // Resetting mapListenersRegistered lets the next applyMapProperties register listeners
        // again.
        map.removeOnMapClickListener(mapClickListener);
        map.removeOnMapGestureListener(gestureListener);
        map.removeOnZoomChangeListener(zoomChangeListener);
        mapListenersRegistered = false;
    }

    /**
     * Uses the map service's view when one is given. Otherwise, with non-empty content, it falls
     * back to a DMMapInfoWindowView built from option; with empty content the callback gets null.
     */
    public final void onMarkerViewCreated(JSONObject option, final MarkerViewCallback callback, View infoView) {
        if (infoView == null && !TextUtils.isEmpty(option.optString("content", ""))) {
            LogUtil.i(TAG, "showMarkersIfNeed(), 普通 marker,自定义map的view为 null, 使用默认的 view, callOut=" + option);
            callback.onViewCreated(new DMMapInfoWindowView(context, option));
        } else {
            callback.onViewCreated(infoView);
        }
    }

    /**
     * Missing coordinates read as NaN and switch to a one-shot gcj02 fix handled by
     * onLocationForMove; given coordinates move directly and refresh the location marker under its
     * throttle.
     */
    public final void handleMoveToLocation(final CallbackFunction cb, JSONObject options, final Map map) {
        if (map == null) {
            CallBackUtil.onFail("未获取到map实例", cb);
            return;
        }

        double longitude = options.optDouble(KEY_LONGITUDE);
        double latitude = options.optDouble(KEY_LATITUDE);

        if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
            MapSubJSBridgeV2 bridge = this;
            locationHelper.requestOnceLocation("gcj02", 5000, location -> bridge.onLocationForMove(map, cb, location));
        } else {
            moveCameraTo(map, cb, latitude, longitude);
            this.refreshMyLocation();
        }
    }

    /**
     * Requests a fresh fix only with location permission, an existing location marker and more
     * than 10000 ms since the last request. Example: after a request at 0, a call at 8000 is
     * skipped and one at 12000 proceeds and records 12000.
     */
    public final void refreshMyLocation() {
        if (!PermissionUtil.hasLocationPermission(context)) {
            return;
        }

        if (myLocationMarker != null) {
            long nowMills = System.currentTimeMillis();
            if (nowMills - lastLocationRefreshTime > 10000) {
                lastLocationRefreshTime = nowMills;
                MapSubJSBridgeV2 bridge = this;
                locationHelper.requestOnceLocation("gcj02", 5000, location -> bridge.updateMyLocationMarker(location));
            }
        }
    }

    /**
     * Sends bindregionchange with id, type and causedBy at the top level and a detail holding
     * type, causedBy, the camera zoom as scale, and centerLocation. Without a centre,
     * centerLocation is an empty object; without a camera position, scale is left out.
     */
    public final void sendRegionChange(String type, String causedBy, Map map) {
        if (map == null || this.webViewEngine == null || this.webViewEngine.getDmPage() == null) {
            return;
        }

        JSONObject baseParam = new JSONObject();
        JSONUtil.putObject(baseParam, KEY_ID, mapId);
        JSONUtil.putObject(baseParam, "type", type);
        JSONUtil.putObject(baseParam, "causedBy", causedBy);

        JSONObject realParam = new JSONObject();
        JSONUtil.putObject(realParam, "type", type);
        JSONUtil.putObject(realParam, "causedBy", causedBy);

        CameraPosition position = map.getCameraPosition();
        if (position != null) {
            JSONUtil.putDouble(realParam, KEY_SCALE, position.zoom);
        }

        LatLng center = map.getCenterLatLng();
        JSONObject centerLocation = new JSONObject();
        if (center != null) {
            JSONUtil.putDouble(centerLocation, KEY_LONGITUDE, center.longitude);
            JSONUtil.putDouble(centerLocation, KEY_LATITUDE, center.latitude);
        }
        JSONUtil.putObject(realParam, "centerLocation", centerLocation);

        JSONUtil.putObject(baseParam, "detail", realParam);

        JSONObject argument = new MessageWrapperBuilder().data(baseParam).setWebViewId(webViewEngine.getDmPage().getWebViewId()).setNavigatorId(webViewEngine.getDmPage().getNavigator().getIndex()).build();
        webViewEngine.getDmPage().getDMMina().getMessenger().sendToWebView(webViewEngine, "bindregionchange", argument);
    }

}
