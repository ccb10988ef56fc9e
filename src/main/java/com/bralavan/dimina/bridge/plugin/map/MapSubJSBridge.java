/*
 * Connects a mini-program page's map component to a native map. Each page gets one bridge from a
 * static weak map. Page calls such as setMapProperties, addMarkers, includePoints and
 * translateMarker are handed to the map through runOnMap. Property updates compare each incoming
 * JSON string with the last one applied, then sync markers, collision markers, polygons and
 * polylines into id-keyed maps, so the map ends up holding exactly the latest arrays. Gesture,
 * zoom and click listeners, registered once per map, turn camera motion and taps into events sent
 * back to the page's web view. clearMap, restoreMap and destroy tear down that state or rebuild it
 * from the cached strings.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.common.map.model.BezierCurve;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the orientation callback so compass readings can rotate the location marker. The
 * camera-change callback is registered with the map but does no work.
 */
public class MapSubJSBridge implements Map.OnCameraChangeListener, OrientationListener {
    private static final String TAG = "MapSubJSBridge, mapPlugin";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String OFFSET = "offset";
    private static final String POINTS = "points";
    private static final String PADDING = "padding";
    private static final String DRAG = "drag";
    private static final String SCALE = "scale";
    private static final String UPDATE = "update";
    /**
     * Callout "display" values, compared exactly and case-sensitively. ALWAYS shows the callout at
     * once. BYCLICK lets a tap on the marker open it.
     */
    private static final String ALWAYS = "ALWAYS";
    private static final String BYCLICK = "BYCLICK";

    /**
     * Callout styles, read from callout.data.type in showCollisionMarkers. TYPE_TWO picks the
     * image-callout path there, and it is also the value passed through reflection as the info
     * window type of ordinary markers.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Static and shared by every bridge; written by get, remove, release and destroy with no
     * locking. Keys are held weakly, so an entry can vanish once its page is no longer referenced
     * anywhere else.
     */
    private static final WeakHashMap<DMPage, MapSubJSBridge> PAGE_BRIDGES = new WeakHashMap<>();

    private Map.OnZoomChangeListener mOnZoomChangeListener;
    private Map.OnMapGestureListener mOnGestureListener;
    private Map.OnMapClickListener mOnMapClickListener;
    /**
     * Curves keyed by the integer id the page gives addArc. A later addArc with the same id
     * overwrites the entry, so removeArc then finds only the newest curve under that id.
     */
    private final java.util.Map<Integer, BezierCurve> arcCurves = new ConcurrentHashMap<>();

    /**
     * Last include-points request (points, and padding when includePoints set it). restoreMap
     * replays it. destroy sets it to null.
     */
    private JSONObject includeParams = new JSONObject();
    /**
     * Camera-motion state shared by the gesture listener, the zoom listener, moveToLocation and
     * includePoints. Each flag marks a begin event already sent without its matching end.
     */
    private boolean dragging = false;
    private boolean scaling = false;
    private boolean updating = false;
    /**
     * causedBy value of the current begin event, so the matching end event reports the same cause.
     */
    private String clickBy = "";

    /**
     * Makes registerMapListeners run once per map. unregisterAndClear resets it so the listeners
     * can be added to a rebuilt map.
     */
    private boolean isRegister = false;
    /**
     * Live map elements keyed by page-supplied id, or by a generated id when none is given. They
     * are concurrent maps because bitmap callbacks may add entries while a sync loop walks the
     * keys.
     */
    private final java.util.Map<String, Polygon> polygonMap;
    private final java.util.Map<String, Marker> markerMap;
    /**
     * Holds both collision pins under their marker id and their callouts under the id plus
     * MapUtil's suffix, so removals always try both keys.
     */
    private final java.util.Map<String, CollisionMarker> collisionMarkerMap;
    private final java.util.Map<String, Line> lineMap;

    private MyLocationMarker myLocationMarker;
    private MyOrientationManager myOrientationManager;
    /**
     * Last known zoom. It stays 0 until animateCenterIfNeed or the zoom listener sets it, and
     * animateCenterIfNeed and restoreMap treat 0 as "never set".
     */
    private double currentScale;

    /**
     * True while this bridge is registered with the orientation manager; it stops startOrientation
     * from adding the listener twice.
     */
    private boolean orientationListener = false;
    /**
     * Last explicit center, changed in place by animateCenterIfNeed and moveToLocation. restoreMap
     * reuses it only when both coordinates are positive.
     */
    private final LatLng mapCenterLatLng = new LatLng(0, 0);
    private final Context mContext;

    /**
     * Last raw strings applied for each property. An identical incoming string skips the redraw.
     * Setting a field to null forces the next update to be drawn again.
     */
    private String markersJson;
    private String polygonsJson;
    private String polylineJson;
    private String locationJson;
    private WebViewEngine mDiminaWebView;
    private String mapViewId;
    private final LocationHelper mLocationHelper;
    /**
     * Named after its own type. getDMap creates it lazily; runOnMap only reads it, so map actions
     * are dropped until getDMap has been called and again after destroy.
     */
    private DMap DMap;


    /**
     * A null web view is allowed, but then the bridge is not registered in PAGE_BRIDGES and every
     * map callback returns early because mDiminaWebView is null.
     */
    MapSubJSBridge(Context context, WebViewEngine webView) {
        LogUtil.iRelease(TAG, "MapSubJSBridge init: " + webView);
        mContext = context;
        polygonMap = new ConcurrentHashMap<>();
        markerMap = new ConcurrentHashMap<>();
        collisionMarkerMap = new ConcurrentHashMap<>();
        lineMap = new ConcurrentHashMap<>();
        mDiminaWebView = webView;
        // Registers under the web view's page. get also stores the bridge under the page it was
        // asked for.
        if (webView != null) {
            PAGE_BRIDGES.put(webView.getDmPage(), this);
        }
        mLocationHelper = new LocationHelper(context);
    }

    /**
     * Returns the cached bridge or builds and registers one. On every call it also starts
     * orientation when the privacy check allows MAP_BRIDGE; because startOrientation is
     * idempotent, repeated calls add no extra listeners. Exceptions from the check or from
     * startOrientation are printed and ignored.
     */
    public static MapSubJSBridge get(DMPage page) {
        MapSubJSBridge mapSubJSBridge = PAGE_BRIDGES.get(page);
        if (mapSubJSBridge == null) {
            mapSubJSBridge = new MapSubJSBridge(page.getContext(), page.getWebViewContainer().getWebView());
            PAGE_BRIDGES.put(page, mapSubJSBridge);
        }
        try {
            if (page != null && PrivacyUtil.isAllowed(page.getDMMina(), PrivacyFunction.MAP_BRIDGE, null)){
                mapSubJSBridge.startOrientation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapSubJSBridge;
    }

    /**
     * destroy also removes the bridge from PAGE_BRIDGES, so removing the entry first is harmless.
     * Any exception is swallowed.
     */
    public static void remove(DMPage page) {
        try {
            MapSubJSBridge remove = PAGE_BRIDGES.remove(page);
            if (remove != null) {
                remove.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the manager on first use when a context exists, then adds this bridge as a listener
     * only if the flag says it isn't added yet. clearMap and destroy clear the flag so a later
     * call can register again.
     */
    public void startOrientation(){
        if(myOrientationManager == null && mContext != null) {
            myOrientationManager = new MyOrientationManager(mContext);
        }
        if (myOrientationManager != null && !orientationListener) {
            orientationListener = true;
            myOrientationManager.addListener(this);
        }
    }
    /**
     * Does nothing while DMap is null. Otherwise it hands the consumer to DMap.requireMap. Every
     * consumer in this class checks for a null map itself.
     */
    public void runOnMap(IDMCommonAction<Map> consumer) {
        DMap dmap = this.DMap;
        if (dmap != null) {
            dmap.requireMap(consumer);
        }
    }

    /**
     * Lazily creates the holder that runOnMap depends on.
     */
    public DMap getDMap() {
        if (this.DMap == null) {
            this.DMap = new DMap();
        }
        return DMap;
    }

    /**
     * Sends bindregionchange with the type ("begin" or "end") and causedBy on both the root and
     * the detail object. For example, a pan that starts while the map is at zoom 15 sends root
     * {id, type:"begin", causedBy:"drag"} with detail {type, causedBy, scale:15,
     * centerLocation:{longitude, latitude}}. centerLocation is an empty object when the map
     * reports no center, and scale is left out when there is no camera position.
     */
    private void emitRegionChange(String type, String by) {
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                    return;
                }
                // Root fields are read by the page's handler. The detail copy mirrors the event
                // payload shape with camera data added.
                JSONObject root = new JSONObject();
                JSONUtil.put(root, "id", mapViewId);
                JSONUtil.put(root, "type", type);
                JSONUtil.put(root, "causedBy", by);

                JSONObject detail = new JSONObject();
                JSONUtil.put(detail, "type", type);
                JSONUtil.put(detail, "causedBy", by);
                // The zoom is read when the action runs, not when the motion started, so an end
                // event carries the zoom after the motion.
                CameraPosition cameraPosition = map.getCameraPosition();
                if (cameraPosition != null) {
                    JSONUtil.put(detail, "scale", cameraPosition.zoom);
                }
                LatLng mapCenterPoint = map.getCenterLatLng();
                JSONObject centerLocation = new JSONObject();
                if (mapCenterPoint != null) {
                    JSONUtil.put(centerLocation, LONGITUDE, mapCenterPoint.longitude);
                    JSONUtil.put(centerLocation, LATITUDE, mapCenterPoint.latitude);
                }

                JSONUtil.put(detail, "centerLocation", centerLocation);
                JSONUtil.put(root, "detail", detail);

                JSONObject messageWrapper = new MessageWrapperBuilder()
                        .data(root)
                        .setWebViewId(mDiminaWebView.getDmPage().getWebViewId())
                        .setNavigatorId(mDiminaWebView.getDmPage().getNavigator().getIndex())
                        .build();
                // bindregionchange
                mDiminaWebView.getDmPage()
                        .getDMMina()
                        .getMessenger().sendToWebView(mDiminaWebView, "bindregionchange", messageWrapper);
            }
        });
    }

    /**
     * The callback is not called here. The map steps run in a fixed order: store the view id,
     * register listeners once, then location, markers, polygons and polylines, then move the
     * camera. Each element step skips itself when its JSON string equals the one applied last
     * time.
     */
    public void setMapProperties(final JSONObject params, final CallbackFunction function) {
        LogUtil.iRelease(TAG, "setMapProperties(), 总体信息 -> " + params);
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                onMap(map);
            }

            public void onMap(Map map) {
                if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                    LogUtil.iRelease(TAG, "setMapProperties(), 地图为 null");
                    return;
                }
                // Stored before anything else so events fired from the steps below already carry
                // the view id.
                if (params.has("id")) {
                    mapViewId = params.optString("id");
                }
                // Listeners are registered only once per map; later calls return at once.
                registerMapListeners(map);
                showMyLocation(map, params);
                handleMarkers(map, params);
                showPolygons(map, params);
                showPolylines(map, params);
                // Runs last so the camera moves after the elements are in place; it fits
                // includePoints and applies any center or scale.
                animateCenterIfNeed(map, params);
            }
        });
    }

    /**
     * Syncs ordinary markers by id. Every known id starts as a removal candidate and is struck off
     * when it appears in the array; the ids left over are removed after the loop. Bitmap loading
     * can finish later, so the removal loop may run before new or updated markers are placed.
     */
    private void showMarkers(final Map map, JSONArray markers) {
        LogUtil.iRelease(TAG, "刷新普通markers, markers=" + markers);
        if (markers == null) {
            return;
        }
        LogUtil.d(TAG, "showMarkers:" + markers.length());
        // Snapshot of current ids; after the loop it holds the ids absent from this update.
        List<String> removeMarkers = new ArrayList<>(markerMap.keySet());
        for (int i = 0; i < markers.length(); i++) {
            JSONObject km = markers.optJSONObject(i);
            if (km == null) {
                continue;
            }
            // Without an id the array index is used, so id-less markers are matched across updates
            // by position: the marker at index 2 updates the one previously at index 2.
            final String markerId = km.optString("id", String.valueOf(i));
            // Missing coordinates default to Double.MAX_VALUE. Unlike polyline points, that value
            // is not filtered before it reaches a new marker's position.
            double latitude = km.optDouble(LATITUDE, Double.MAX_VALUE);
            double longitude = km.optDouble(LONGITUDE, Double.MAX_VALUE);
            double width = km.optDouble("width", 0);
            double height = km.optDouble("height", 0);
            final String iconPath = km.optString("iconPath", "");

            final String avatar = km.optString("avatar", "");
            final String rotate = km.optString("rotate", "");
            final String anchor = km.optString("anchor", "");
            final String title = km.optString("title", "");
            final String area_name = km.optString("area_name", "");

            final double angle = km.optDouble("angle", -1);
            final int zIndex = km.optInt("zIndex", 0);

            // The icon path is the avatar only when both avatar and label are present. In that
            // case showLabel wraps the loaded image in the bubble view and the label object is
            // used as the callout; otherwise the icon path and the "callout" key are used.
            String avatarIconPath = iconPath;
            boolean showLabel = false;
            String label = "label";
            // optString on a missing key returns an empty string, so a missing label counts as
            // empty here.
            if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(km.optString(label))) {
                label = "callout";
            } else {
                avatarIconPath = avatar;
                showLabel = true;
            }
            // Null when the chosen key is missing or does not parse as an object. A null callout
            // adds the marker with no info window.
            final JSONObject callOut = JSONUtil.parseObject(km.optString(label));
            // Struck off before the bitmap loads, so a marker whose new icon fails to load keeps
            // its current state instead of being removed.
            removeMarkers.remove(markerId);
            // Width and height are converted from dp to pixels before loading; a 0 default passes
            // 0 through as the requested size.
            parseBitmapDescriptor(avatarIconPath, showLabel, PixUtil.dip2px(mContext, (float) width),
                    PixUtil.dip2px(mContext, (float) height),
                    new ParseBitmapDescriptorListener() {
                        @Override
                        public void onBitmapParsed(BitmapDescriptor icon) {
                            if (icon == null) {
                                return;
                            }
                            // A marker already on the map reuses its own options. Icon, position
                            // and title from this update apply only to markers created now;
                            // zIndex, rotation, anchor and info-window settings apply to both.
                            Marker marker = markerMap.get(markerId);
                            MarkerOptions markerOptions;
                            if (marker != null && marker.getOptions() != null) {
                                markerOptions = marker.getOptions();
                            } else {
                                markerOptions = new MarkerOptions()
                                        .setIcon(icon)
                                        .setPosition(new LatLng(latitude, longitude))
                                        .setTouchable(true)
                                        .setTitle(TextUtils.isEmpty(title) ? area_name : title);
                            }
                            // 设置zIndex
                            markerOptions.setZIndex(zIndex);
                            // 设置旋转角度
                            if (angle != -1) {
                                // An angle of -1 means not given. The default is -1, so an
                                // explicit -1 is also ignored.
                                markerOptions.setRotation((float) angle);
                            }
                            // A parsable "rotate" string is applied after "angle" and wins over
                            // it. An unparsable one is printed and ignored.
                            if (!TextUtils.isEmpty(rotate)) {
                                try {
                                    markerOptions.setRotation(Float.parseFloat(rotate));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no callout the marker is added with infoViewType false, so
                            // tapping it never opens a window.
                            if (callOut == null) {
                                addMarker(map, markerId, markerOptions, false);
                                return;
                            }

                            // The anchor comes from the callout object, not from the marker's
                            // "anchor" field, and defaults to the center.
                            float anchorX = (float) callOut.optDouble("anchorX", 0.5);
                            float anchorY = (float) callOut.optDouble("anchorY", 0.5);

                            String display = callOut.optString("display");
                            // BYCLICK makes addMarker's click listener open the info window when
                            // the marker is tapped.
                            boolean showClickCallOut = TextUtils.equals(display, BYCLICK);
                            // The info window is enabled for every callout, even when no view is
                            // built below.
                            markerOptions.setInfoWindowEnabled(true);
                            markerOptions.setAnchor(anchorX, anchorY);

                            // 通过反射设置气泡的 type
                            try {
                                // Found through reflection with an Integer parameter. If lookup or
                                // invoke fails, the exception is printed and the marker is still
                                // added with default info-window behavior.
                                Method setInfoWindowTypeMethod = markerOptions.getClass().getDeclaredMethod("setInfoWindowType", Integer.class);
                                setInfoWindowTypeMethod.setAccessible(true);
                                setInfoWindowTypeMethod.invoke(markerOptions, MapSubJSBridge.TYPE_TWO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Added first so the adapter and the show or hide call below act on
                            // the live marker.
                            Marker addMarker = addMarker(map, markerId, markerOptions, showClickCallOut);
                            // Either the map service's view, the default window view when the
                            // callout has content, or null.
                            View markerView = createInfoView(callOut);
                            LogUtil.iRelease(TAG, "showMarkersIfNeed(), 普通 marker, 最终使用的View, infoView=" + markerView);
                            // With no view, no adapter or tap handler is installed, and the window
                            // is hidden below whatever display says.
                            if (markerView != null) {
                                // 地图 marker 的气泡 点击事件
                                markerView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Coordinates are the ones captured from this update's
                                        // data, not the marker's current position.
                                        JSONObject root = new JSONObject();
                                        JSONUtil.put(root, "id", mapViewId);
                                        JSONUtil.put(root, "markerId", markerId);
                                        JSONUtil.put(root, LONGITUDE, longitude);
                                        JSONUtil.put(root, LATITUDE, latitude);
                                        JSONObject messageWrapper = new MessageWrapperBuilder()
                                                .data(root)
                                                .setWebViewId(mDiminaWebView.getDmPage().getWebViewId())
                                                .setNavigatorId(mDiminaWebView.getDmPage().getNavigator().getIndex())
                                                .build();
                                        mDiminaWebView.getDmMina().getMessenger()
                                                .sendToWebView(mDiminaWebView, "bindcallouttap", messageWrapper);
                                    }
                                });
                                // The adapter returns the callout view as the whole window and no
                                // separate contents view.
                                addMarker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                                    @Override
                                    public View[] getInfoWindow(Marker marker, Position position) {
                                        return new View[]{markerView};
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker, Position position) {
                                        return null;
                                    }
                                });
                            }
                            // Only ALWAYS with a built view shows the window now. Other values
                            // hide it, and BYCLICK reopens it on tap through the marker listener.
                            boolean showMarkerView = TextUtils.equals(display, ALWAYS);
                            try {
                                if (showMarkerView && markerView != null) {
                                    addMarker.showInfoWindow();
                                } else {
                                    addMarker.hideInfoWindow();
                                }
                            } catch (Exception e) {
                                LogUtil.iRelease("MapSubJSBridge", "option market error :" + e.getMessage());
                            }
                        }
                    });
        }
        // Removes markers absent from this update. A null from remove is passed straight to
        // removeElement.
        for (String markerId : removeMarkers) {
            map.removeElement(markerMap.remove(markerId));
        }
        removeMarkers.clear();
    }

    /**
     * Prefers the view the map service returns. When that is null, it builds the default window
     * view only if the callout has non-empty "content"; otherwise it returns null. Exceptions are
     * logged and the view found so far, possibly null, is returned.
     */
    private View createInfoView(JSONObject callOut) {
        View markerView = null;
        try {
            markerView = markerInfoView(callOut);
            // A callout with only styling and no content gets no fallback view.
            if (markerView == null && !TextUtils.isEmpty(callOut.optString("content", ""))) {
                LogUtil.iRelease(TAG, "showMarkersIfNeed(), 普通 marker,自定义map的view为 null, 使用默认的 view, callOut=" + callOut);
                return new DMMapInfoWindowView(mContext, callOut);
            }
        } catch (Exception e) {
            LogUtil.eRelease(TAG, "createMarkerMapView(), 发生异常 " + android.util.Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return markerView;
    }

    /**
     * The callout view the mini-program's map service builds. Its answer comes through a callback;
     * a view handed back at once is returned, otherwise null (no callout).
     */
    private View markerInfoView(JSONObject callOut) {
        // One-element array used as a mutable holder for the lambda. A view delivered after this
        // method returns is not used.
        final View[] infoView = new View[1];
        mDiminaWebView.getDmMina().getConfig().getServiceConfig().getMapService()
                .setMarkerInfoView(callOut, view -> infoView[0] = view);
        // Throws if the web view has been cleared by destroy; createInfoView catches that, while
        // the image-callout path catches it in its own try.
        return infoView[0];
    }

    /**
     * Re-renders only when the raw markers string changes; an absent key gives an empty string and
     * skips. Markers with collision:true go to showCollisionMarkers, all others to showMarkers, so
     * each sync sees only its own share of the full array.
     */
    private void handleMarkers(Map map, JSONObject params) {
        String markersStr = params.optString("markers");
        // Markers removed by removeMarkers do not reset this cache, so sending the same string
        // again is skipped and does not bring them back.
        if (TextUtils.isEmpty(markersStr) || TextUtils.equals(markersStr, markersJson)) {
            LogUtil.iRelease(TAG, "markers本次不再刷新, 是否和历史marker相同:" + TextUtils.equals(markersStr, markersJson) + ", curMarkers=" + markersStr);
            return;
        }
        markersJson = markersStr;
        JSONArray markers = null;
        // opt returns the array itself when the caller passed one; a string, as restoreMap passes,
        // is parsed again.
        Object markerObj = params.opt("markers");
        if (markerObj instanceof JSONArray) { // 使用opt方法确保能拿到JSONArray
            markers = (JSONArray) markerObj;
        } else if (markerObj != null) {
            markers = JSONUtil.parseArray(markerObj.toString());
        }
        if (markers == null) {
            return;
        }
        // A marker that flips its collision flag between updates moves from one sync to the other:
        // the old sync removes it as a leftover and the new one adds it.
        JSONArray subMarkers = new JSONArray();
        JSONArray collisionMarkers = new JSONArray();
        for (int i = 0; i < markers.length(); i++) {
            JSONObject km = markers.optJSONObject(i);
            if (km != null) {
                if (km.optBoolean("collision", false)) {
                    collisionMarkers.put(km);
                } else {
                    subMarkers.put(km);
                }
            }
        }
        LogUtil.iRelease(TAG, "所有marker.length = " + markers.length() +
                ", 普通marker.length=" + subMarkers.length() +
                ", collisionMarker.length=" + collisionMarkers.length());
        // Ordinary markers are synced first. Both syncs always run, even with an empty share, so
        // leftovers of either kind are removed.
        showMarkers(map, subMarkers);
        showCollisionMarkers(map, collisionMarkers);
    }

    /**
     * Rebuilds polylines whenever the raw string changes. Every listed line is removed and added
     * again rather than updated in place. A polyline whose points all fail validation is skipped
     * before its id is struck off, so an existing line with that id is removed as a leftover.
     */
    private void showPolylines(Map map, JSONObject params) {
        final String polylineStr = params.optString("polyline");
        // A missing key leaves the current lines untouched, while an empty string is skipped as
        // well. Polylines are never cleared by omission here.
        if (!params.has("polyline"))
            return;
        // The string is cached only after both checks pass, so a rejected value does not replace
        // the last good one.
        if (TextUtils.isEmpty(polylineStr) || TextUtils.equals(polylineStr, polylineJson))
            return;
        polylineJson = polylineStr;

        JSONArray polylines = JSONUtil.parseArray(polylineStr);

        if (polylines == null) {
            return;
        }
        LogUtil.d(TAG, "showPolylines:" + polylines.length());
        // Same id diff as showMarkers: ids still in this list after the loop are removed.
        List<String> removeMarkers = new ArrayList<>(lineMap.keySet());
        for (int i = 0; i < polylines.length(); i++) {
            JSONObject polyline = polylines.optJSONObject(i);
            if (polyline == null) {
                continue;
            }
            JSONArray pointArray = polyline.optJSONArray(POINTS);
            List<LatLng> points = new ArrayList<>();
            if (pointArray != null) {
                for (int j = 0; j < pointArray.length(); j++) {
                    JSONObject p = pointArray.optJSONObject(j);
                    if (p == null) {
                        continue;
                    }
                    double latitude = p.optDouble(LATITUDE, Double.MAX_VALUE);
                    double longitude = p.optDouble(LONGITUDE, Double.MAX_VALUE);
                    // Double.MAX_VALUE marks a missing coordinate; a point lacking either one is
                    // dropped.
                    if (latitude != Double.MAX_VALUE && longitude != Double.MAX_VALUE) {
                        points.add(new LatLng(latitude, longitude));
                    }
                }
            }
            // A line needs at least one valid point to be drawn.
            if (points.isEmpty()) {
                continue;
            }
            LineOptions options = new LineOptions();
            options.setPoints(points);
            // The color is set only when given. The fallback passed for an unparsable color is
            // fully transparent.
            String colorStr = polyline.optString("color", "");
            if (!TextUtils.isEmpty(colorStr)) {
                options.setColor(ColorUtil.parse(colorStr, "#00000000"));
            }
            // Width defaults to 10 dp and is converted to pixels.
            float width = (float) polyline.optDouble("width", 10);
            options.width(PixUtil.dip2px(mContext, width));

            // dottedLine picks between two line types of the map library.
            if (polyline.optBoolean("dottedLine", false)) {
                options.lineType(2);
            } else {
                options.lineType(0);
            }

            // arrowLine defaults to false.
            options.setArrow(polyline.optBoolean("arrowLine", false));
            options.setJoinType(1);
            // Without an id, "line_" plus the index is used, so id-less lines match across updates
            // by position.
            String id = polyline.optString("id", "line_" + i);
            removeMarkers.remove(id);
            // For a new id the lookup is null and removeElement receives null. The line is then
            // added to a group tagged with its id, which unregisterAndClear later uses to remove
            // it by tag.
            Line line = lineMap.get(id);
            map.removeElement(line);
            line = map.addLineToGroup(id, options);
            lineMap.put(id, line);
        }
        // Removes lines whose ids were absent from this update.
        for (String markerId : removeMarkers) {
            map.removeElement(lineMap.remove(markerId));
        }
        removeMarkers.clear();
    }

    /**
     * Syncs collision markers. Each entry can yield up to two map elements: the pin under its id
     * and a callout under id plus MapUtil's suffix. Bitmaps load asynchronously, so pins and
     * callouts appear once their loads finish, while the leftover removal at the end runs right
     * after the loop.
     */
    private void showCollisionMarkers(final Map map, final JSONArray markers) {
        LogUtil.iRelease(TAG, "showCollisionMarkersIfNeed(), paras:" + markers);
        // Holds only keys present before this update, both plain ids and suffixed ones; both forms
        // are struck off for every listed marker.
        List<String> removeMarkers = new ArrayList<>(collisionMarkerMap.keySet());
        for (int i = 0; i < markers.length(); i++) {
            JSONObject km = markers.optJSONObject(i);
            if (km == null) {
                continue;
            }
            // The index fallback makes id-less markers match by position, and their callouts use
            // the index plus suffix.
            final String markerId = km.optString("id", String.valueOf(i));
            final double latitude = km.optDouble(LATITUDE, Double.MAX_VALUE);
            final double longitude = km.optDouble(LONGITUDE, Double.MAX_VALUE);
            final double width = km.optDouble("width", 0);
            final double height = km.optDouble("height", 0);
            final String iconPath = km.optString("iconPath", "");

            final String avatar = km.optString("avatar", "");
            final String rotate = km.optString("rotate", "");
            JSONObject anchor = km.optJSONObject("anchor");
            final String title = km.optString("title", "");
            final String area_name = km.optString("area_name", "");

            final double angle = km.optDouble("angle", -1);
            final int zIndex = km.optInt("zIndex", 0);

            // "customCallout" replaces "callout" whenever the key exists, even with an empty
            // value.
            String defCallOut = "callout";
            int style = TYPE_NONE;
            JSONObject calloutData = null;
            // has() is true even for a null value, so a present but empty customCallout leaves the
            // callout empty.
            if (km.has("customCallout")) {
                defCallOut = "customCallout";
            }
            JSONObject parsedCallOut = JSONUtil.parseObject(km.optString(defCallOut));
            // An empty object stands in for a missing or unparsable callout so the reads below
            // need no null checks.
            final JSONObject callOut = parsedCallOut != null ? parsedCallOut : new JSONObject();
            // The style comes only from callout.data.type. Without a data object the style stays
            // TYPE_NONE and the content-callout path is used.
            if (callOut.has("data") && callOut.optJSONObject("data") != null) {
                calloutData = callOut.optJSONObject("data");
                style = calloutData.optInt("type", TYPE_NONE);
            }
            final int finalStyle = style;
            LogUtil.iRelease(TAG, "callout的style=" + style + ", calloutData=" + calloutData);
            final JSONObject finalCalloutData = calloutData;
            // Struck off before loading, so a failed icon load keeps the existing pin instead of
            // removing it.
            removeMarkers.remove(markerId);
            parseBitmapDescriptor(iconPath, false, PixUtil.dip2px(mContext, (float) width),
                    PixUtil.dip2px(mContext, (float) height),
                    new ParseBitmapDescriptorListener() {
                        @Override
                        public void onBitmapParsed(BitmapDescriptor bitmap) {
                            // 有气泡数据但没有 icon 时, 使用透明的 icon
                            if (finalCalloutData != null && (bitmap == null || bitmap.getBitmap() == null)) {
                                // Only when callout data exists: a 24 by 38 transparent pin gives
                                // the callout a size to stack on. Without callout data a missing
                                // icon stays null and no pin is added.
                                LogUtil.iRelease(TAG, "底部大头针类型为null, 我们使用透明的Bitmap");
                                bitmap = BitmapDescriptorFactory.fromBitmap(createTransparentBitmap());
                            }
                            // 计算锚点的x，y坐标
                            float anchorX = 0.5f, anchorY = 0.5f;
                            // The pin anchor comes from the marker's "anchor" object as x and y
                            // fractions, with 0.5 when missing.
                            if (anchor != null) {
                                anchorX = (float) anchor.optDouble("x", 0.5);
                                anchorY = (float) anchor.optDouble("y", 0.5);
                            }
                            // 计算锚点的偏移量
                            float anchorOffsetX = (float) callOut.optDouble("anchorX", 0);
                            // Callout anchorX and anchorY are read here only for the log line; no
                            // option below uses them.
                            float anchorOffsetY = (float) callOut.optDouble("anchorY", 0);

                            // 是否总是显示自定义的气泡
                            String display = callOut.optString("display");
                            // canClick is true for BYCLICK and is passed through to
                            // addCollisionMarker. showMarkerView (ALWAYS) decides whether a
                            // callout marker exists at all.
                            boolean canClick = TextUtils.equals(display, BYCLICK);
                            boolean showMarkerView = TextUtils.equals(display, ALWAYS);
                            LogUtil.iRelease(TAG, "相关锚点和偏移量, id=" + markerId + ",anchorX=" + anchorX +
                                    ",anchorY=" + anchorY + ", anchorOffsetX=" + anchorOffsetX +
                                    ",anchorOffsetY=" + anchorOffsetY);

                            // Image callout: a second image (data.iconPath) is loaded, stored in
                            // MapResourceHelper under a key built from the callout id, and the
                            // callout view is built from the callout JSON that carries that key.
                            if (finalStyle == TYPE_TWO) { // icon 及 icon 上的气泡
                                final String showImage = finalCalloutData.optString("iconPath");
                                // Struck off before the async image load so the existing callout
                                // isn't removed as a leftover while it loads.
                                removeMarkers.remove(markerId + MapUtil.getMapSuffix());
                                final BitmapDescriptor finalBitmap = bitmap;
                                final float finalAnchorX = anchorX;
                                final float finalAnchorY = anchorY;
                                // The callout image is requested at the pin's width and height.
                                parseBitmapDescriptor(showImage, false, PixUtil.dip2px(mContext, (float) width),
                                        PixUtil.dip2px(mContext, (float) height),
                                        new ParseBitmapDescriptorListener() {
                                            @Override
                                            public void onBitmapParsed(BitmapDescriptor imageBitmap) {
                                                // Any failure, including a null image from an empty
                                                // or unknown path, is caught and logged, and the
                                                // callout is not changed.
                                                try {
                                                    String calloutImageId = markerId + MapUtil.getMapSuffix();
                                                    String calloutImageBitmapKey = MapResourceHelper.INSTANCE.buildKey(calloutImageId);
                                                    LogUtil.iRelease(TAG, "calloutImageId=" + calloutImageId + ", calloutIconKey=" + calloutImageBitmapKey);
                                                    // The bitmap must be stored before markerInfoView
                                                    // runs, because the view is built from the stored
                                                    // copy.
                                                    MapResourceHelper.INSTANCE.putBitmap(calloutImageBitmapKey, imageBitmap.getBitmap());
                                                    CollisionMarkerOption collisionMarkerOption;
                                                    // An existing callout marker reuses its options;
                                                    // position and zIndex are refreshed from this
                                                    // update.
                                                    CollisionMarker tempMarker = collisionMarkerMap.get(calloutImageId);
                                                    if (tempMarker != null && tempMarker.getOptions() != null) {
                                                        collisionMarkerOption = tempMarker.getOptions();
                                                    } else {
                                                        collisionMarkerOption = new CollisionMarkerOption(new LatLng(latitude, longitude));
                                                    }
                                                    collisionMarkerOption.setPosition(new LatLng(latitude, longitude));
                                                    // 设置zIndex
                                                    collisionMarkerOption.setZIndex(zIndex);
                                                    // The view factory receives the image through
                                                    // MapResourceHelper under this key. The bitmap has
                                                    // to be stored before markerInfoView() builds the view, and it
                                                    // is removed again once the view is rendered.
                                                    callOut.put("bitmap_key_efmdfd", calloutImageBitmapKey);
                                                    // Uses the map service's view directly, with no
                                                    // default fallback, unlike the content-callout path.
                                                    View markerView = markerInfoView(callOut);
                                                    // Only display ALWAYS with a built view creates or
                                                    // refreshes the callout marker; any other display
                                                    // removes an existing one.
                                                    if (markerView != null && showMarkerView) {
                                                        Bitmap calloutBitmap = BitmapUtil.convertViewToBitmap(markerView);
                                                        int imageWidth = calloutBitmap.getWidth();
                                                        int imageHeight = calloutBitmap.getHeight();
                                                        int pinWidth = finalBitmap.getBitmap().getWidth();
                                                        int pinHeight = finalBitmap.getBitmap().getHeight();

                                                        // 计算 imageMarker 的 anchorX, anchorY
                                                        float imageAnchorX = (-((pinWidth - imageWidth) / 2.0f) + pinWidth * finalAnchorX) / imageWidth;
                                                        // The anchor places the callout image centered above
                                                        // the pin. Example: pin 40x60 anchored (0.5, 1),
                                                        // callout 100x50. X = (-((40-100)/2) + 40*0.5)/100 =
                                                        // (30+20)/100 = 0.5. Y = (50 + 60*1)/50 = 2.2, so
                                                        // the map point lies 110 px below the image top,
                                                        // that is 60 px below its bottom, exactly where the
                                                        // pin's top edge sits.
                                                        float imageAnchorY = (imageHeight + pinHeight * finalAnchorY) / imageHeight;
                                                        LogUtil.iRelease(TAG, "添加顶部 Image callout, calloutImageId" + calloutImageId + ",imageAnchorX=" + imageAnchorX + ",imageAnchorY=" + imageAnchorY + ",imageWidth=" + imageWidth + ",imageHeight=" + imageHeight + ",pinWidth=" + pinWidth + ",pinHeight=" + pinHeight);
                                                        // Reused options keep their old icon list, so it is
                                                        // emptied to leave exactly one icon.
                                                        collisionMarkerOption.getIcons().clear();
                                                        collisionMarkerOption.addIcon(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(calloutBitmap), imageAnchorX, imageAnchorY));
                                                        addCollisionMarker(map, calloutImageId, collisionMarkerOption, canClick);
                                                        // remove key
                                                        MapResourceHelper.INSTANCE.removeBitmap(calloutImageBitmapKey);
                                                    } else { // remove 气泡
                                                        // Removed from the map only here; on this path the
                                                        // stored image stays in MapResourceHelper until
                                                        // recycleAll runs in destroy or release.
                                                        LogUtil.iRelease(TAG, "imageMarker需要删除, 数据=" + collisionMarkerMap.get(calloutImageId));
                                                        CollisionMarker removedImage = collisionMarkerMap.remove(calloutImageId);
                                                        if (removedImage != null) {
                                                            removedImage.remove();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.eRelease(TAG, "创造图片 callout发生异常:" + android.util.Log.getStackTraceString(e));
                                                }
                                            }
                                        }
                                );
                            } else { // content 区域的气泡
                                // Content callout: used for TYPE_NONE, TYPE_ONE and any other
                                // style value. The view comes from createInfoView, so it may fall
                                // back to the default window view.
                                String calloutMarkerId = markerId + MapUtil.getMapSuffix();
                                removeMarkers.remove(calloutMarkerId);
                                try {
                                    // An existing callout marker reuses its options; only
                                    // position, zIndex and the icon are refreshed.
                                    CollisionMarkerOption collisionMarkerOption;
                                    CollisionMarker callOutMarker = collisionMarkerMap.get(calloutMarkerId);
                                    if (callOutMarker != null && callOutMarker.getOptions() != null) {
                                        collisionMarkerOption = callOutMarker.getOptions();
                                    } else {
                                        collisionMarkerOption = new CollisionMarkerOption(new LatLng(latitude, longitude));
                                    }
                                    collisionMarkerOption.setPosition(new LatLng(latitude, longitude));
                                    // 设置zIndex
                                    collisionMarkerOption.setZIndex(zIndex);
                                    // A null view or a display other than ALWAYS removes any
                                    // existing callout marker.
                                    View markerView = createInfoView(callOut);
                                    if (markerView != null && showMarkerView) {
                                        Bitmap callOutBitmap = BitmapUtil.convertViewToBitmap(markerView);
                                        int customMarkerWidth = callOutBitmap.getWidth();
                                        int customMarkerHeight = callOutBitmap.getHeight();

                                        int pinWidth = bitmap.getBitmap().getWidth();
                                        int pinHeight = bitmap.getBitmap().getHeight();

                                        // 计算 collisionMarker 的 anchorX, anchorY
                                        float markerAnchorX = (-((pinWidth - customMarkerWidth) / 2.0f) + pinWidth * anchorX) / customMarkerWidth;
                                        // Same stacking as the image callout: the anchor puts the
                                        // callout's bottom edge at the pin's top edge,
                                        // horizontally centered on the pin. With a center-anchored
                                        // 40x60 pin and a 100x50 callout, Y = (50+30)/50 = 1.6.
                                        float markerAnchorY = (customMarkerHeight + pinHeight * anchorY) / customMarkerHeight;

                                        LogUtil.iRelease(TAG, "添加顶部 content区域的 callout, id=" + calloutMarkerId + ",markerAnchorX=" + markerAnchorX + ",markerAnchorY=" + markerAnchorY + ",customMarkerWidth=" + customMarkerWidth + ",customMarkerHeight=" + customMarkerHeight + ",pinWidth=" + pinWidth + ",pinHeight=" + pinHeight);
                                        // Cleared so the reused options carry one icon only.
                                        collisionMarkerOption.getIcons().clear();
                                        collisionMarkerOption.addIcon(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(callOutBitmap), markerAnchorX, markerAnchorY));
                                        addCollisionMarker(map, calloutMarkerId, collisionMarkerOption, canClick);
                                    } else {
                                        // Removing here runs synchronously, while a removal on the
                                        // image path waits for its image load.
                                        LogUtil.iRelease(TAG, "顶部 Content 区域 marker, 需要删除, 数据=" + collisionMarkerMap.get(calloutMarkerId));
                                        CollisionMarker removedCallOut = collisionMarkerMap.remove(calloutMarkerId);
                                        if (removedCallOut != null) {
                                            removedCallOut.remove();
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.iRelease(TAG, " 顶部 twoLineMarker 出现 异常");
                                    e.printStackTrace();
                                }
                            }
                            // The pin is placed after its callout. A null pin bitmap skips only
                            // the pin, so a callout added above can exist without one.
                            if (bitmap == null) {
                                LogUtil.eRelease(TAG, "下载大头针链接,转化为 icon 内容时为 null");
                                return;
                            }
                            LogUtil.iRelease(TAG, "添加 大头针的 marker, id=" + markerId + ",anchorX=" + anchorX + ", anchorY=" + anchorY + ", bitmap=" + bitmap.getBitmap());
                            // Existing pins reuse their options and get a fresh position and a
                            // single icon. zIndex is not applied to the pin.
                            CollisionMarker callOutMarker = collisionMarkerMap.get(markerId);
                            CollisionMarkerOption collisionMarkerOption;
                            if (callOutMarker != null && callOutMarker.getOptions() != null) {
                                collisionMarkerOption = callOutMarker.getOptions();
                            } else {
                                collisionMarkerOption = new CollisionMarkerOption(new LatLng(latitude, longitude));
                            }
                            collisionMarkerOption.setPosition(new LatLng(latitude, longitude));
                            collisionMarkerOption.getIcons().clear();
                            collisionMarkerOption.addIcon(new AnchorBitmapDescriptor(bitmap, anchorX, anchorY));
                            addCollisionMarker(map, markerId, collisionMarkerOption, canClick);
                        }
                    });
        }
        // Removes ids that were absent from this update along with their callouts. Suffixed keys
        // in the list are handled too; their second lookup simply finds nothing.
        for (String markerId : removeMarkers) {
            LogUtil.iRelease(TAG, "本次数据中不再展示的 marker,则进行删除, key=" + markerId);
            CollisionMarker remove = collisionMarkerMap.remove(markerId);
            if (remove != null) {
                remove.remove();
            }
            // The suffixed key is tried for every leftover so a pin's callout goes with it.
            remove = collisionMarkerMap.remove(markerId + MapUtil.getMapSuffix());
            if (remove != null) {
                remove.remove();
            }
        }
        removeMarkers.clear();
    }

    /**
     * Removes pins, callouts and ordinary markers for each id. Success is reported right after the
     * action is queued, not after the removal.
     */
    void removeMarkers(final JSONObject params, final CallbackFunction function) {
        try {
            // A missing array is checked only inside the action, so the callback still reports
            // success.
            final JSONArray markerIds = params.optJSONArray("markerIds");
            runOnMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(Map map) {
                    // An empty array removes nothing.
                    if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null || markerIds == null) {
                        return;
                    }
                    for (int i = 0; i < markerIds.length(); i++) {
                        // Ids are read with optInt, so the key is the decimal form of the number;
                        // a non-numeric entry becomes 0 and a string id such as "a" is never
                        // matched.
                        int markerId = markerIds.optInt(i);
                        String key = String.valueOf(markerId);
                        LogUtil.iRelease(TAG, "removeMarkers(), id=" + markerId);
                        if (collisionMarkerMap.get(key) != null) {
                            collisionMarkerMap.remove(key).remove();
                        }
                        if (collisionMarkerMap.get(markerId + MapUtil.getMapSuffix()) != null) {
                            collisionMarkerMap.remove(markerId + MapUtil.getMapSuffix()).remove();
                        }
                        if (markerMap.get(key) != null) {
                            map.removeElement(markerMap.remove(key));
                        }
                    }
                }
            });
            // Reached even when the map is unavailable, because only exceptions thrown while
            // queueing skip it.
            CallBackUtil.onSuccess(function);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.iRelease(TAG, "removeMarkers(), 发生异常," + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * 增加markers
     * params：{@link #handleMarkers(Map, JSONObject)}
     * clear (boolean): 是否关清除当前的markers数据
     */
    void addMarkers(final JSONObject params, final CallbackFunction function) {
        // Even without clear, handleMarkers treats the array as the complete set, so existing
        // markers absent from it are removed. clear empties the maps first and resets markersJson
        // so an identical string is drawn again.
        try {
            final boolean clear = params.optBoolean("clear", false);
            runOnMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(Map map) {
                    onMap(map);
                }

                public void onMap(Map map) {
                    if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                        return;
                    }
                    // Runs inside the map action so clearing and redrawing happen in one step on
                    // the same map.
                    if (clear) {
                        clearMarkers(map);
                        markersJson = null;
                    }
                    // The same string comparison as setMapProperties applies, so without clear an
                    // unchanged markers string is skipped.
                    handleMarkers(map, params);
                }
            });
            // Reported right after the action is queued; map work and bitmap loads may still be
            // pending.
            CallBackUtil.onSuccess(function);
        } catch (Exception e) {
            LogUtil.eRelease(TAG, "addMarkers发生错误," + android.util.Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Walks the concurrent maps while removing from them, which their iterators allow. Suffixed
     * callout keys are visited as keys in their own right, and their extra suffix lookup finds
     * nothing. The cached markers string is not touched here.
     */
    void clearMarkers(Map map) {
        // for collision
        for (String markerId : collisionMarkerMap.keySet()) {
            // Collision markers are removed through their own remove(); ordinary markers go
            // through map.removeElement.
            if (collisionMarkerMap.get(markerId) != null) {
                collisionMarkerMap.remove(markerId).remove();
            }
            if (collisionMarkerMap.get(markerId + MapUtil.getMapSuffix()) != null) {
                collisionMarkerMap.remove(markerId + MapUtil.getMapSuffix()).remove();
            }
        }
        // Checked before removal because an entry may already be gone.
        for (String markerId : markerMap.keySet()) {
            if (markerMap.get(markerId) != null) {
                map.removeElement(markerMap.remove(markerId));
            }
        }
    }


    /**
     * Rebuilds polygons when the raw string changes, removing and re-adding each listed polygon. A
     * polygon with fewer than three points, no strokeWidth, or a non-object entry is skipped
     * before its id is struck off, so an existing polygon with that id is removed as a leftover.
     */
    private void showPolygons(Map map, JSONObject params) {
        final String polygonsStr = params.optString("polygons");
        // A missing key leaves the current polygons untouched.
        if (!params.has("polygons"))
            return;
        if (TextUtils.isEmpty(polygonsStr) || TextUtils.equals(polygonsStr, polygonsJson))
            return;
        polygonsJson = polygonsStr;
        final Object polygonsObj = params.opt("polygons");
        JSONArray polygons = null;
        if (polygonsObj instanceof JSONArray) { // 使用opt方法确保能拿到JSONArray
            polygons = (JSONArray) polygonsObj;
        } else if (polygonsObj != null) {
            polygons = JSONUtil.parseArray(polygonsObj.toString());
        }
        if (polygons == null) {
            return;
        }
        // Same id diff as the other syncs: ids left in this list are removed afterwards.
        List<String> removeIds = new ArrayList<>(polygonMap.keySet());
        LogUtil.d(TAG, "showPolygons:" + polygons.length());
        for (int i = 0; i < polygons.length(); i++) {
            try {
                // getJSONObject throws for a non-object entry; the catch below skips just that
                // entry.
                JSONObject polygon = polygons.getJSONObject(i);
                double strokeWidth = polygon.optDouble("strokeWidth", -1);
                JSONArray pointsArr = polygon.optJSONArray(POINTS);
                // strokeWidth has no default: a polygon without it is not drawn, even with valid
                // points.
                if (pointsArr == null || pointsArr.length() < 3 || strokeWidth == -1) {
                    continue;
                }
                PolygonOptions options = new PolygonOptions();
                options.setFillingEnabled(true);
                String id = polygon.optString("id", "polygon_" + i);
                int fillColor = ColorUtil.parse(polygon.optString("fillColor"), "#00000000");
                options.setFillColor(fillColor);
                int strokeColor = ColorUtil.parse(polygon.optString("strokeColor"), "#00000000");
                options.setStrokeColor(strokeColor);
                // Passed as given, without the dp-to-pixel conversion used for polyline width.
                options.setStrokeWidth((float) strokeWidth);

                options.setZIndex(polygon.optInt("zIndex", 0));
                for (int j = 0; j < pointsArr.length(); j++) {
                    JSONObject p = pointsArr.optJSONObject(j);
                    if (p == null) {
                        continue;
                    }
                    double latitude = p.optDouble(LATITUDE, Double.MAX_VALUE);
                    double longitude = p.optDouble(LONGITUDE, Double.MAX_VALUE);
                    if (latitude != Double.MAX_VALUE && longitude != Double.MAX_VALUE) {
                        options.addPoint(new LatLng(latitude, longitude));
                    }
                }
                // Struck off once the polygon is valid. Its options may still hold fewer than
                // three points after invalid ones are dropped.
                removeIds.remove(id);
                Polygon polygonItem = polygonMap.get(id);
                // The old element is removed and a new one added under a group tagged with the id;
                // a new id passes null to removeElement.
                map.removeElement(polygonItem);
                polygonItem = map.addPolygonToGroup(id, options);
                polygonMap.put(id, polygonItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removes polygons that were absent or invalid in this update.
        for (String markerId : removeIds) {
            map.removeElement(polygonMap.remove(markerId));
        }
        removeIds.clear();
    }

    /**
     * Shows or hides the location marker when "showLocation" changes. The raw string is compared,
     * so "true" after "true" does nothing. The marker is created once per map; its position comes
     * from the last cached gcj02 fix or, when there is none, from a one-shot request with a 5000
     * timeout.
     */
    private void showMyLocation(final Map map, JSONObject params) {
        final String temp = params.optString("showLocation");
        if (!params.has("showLocation"))
            return;
        if (TextUtils.isEmpty(temp) || TextUtils.equals(temp, locationJson))
            return;
        LogUtil.d(TAG, "showMyLocation");
        locationJson = temp;
        // optBoolean also accepts the strings "true" and "false", which is how restoreMap's string
        // value is read.
        boolean show = params.optBoolean("showLocation", false);
        // Bound to the map passed on first creation. unregisterAndClear sets it to null so a
        // rebuilt map gets a new marker.
        if (myLocationMarker == null) {
            myLocationMarker = new MyLocationMarker(mContext, map);
        }
        myLocationMarker.setVisible(show);
        // Set on every change; the listener only logs.
        myLocationMarker.setOnMarkerClickListener(marker -> onMarkerTouch(marker));
        // The cached fix is used at once when present, so no request is made.
        DIDILocation didiLocation = mLocationHelper.getLastLocation("gcj02");
        if (didiLocation == null) {
            // The request's answer updates the marker only if it still exists and a fix came back;
            // a null fix leaves the position unchanged.
            mLocationHelper.requestOnceLocation("gcj02", 5000, new IDMCommonAction<DIDILocation>() {
                        @Override
                        public void callback(DIDILocation didiLocation) {
                            onLocation(didiLocation);
                        }

                        public void onLocation(DIDILocation didiLocation) {
                            if (myLocationMarker != null && didiLocation != null) {
                                myLocationMarker.setPosition(new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude()));
                            }
                            LogUtil.d("showMyLocation getOnceLocation", (didiLocation != null) + "");
                        }
                    }
            );
        } else {
            myLocationMarker.setPosition(new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude()));
            LogUtil.d("showMyLocation getLastLocation");
        }
    }

    /**
     * Logs the tapped marker's id and returns false.
     */
    private static boolean onMarkerTouch(Marker marker) {
        LogUtil.iRelease(TAG, "you touch me" + marker.getId());
        return false;
    }

    /**
     * Moves the camera when include points, a positive center, or a zoom different from
     * currentScale are present. Example: first call with no scale while currentScale is 0 gives
     * scale 18, which differs, so the camera moves and currentScale becomes 18; a repeat call
     * without center or points then has 18 equal to 18 and does not move.
     */
    private void animateCenterIfNeed(Map map, JSONObject params) {
        LogUtil.iRelease("最佳视野", "animateCenterIfNeed(), params:" + params);
        double latitude = params.optDouble(LATITUDE, 0);
        double longitude = params.optDouble(LONGITUDE, 0);
        LatLng center = null;
        // A coordinate of 0 or below counts as absent, so a center with negative latitude or
        // longitude is ignored and not stored.
        if (latitude > 0 && longitude > 0) {
            center = new LatLng(latitude, longitude);
            mapCenterLatLng.latitude = latitude;
            mapCenterLatLng.longitude = longitude;
        }
        // An explicit scale wins. Otherwise the current zoom is kept, with 18 the first time.
        double scale = currentScale;
        if (params.has("scale")) {
            scale = params.optDouble("scale");
        } else if (currentScale == 0) {
            scale = 18;
        }
        // Include points are stored in includeParams without padding so restoreMap can replay them
        // through includePoints.
        List<LatLng> includePoints = new ArrayList<>();
        if (params.has("includePoints")) {
            Object includePointObj = params.opt("includePoints");
            JSONArray includePointsJsonArray = null;
            if (includePointObj instanceof JSONArray) { // 使用opt方法确保能拿到JSONArray
                includePointsJsonArray = (JSONArray) includePointObj;
            } else if (includePointObj != null) {
                includePointsJsonArray = JSONUtil.parseArray(includePointObj.toString());
            }
            if (includePointsJsonArray != null) {
                // Any earlier padding stored by includePoints stays in includeParams alongside
                // these points.
                JSONUtil.put(includeParams, POINTS, includePointsJsonArray);
                for (int i = 0; i < includePointsJsonArray.length(); i++) {
                    JSONObject p = includePointsJsonArray.optJSONObject(i);
                    if (p == null) {
                        continue;
                    }
                    double latitude2 = p.optDouble(LATITUDE, Double.MAX_VALUE);
                    double longitude2 = p.optDouble(LONGITUDE, Double.MAX_VALUE);
                    if (latitude2 != Double.MAX_VALUE && longitude2 != Double.MAX_VALUE) {
                        includePoints.add(new LatLng(latitude2, longitude2));
                    }
                }
            }
        }
        // The center test repeats the one above, so a center that passed it always moves the
        // camera.
        if (!includePoints.isEmpty() || (longitude > 0 && latitude > 0) || scale != currentScale) {
            LogUtil.iRelease("最佳视野", "animateCenterIfNeed(), 开始计算cameraUpdate, sacle=" + scale + ", includePoints=" + includePoints);
            // Center, points and scale are combined by MapUtil; padding is empty here.
            CameraUpdate cameraUpdate = MapUtil.createBoundsCameraUpdate(map, center, includePoints, new Padding(), (float) scale);
            LogUtil.iRelease("最佳视野", "animateCenterIfNeed(), 开始moveCamera");
            MapCompat.moveCamera(map, cameraUpdate);
            // Recorded only when the camera moved, so the zoom listener compares against this
            // value.
            currentScale = scale;
        }
    }


    /**
     * Reports the live map center through the callback, or fails when the map or its center is
     * unavailable.
     */
    void getCenterLocation(final CallbackFunction function) {
        LogUtil.iRelease(TAG, "MapSubJSBridge getCenterLocation");
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                onMap(map);
            }

            public void onMap(Map map) {
                if (map == null) {
                    CallBackUtil.onFail("未获取到map实例", function);
                    return;
                }
                LatLng latLng = map.getCenterLatLng();
                if (latLng == null) {
                    CallBackUtil.onFail("未获取到地图中心点坐标", function);
                    return;
                }
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put(LONGITUDE, latLng.longitude);
                hashMap.put(LATITUDE, latLng.latitude);
                CallBackUtil.onSuccess(hashMap, function);
            }
        });
    }

    /**
     * Centers the camera on the given point, or on the location marker when either coordinate is
     * missing. It then compares the camera target with the requested point to decide on region
     * events.
     */
    void moveToLocation(final JSONObject params, final CallbackFunction function) {
        LogUtil.d(TAG, "moveToLocation");
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                onMap(map);
            }

            public void onMap(Map map) {
                if (map == null) {
                    CallBackUtil.onFail("未获取到map实例", function);
                    return;
                }
                // optDouble with no default returns NaN for a missing or non-numeric value, which
                // triggers the fallback below.
                double longitude = params.optDouble(LONGITUDE);
                double latitude = params.optDouble(LATITUDE);
                // The fallback needs a location marker with a position; otherwise the call fails.
                if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
                    if (myLocationMarker == null || myLocationMarker.getPosition() == null) {
                        CallBackUtil.onFail("invalid longitude and latitude", function);
                        return;
                    }
                    longitude = myLocationMarker.getPosition().longitude;
                    latitude = myLocationMarker.getPosition().latitude;
                }
                // Stored so restoreMap can recenter, but restoreMap uses it only when both values
                // are positive.
                mapCenterLatLng.latitude = latitude;
                mapCenterLatLng.longitude = longitude;

                MapCompat.moveCamera(map, CameraUpdateFactory.newLatLng(new LatLng(mapCenterLatLng.latitude, mapCenterLatLng.longitude)));

                CallBackUtil.onSuccess(function);
                // Success has already been reported; the event logic below uses the camera
                // reported right after the move request.
                CameraPosition temp = map.getCameraPosition();
                if (temp == null) {
                    return;
                }
                LatLng cameraPosition = temp.target;
                // An exact double comparison. When the camera does not yet report the target, any
                // drag or scale is ended and an "update" begin is sent; onMapStable or the next
                // touch sends its end.
                if (longitude != cameraPosition.longitude || latitude != cameraPosition.latitude) {
                    if (scaling || dragging) {
                        emitRegionChange("end", clickBy);
                        scaling = false;
                        dragging = false;
                    }
                    if (!updating) {
                        clickBy = UPDATE;
                        emitRegionChange("begin", clickBy);
                        updating = true;
                    }
                }
            }
        });
    }


    /**
     * The map step runs inside runOnMap, so with no DMap the callback is never called.
     */
    void setCenterOffset(final JSONObject params, final CallbackFunction function) {
        runOnMap(map -> setCenterOffsetOnMap(function, params, map));
    }

    /**
     * Static because it needs no bridge state. The two offset numbers go unchanged to
     * setCameraCenterAnimated with animation on.
     */
    private static void setCenterOffsetOnMap(CallbackFunction function, JSONObject params, Map map) {
        if (map == null) {
            CallBackUtil.onFail("未获取到map实例", function);
            return;
        }
        JSONArray offset = params.optJSONArray(OFFSET);
        // Exactly two values are required; any other count fails.
        if (offset == null || offset.length() != 2) {
            CallBackUtil.onFail("参数错误", function);
            return;
        }
        float xOffset = (float) offset.optDouble(0);
        float yOffset = (float) offset.optDouble(1);
        map.setCameraCenterAnimated(xOffset, yOffset, true);
        CallBackUtil.onSuccess(function);
    }

    /**
     * Fits the camera to the points with padding. Points and padding are validated and stored in
     * includeParams before the map is available, so restoreMap can replay them later. Padding is
     * turned into pixels at once, applied to the map, fitted to it through MapUtil, and then used
     * for a bounds camera update with 18 as the scale argument.
     */
    void includePoints(final JSONObject params, final CallbackFunction function) {
        final JSONArray points = params.optJSONArray(POINTS);
        final JSONArray padding = params.optJSONArray(PADDING);
        // An empty or missing array fails before anything is stored, leaving the earlier include
        // request intact.
        if (points == null || points.length() == 0) {
            CallBackUtil.onFail("points is null", function);
            return;
        } else {
            // A null padding is stored as given and is handled by computePadding on replay.
            JSONUtil.put(includeParams, POINTS, points);
            JSONUtil.put(includeParams, PADDING, padding);
        }
        // Computed once outside the map action, so later density changes do not affect a queued
        // call.
        final int[] paddingArr = computePadding(padding);
        StringBuilder paddingStr = new StringBuilder();
        for (int p : paddingArr) {
            paddingStr.append(p);
            paddingStr.append(", ");
        }
        LogUtil.iRelease("最佳视野", "计算出来的,paddingArr=" + paddingStr);
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                onMap(map);
            }

            public void onMap(Map map) {
                if (map == null) {
                    CallBackUtil.onFail("未获取到map实例", function);
                    return;
                }
                List<LatLng> pointsArr = new ArrayList<>();
                for (int i = 0; i < points.length(); i++) {
                    JSONObject p = points.optJSONObject(i);
                    if (p == null) {
                        continue;
                    }
                    double latitude = p.optDouble(LATITUDE, Double.MAX_VALUE);
                    double longitude = p.optDouble(LONGITUDE, Double.MAX_VALUE);
                    if (latitude != Double.MAX_VALUE && longitude != Double.MAX_VALUE) {
                        pointsArr.add(new LatLng(latitude, longitude));
                    }
                }
                LogUtil.iRelease("最佳视野", "计算出来的,includePoints:" + pointsArr);
                // Built from array slots 3, 0, 1 and 2. With one padding value, all four sides are
                // equal, as computePadding fills the rest.
                Padding targetPadding = new Padding(paddingArr[3], paddingArr[0], paddingArr[1], paddingArr[2]);
                LogUtil.iRelease("最佳视野", "计算出来的,padding:" + targetPadding);

                // Applied to the map view before fitting, and fitPaddingToMap then adjusts this
                // same padding to the map.
                MapCompat.applyPadding(map, targetPadding.left, targetPadding.top, targetPadding.right, targetPadding.bottom);

                Padding rePadding = MapUtil.fitPaddingToMap(mContext, map, targetPadding);
                LogUtil.iRelease("最佳视野", "计算出来的,rePadding:" + rePadding);
                // No center is passed, so only the points and the fitted padding decide the view.
                CameraUpdate cameraUpdate = MapUtil.createBoundsCameraUpdate(map,
                        null, pointsArr, rePadding, 18);
                MapCompat.moveCamera(map, cameraUpdate);
                // Success comes before the region events; when replayed from restoreMap the
                // callback is null.
                CallBackUtil.onSuccess(function);
                // Unlike moveToLocation, this runs after every fit: any drag or scale is ended and
                // an "update" begin is sent if none is active.
                if (scaling || dragging) {
                    emitRegionChange("end", clickBy);
                    scaling = false;
                    dragging = false;
                }
                if (!updating) {
                    clickBy = UPDATE;
                    emitRegionChange("begin", clickBy);
                    updating = true;
                }
            }
        });
    }

    /**
     * Turns up to four dp values into pixels and fills missing sides with the last given value.
     * Example: [10, 20] becomes [px(10), px(20), px(20), px(20)]. Values are cut to int before
     * conversion, so 10.7 counts as 10. A null or empty array gives four zeros.
     */
    private int[] computePadding(JSONArray padding) {
        // 不足 4 个的用最后一个值补齐
        int[] paddingArr = {0, 0, 0, 0};
        // Only lengths from 1 to 4 are handled; the loop writes one slot per entry.
        if (padding != null) {
            if (padding.length() > 0) {
                int length = padding.length();
                for (int i = 0; i < length; i++) {
                    // A non-numeric entry reads as 0.
                    paddingArr[i] = PixUtil.dip2px(mContext, (int) padding.optDouble(i, 0));
                }
                // Copies the last converted value into the remaining slots.
                if (padding.length() < 4) {
                    for (int i = length; i < 4; i++) {
                        paddingArr[i] = paddingArr[length - 1];
                    }
                }
            }
        }

        return paddingArr;
    }

    /**
     * Reports the camera's current zoom under "scale", or fails when the map or camera position is
     * missing.
     */
    void getScale(final JSONObject params, final CallbackFunction function) {
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                onMap(map);
            }

            public void onMap(Map map) {
                if (map == null) {
                    CallBackUtil.onFail("未获取到map实例", function);
                    return;
                }
                if (map.getCameraPosition() == null) {
                    CallBackUtil.onFail("获取 camera position 异常", function);
                    return;
                }
                HashMap<String, Object> retData = new HashMap<>();
                retData.put(SCALE, map.getCameraPosition().zoom);
                CallBackUtil.onSuccess(retData, function);
            }
        });
    }

    /**
     * Adds a Bezier arc between two points. Building the options runs before the map is available,
     * so a missing "start" or "end" object or an unknown color throws here and fails the callback
     * with the exception text.
     */
    void addArc(final JSONObject params, final CallbackFunction function) {
        try {
            final int arcId = params.optInt("id");
            // A missing object is null and the next line throws, which the catch below turns into
            // onFail.
            final JSONObject startLatLngObject = params.optJSONObject("start");
            final double startLat = startLatLngObject.optDouble("latitude");
            final double startLng = startLatLngObject.optDouble("longitude");
            JSONObject endLatLngObject = params.optJSONObject("end");
            final double endLat = endLatLngObject.optDouble("latitude");
            final double endLng = endLatLngObject.optDouble("longitude");
            final String color = params.optString("color");
            // angle is read only for the log line; curvature is fixed at 0.12.
            final double angle = params.optDouble("angle");
            final int width = params.optInt("width");
            LogUtil.iRelease(TAG, "addArc 参数=" + new StringBuilder()
                    .append("startLat=" + startLat)
                    .append(",startLng=" + startLng)
                    .append(",endLat=" + endLat)
                    .append(",endLng=" + endLng)
                    .append(", color=" + color)
                    .append(", angle=" + angle)
                    .append(", width=" + width));
            // Color.parseColor throws IllegalArgumentException for an unknown color string, which
            // is caught below.
            final BezierCurveOption bezierCurveOption = new BezierCurveOption().setColor(Color.parseColor(color)) //设置颜色
                    .setCurvature(0.12f)
                    .setStartPoint(new LatLng(startLat, startLng))  //设置起点
                    .setEndPoint(new LatLng(endLat, endLng))  //设置终点
                    .setWidth(width);

            runOnMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(Map map) {
                    onMap(map);
                }

                public void onMap(Map map) {
                    if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                        LogUtil.iRelease(TAG, "addArc, 地图为 null");
                        CallBackUtil.onFail("map内容为 null", function);
                        return;
                    }
                    // A null curve is not stored, but success is still reported.
                    BezierCurve curve = map.addBezierCurve(bezierCurveOption);
                    if (curve != null) {
                        LogUtil.iRelease(TAG, "addArc, mBezierCurve=" + curve);
                        curve.setSmoothness(1.0F);
                        // Stored under the page id so removeArc can find it.
                        arcCurves.put(arcId, curve);
                    }
                    CallBackUtil.onSuccess(function);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CallBackUtil.onFail(e.toString(), function);
        }
    }

    /**
     * Takes the curve out of arcCurves at once, before the map is available, so a failed map
     * lookup still loses the entry. An unknown id passes null to removeElement.
     */
    void removeArc(final JSONObject params, final CallbackFunction function) {
        final int arcId = params.optInt("id");
        // Removed immediately, so a second removeArc for the same id finds nothing.
        final BezierCurve curve = arcCurves.remove(arcId);
        runOnMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                onMap(map);
            }

            public void onMap(Map map) {
                if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                    CallBackUtil.onFail("map内容为 null", function);
                    return;
                }
                // Runs only when the map and the page still exist.
                map.removeElement(curve);
                CallBackUtil.onSuccess(function);
            }
        });
    }

    /**
     * Updates the marker kept for the id or adds one in a group tagged with the id, then replaces
     * its click listener. The new listener captures this call's options and flag, so a later
     * update changes what a tap reports.
     */
    private Marker addMarker(final Map map, final String markerId,
                             final MarkerOptions markerOptions,
                             final boolean infoViewType) {
        // An existing marker gets the new options in place instead of being removed.
        Marker result = markerMap.get(markerId);
        if (result != null) {
            result.setOptions(markerOptions);
        } else {
            result = map.addMarkerInGroup(markerId, markerOptions);
            markerMap.put(markerId, result);
        }
        // Replaced on every call, so only the latest listener is active.
        result.setOnMarkerClickListener(
                new Map.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (!TextUtils.isEmpty(markerId) &&
                                mDiminaWebView != null && mDiminaWebView.getDmPage() != null) {
                            // True only for BYCLICK callouts; the window opens only if the options
                            // enabled it.
                            if (infoViewType) {
                                if(markerOptions.isInfoWindowEnabled()){
                                    marker.showInfoWindow();
                                }
                            }
                            JSONObject data = new JSONObject();
                            JSONUtil.put(data, "id", mapViewId);
                            JSONUtil.put(data, "markerId", markerId);
                            JSONUtil.put(data, LONGITUDE, markerOptions.getPosition().longitude);
                            JSONUtil.put(data, LATITUDE, markerOptions.getPosition().latitude);
                            // bindmarkertap
                            mDiminaWebView.getDmPage()
                                    .getDMMina().getMessenger()
                                    .sendToWebView(mDiminaWebView, "bindmarkertap",
                                            new MessageWrapperBuilder().data(data)
                                                    .setNavigatorId(mDiminaWebView.getDmPage().getNavigator().getIndex())
                                                    .setWebViewId(mDiminaWebView.getDmPage().getWebViewId())
                                                    .build()
                                    );
                            // Both paths return false.
                            return false;
                        }
                        return false;
                    }
                });
        return result;
    }

    /**
     * Updates the collision marker kept for the id or creates a new collision group holding just
     * this marker, then replaces its click listener. The last parameter is not read in the body.
     */
    private CollisionMarker addCollisionMarker(final Map map, final String markerId,
                                               final CollisionMarkerOption markerOption, boolean showMarkerView) {
        CollisionMarker marker = collisionMarkerMap.get(markerId);
        if (marker != null) {
            LogUtil.iRelease(TAG, "showCollisionMarker(), 使用缓存的marker,刷新属性,markerId=" + markerId);
            marker.setElementOptions(markerOption);
        } else {
            LogUtil.iRelease(TAG, "showCollisionMarker(), 没有缓存marker, 重新new一个, markerId=" + markerId);
            // Each new marker gets its own collision group.
            marker = map.addCollisionGroup(new CollisionGroupOption()).addMarker(markerOption);
            collisionMarkerMap.put(markerId, marker);
        }
        // Replaced on every call, capturing this call's options for the tap payload.
        marker.setClickListener(new CollisionMarker.OnCollisionMarkerClickListener() {
            @Override
            public boolean onClick() {
                LogUtil.iRelease(TAG, "marker点击事件, markerId=" + markerId);
                return false;
            }

            @Override
            public boolean onClickAt(float v, float v1) {
                // A suffixed id means the tapped element is a callout.
                String event;
                // Callout markers report a callout tap under the plain marker id that
                // MapUtil.stripSuffix derives, so the page sees the same id for the pin and its
                // callout.
                if (MapUtil.hasSuffix(markerId)) {
                    event = "bindcallouttap";
                } else {
                    event = "bindmarkertap";
                }
                JSONObject data = new JSONObject();
                JSONUtil.put(data, "id", mapViewId);
                JSONUtil.put(data, "markerId", MapUtil.stripSuffix(markerId));
                JSONUtil.put(data, LONGITUDE, markerOption.getPosition().longitude);
                JSONUtil.put(data, LATITUDE, markerOption.getPosition().latitude);
                LogUtil.iRelease(TAG, "marker点击事件, markerId="
                        + markerId + ",eventName=" + event + ", data=" + data + ", v=" + v + ", v1=" + v1);
                sendMarkerEvent(data, event);
                // Returning true marks the tap as handled after the event is sent.
                return true;
            }
        });
        return marker;
    }

    /**
     * Receives the decoded image; see parseBitmapDescriptor for when it is called and when it may
     * receive null.
     */
    private interface ParseBitmapDescriptorListener {
        void onBitmapParsed(BitmapDescriptor bitmap);
    }

    private void parseBitmapDescriptor(final String iconPath, final boolean showLabel, int reqWidth,
                                       int reqHeight, final ParseBitmapDescriptorListener listener) {

        BitmapDescriptor bitmap;

        // The listener is called at most once. An empty or unknown scheme calls it with null. Load
        // failures (onBitmapFailed) and exceptions in the relative or "/" branches never call it, so callers
        // must not wait on it.
        if (TextUtils.isEmpty(iconPath)) {
            // An empty path lets callers fall back, for example to a transparent pin.
            listener.onBitmapParsed(null);
        } else if (iconPath.startsWith(".")) { // 相对路径
            // Relative paths resolve against the URL of the current page host. With no host the
            // URL is null and new URL throws, which is caught below.
            IPageHost webView = this.mDiminaWebView
                    .getDmPage()
                    .getNavigator()
                    .getCurrentPageHost();
            String currentPath = null;
            if (webView != null) {
                currentPath = webView.getPage().getUrl();
            }
            try {
                // The page URL's protocol, host and port are kept; only the file part is resolved
                // against the icon path.
                URL url = new URL(currentPath);
                String relPath = PathUtil.resolveRelativePath(url.getFile(), iconPath);
                URL absUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), relPath);
                String path = absUrl.toString();
                // A resolved path with any other scheme matches neither branch and calls nothing.
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(mContext, path, reqWidth, reqHeight, new ImageLoaderService.FinishBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            listener.onBitmapParsed(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }

                        @Override
                        public void onBitmapFailed() {

                        }
                    });
                } else if (path.startsWith("file://")) {
                    // The decoded file is scaled to the requested size through MapUtil.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outWidth = reqWidth;
                    options.outHeight = reqHeight;
                    bitmap = BitmapDescriptorFactory.fromBitmap(MapUtil.scaleTo(BitmapFactory.decodeFile(path.replace("file://", ""), options), reqWidth, reqHeight));
                    listener.onBitmapParsed(bitmap);
                }
            } catch (Exception e) {
                // 路径无法解析时不回调
            }
        } else if (iconPath.startsWith("data:image")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = reqWidth;
            options.outHeight = reqHeight;
            // Everything after ";base64," is decoded as the image bytes.
            int temp = iconPath.indexOf(";base64,");
            String coder = iconPath.substring(temp + 8);
            byte[] bitmapArray;
            bitmapArray = Base64.decode(coder, Base64.DEFAULT);
            bitmap = BitmapDescriptorFactory.fromBitmap(MapUtil.scaleTo(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options), reqWidth, reqHeight));
            listener.onBitmapParsed(bitmap);
        } else if (iconPath.startsWith("/")) {
            try {
                boolean remote = this.mDiminaWebView.getDmMina().getConfig().getLaunchConfig().getBundleManagerStrategy() instanceof RemoteBundleMangerStrategy;
                String appPrefix = "";
                if (remote) {
                    appPrefix = "app";
                }

                // Resolved through the bundle manager for the running mini-program.
                String filePath = BundleManager.getInstance().getBundleFilePath(this.mDiminaWebView.getDmMina(), "app", appPrefix + iconPath);
                // Only local results are forced to a file URL; a remote result keeps its own
                // scheme.
                if (!remote && !filePath.startsWith("file://")) {
                    filePath = "file://" + filePath;
                }

                // Remote bundle files are loaded through the image loader at the requested pixel
                // size.
                if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                    Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(mContext, filePath, reqWidth, reqHeight, new ImageLoaderService.FinishBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {

                            // The bubble view is rendered to a bitmap, and that bitmap becomes the
                            // marker icon.
                            if (showLabel) {
                                Bitmap viewBitmap = viewToBitmap(createBubbleView(bitmap));
                                listener.onBitmapParsed(BitmapDescriptorFactory.fromBitmap(viewBitmap));
                            } else {
                                listener.onBitmapParsed(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                        }

                        @Override
                        public void onBitmapFailed() {

                        }
                    });
                } else if (filePath.startsWith("file://")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outWidth = reqWidth;
                    options.outHeight = reqHeight;
                    bitmap = BitmapDescriptorFactory.fromBitmap(MapUtil.scaleTo(BitmapFactory.decodeFile(filePath.replace("file://", ""), options), reqWidth, reqHeight));
                    listener.onBitmapParsed(bitmap);
                }
            } catch (Exception e) {
                // 路径无法解析时不回调
            }
        } else if (iconPath.startsWith("http://") || iconPath.startsWith("https://")) {
            // The loader is asked for a scaled bitmap at the requested pixel size.
            Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(mContext, iconPath, reqWidth, reqHeight, new ImageLoaderService.FinishBitmapListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (showLabel) {
                        Bitmap viewBitmap = viewToBitmap(createBubbleView(bitmap));
                        listener.onBitmapParsed(BitmapDescriptorFactory.fromBitmap(viewBitmap));
                    } else {
                        listener.onBitmapParsed(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                }

                @Override
                public void onBitmapFailed() {

                }
            });
        } else if (iconPath.startsWith("file://")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at full size first; scaling follows.
            Bitmap initialBitmap = BitmapFactory.decodeFile(iconPath.replace("file://", ""), options);
            try {
                // Scaled without filtering. If scaling throws, for example for a zero requested
                // width, the unscaled decode is used instead.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(initialBitmap, reqWidth, reqHeight, false);
                bitmap = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
                listener.onBitmapParsed(bitmap);
            } catch (Exception e) {
                // Still calls the listener, possibly with the unscaled image.
                bitmap = BitmapDescriptorFactory.fromBitmap(initialBitmap);
                listener.onBitmapParsed(bitmap);
            }
        } else {
            // Any other scheme yields null right away.
            listener.onBitmapParsed(null);
        }
    }

    /**
     * Uses the first value as the location marker's rotation and ignores the other two.
     */
    @Override
    public void onOrientationChanged(float x, float y, float z) {
        if (myLocationMarker != null) {
            myLocationMarker.setRotation(x);
        }
    }

    /**
     * Animates an ordinary marker (not a collision marker) to a destination and sends
     * bindanimationend when it arrives. By default only a translation runs. With autoRotate and a
     * rotate differing from the current rotation, moveWithRotate runs rotation and translation
     * together; otherwise a 200-long rotation runs first and the translation is chained from its
     * end listener. Success is reported as soon as the animation starts.
     */
    public void translateMarker(final JSONObject params, final CallbackFunction function) {
        String markerId = params.optString("markerId");
        if ("".equals(markerId)) {
            CallBackUtil.onFail("markerId 不能为空", function);
            return;
        }

        // Only markers in markerMap can be animated.
        Marker marker = markerMap.get(markerId);
        if (marker == null) {
            CallBackUtil.onFail("没有找到markerId=" + markerId + "的marker实例", function);
            return;
        }
        JSONObject destination = params.optJSONObject("destination");
        if (destination == null) {
            CallBackUtil.onFail("参数错误,必须指定destination", function);
            return;
        }
        double longitude = destination.optDouble(LONGITUDE);
        double latitude = destination.optDouble(LATITUDE);
        // Zero and negative coordinates are rejected, as are missing ones.
        if (Double.isNaN(longitude) || Double.isNaN(latitude) || longitude <= 0 || latitude <= 0) {
            CallBackUtil.onFail("参数错误,必须指定有效的destination", function);
            return;
        }
        // rotate -1 means no target rotation; duration defaults to 1000.
        boolean autoRotate = params.optBoolean("autoRotate", false);
        float rotate = (float) params.optDouble("rotate", -1);
        boolean healthTracking = params.optBoolean("moveWithRotate", false);
        final long duration = params.optLong("duration", 1000);
        final LatLng destinationLatLng = new LatLng(latitude, longitude);
        final RotateAnimation rotateAnimation;
        final TranslateAnimation translateAnimation;
        boolean firstRotate = false;
        // Always built from the current rotation, though it runs only when rotating is chosen
        // below.
        rotateAnimation = new RotateAnimation(marker.getRotation(), rotate, 0.5f, 0.5f, 0.5f);
        rotateAnimation.setDuration(duration);
        translateAnimation = new TranslateAnimation(destinationLatLng);
        translateAnimation.setDuration(duration);
        Animation animation = translateAnimation;
        // Rotation is used only when autoRotate is set, a target is given, and it differs from the
        // current rotation.
        if (autoRotate && rotate != -1 && rotate != marker.getRotation()) {
            if (healthTracking) {
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(rotateAnimation);
                set.addAnimation(translateAnimation);
                animation = set;
            } else {
                rotateAnimation.setDuration(200);
                animation = rotateAnimation;
            }
        }
        // True only for the rotate-then-translate path; the set and the translation alone are not
        // the rotation object.
        firstRotate = animation == rotateAnimation;
        final String finalMarkerId = markerId;
        final boolean finalAutoRotate = autoRotate;
        final float finalRotate = rotate;
        final boolean finalFirstRotate = firstRotate;
        // The end listener finishes whichever animation ran first.
        marker.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd() {
                // Fixes the final rotation whenever autoRotate and a target were given, even if
                // the rotation step was skipped.
                if (finalAutoRotate && finalRotate != -1) {
                    marker.setRotation(finalRotate);
                }
                // For rotate-first, the listener is swapped before the translation starts so its
                // end sets the position and notifies.
                if (finalFirstRotate) {
                    marker.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            marker.setPosition(destinationLatLng);
                            notifyAnimationEnd(finalMarkerId);
                        }
                    });
                    marker.startAnimation(translateAnimation);
                } else {
                    // The position is set explicitly after the animation so the marker's stored
                    // position matches the destination.
                    marker.setPosition(destinationLatLng);
                    notifyAnimationEnd(finalMarkerId);
                }
            }
        });
        // Starts the chosen animation.
        marker.startAnimation(animation);
        // Reported before the animation ends; completion comes through bindanimationend.
        CallBackUtil.onSuccess(function);
    }

    /**
     * Dispatches bindanimationend through the messenger's dispatchEvent with data wrapped under
     * "data" and success true, not through sendToWebView, so no web view or navigator ids are
     * attached. Does nothing after destroy.
     */
    private void notifyAnimationEnd(String markerId) {
        if (mDiminaWebView == null) {
            return;
        }
        JSONObject dataJSONOb = new JSONObject();
        JSONUtil.put(dataJSONOb, "markerId", markerId);
        JSONUtil.put(dataJSONOb, "id", mapViewId);

        JSONObject resultJSONOb = new JSONObject();
        JSONUtil.put(resultJSONOb, "data", dataJSONOb);
        JSONUtil.put(resultJSONOb, "success", true);
        // The map view id lets the page tell which map finished.
        mDiminaWebView.getDmMina().getMessenger().dispatchEvent("bindanimationend", resultJSONOb);
    }

    /**
     * Inflates the pickup bubble layout and puts the image in its rounded avatar view. A null
     * bitmap leaves the layout's own image.
     */
    private View createBubbleView(Bitmap bitmap) {
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.dimina_map_self_pickup_bubble_view, null);
        DMCornerImageView imgPickupAvatar = markerView.findViewById(R.id.imgPickupAvatar);
        float zoom = PixUtil.dip2px(mContext, 4.0F);
        // All eight radius entries get the same 4 dp value, so every corner is rounded equally.
        imgPickupAvatar.setRadius(new float[]{zoom, zoom, zoom, zoom, zoom, zoom, zoom, zoom});
        if (bitmap != null) {
            imgPickupAvatar.setImageBitmap(bitmap);
        }
        return markerView;
    }

    /**
     * Renders a detached view into a bitmap: measure at its natural size, lay it out at the
     * origin, then build the drawing cache and return it. A null view yields null.
     */
    private Bitmap viewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED lets the view take whatever size its content wants.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The returned bitmap is the view's drawing cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    /**
     * A 24 by 38 fully transparent pin, used when a collision marker has callout data but no icon,
     * so the callout still has a pin size to stack on.
     */
    private Bitmap createTransparentBitmap(){
        Bitmap  bitmap = Bitmap.createBitmap(24, 38, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        int transparentColor = 0x00000000;
        canvas.drawColor(transparentColor);

        return bitmap;
    }
    /**
     * Wraps marker tap data with the page's web view and navigator ids and sends it to the page's
     * web view. It reads mDiminaWebView without a check, so it relies on the page still being
     * present.
     */
    private void sendMarkerEvent(JSONObject data, String eventName) {
        JSONObject messageWrapper = new MessageWrapperBuilder()
                .data(data)
                .setWebViewId(mDiminaWebView.getDmPage().getWebViewId())
                .setNavigatorId(mDiminaWebView.getDmPage().getNavigator().getIndex())
                .build();
        mDiminaWebView.getDmMina().getMessenger().sendToWebView(mDiminaWebView, eventName, messageWrapper);
    }

    /**
     * Adds the camera, click, gesture and zoom listeners once and keeps them in fields so
     * unregisterAndClear can remove the same instances. The gesture and zoom listeners turn motion
     * into region events. Example: a pinch sends begin "scale"; a pan then sends end "scale" and
     * begin "drag"; when the map settles, onMapStable sends end "drag".
     */
    private void registerMapListeners(Map map) {
        if (isRegister) {
            return;
        }
        LogUtil.d(TAG, "registerMapListeners");
        isRegister = true;
        // This bridge's camera callback is empty; region events come from the listeners below.
        map.addOnCameraChangeListener(this);
        // Sends bindtap with the tapped coordinates, skipping when the page or navigator is gone.
        mOnMapClickListener = new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mDiminaWebView == null || mDiminaWebView.getDmPage() == null ||
                        mDiminaWebView.getDmPage().getNavigator() == null)
                    return;
                JSONObject data = new JSONObject();
                JSONUtil.put(data, "id", mapViewId);
                JSONUtil.put(data, LONGITUDE, latLng.longitude);
                JSONUtil.put(data, LATITUDE, latLng.latitude);
                JSONObject messageWrapper = new MessageWrapperBuilder()
                        .data(data)
                        .setWebViewId(mDiminaWebView.getDmPage().getWebViewId())
                        .setNavigatorId(mDiminaWebView.getDmPage().getNavigator().getIndex())
                        .build();
                mDiminaWebView.getDmPage()
                        .getDMMina().getMessenger().sendToWebView(mDiminaWebView, "bindtap", messageWrapper);
            }
        };
        map.addOnMapClickListener(mOnMapClickListener);
        // Keeps at most one cause active between begin and end, with clickBy naming it.
        mOnGestureListener = new Map.OnMapGestureListener() {
            @Override
            public boolean onDown(float size, float com) {
                // A new touch ends whatever motion was in progress and reports the previous cause.
                if (scaling || dragging || updating) {
                    scaling = false;
                    dragging = false;
                    updating = false;
                    emitRegionChange("end", clickBy);
                }
                return false;
            }

            @Override
            public boolean onUp(float v, float v1) {
                return false;
            }

            @Override
            public boolean onSingleTap(float v, float v1) {
                return false;
            }

            @Override
            public boolean onDoubleTap(float v, float v1) {
                return false;
            }

            // Ignored while a programmatic update is active. Otherwise a pan ends any scale and
            // begins a drag once.
            @Override
            public boolean onScroll(float v, float v1) {
                if (updating) {
                    return false;
                }
                // The end reports "scale" directly instead of clickBy.
                if (scaling) {
                    emitRegionChange("end", SCALE);
                    scaling = false;
                }
                // The begin is sent only once per drag, not on every scroll step.
                if (!dragging) {
                    clickBy = DRAG;
                    emitRegionChange("begin", clickBy);
                    dragging = true;
                }
                return false;
            }

            @Override
            public boolean onLongPress(float v, float v1) {
                return false;
            }

            @Override
            public boolean onFling(float v, float v1) {
                return false;
            }

            // Ends any active motion when the map settles.
            @Override
            public void onMapStable() {
                if (dragging || scaling || updating) {
                    emitRegionChange("end", clickBy);
                    dragging = false;
                    scaling = false;
                    updating = false;
                }
            }
        };
        map.addOnMapGestureListener(mOnGestureListener);
        // Begins a scale only when the zoom differs from currentScale and no update is running.
        // currentScale is updated on every call, even while updating.
        mOnZoomChangeListener = zoom -> {
            // An unchanged zoom only refreshes currentScale.
            if (currentScale != zoom) {
                if (updating) {
                    return;
                }
                if (dragging) {
                    emitRegionChange("end", DRAG);
                    dragging = false;
                }
                if (!scaling) {
                    clickBy = SCALE;
                    emitRegionChange("begin", clickBy);
                    scaling = true;
                }
            }
            // Keeps animateCenterIfNeed and restoreMap in step with gestures and camera updates.
            currentScale = zoom;
        };
        map.addOnZoomChangeListener(mOnZoomChangeListener);
    }

    /**
     * Registered with the map but intentionally empty; region tracking relies on the gesture and
     * zoom callbacks.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Destroys every bridge and frees the shared map resources.
     */
    public static void release() {
        // Copied and cleared first so destroy's own removal from PAGE_BRIDGES does not change the
        // map while it is walked.
        Collection<MapSubJSBridge> bridges = new ArrayList<>(PAGE_BRIDGES.values());
        PAGE_BRIDGES.clear();
        for (MapSubJSBridge bridge : bridges) {
            if (bridge != null) {
                bridge.destroy();
            }
        }
        // Called once more after the loop so resources stored with no bridge left are freed too.
        MapResourceHelper.INSTANCE.recycleAll();
    }

    /**
     * Clears the map inside a map action and stops orientation updates at once. The cached JSON
     * strings, center and scale are kept so restoreMap can rebuild the map.
     */
    public void clearMap() {
        LogUtil.iRelease(TAG, "MapSubJSBridge clearMap");
        // With no DMap this is skipped, but orientation is still stopped below.
        runOnMap(map -> unregisterAndClear(map));
        if (myOrientationManager != null) {
            myOrientationManager.removeListener(this);
        }
        orientationListener = false;
    }

    /**
     * Removes elements by their group tags, clears the map, empties every id map, drops the
     * location marker and removes the listeners. isRegister is reset so the next setMapProperties
     * registers again on this or a new map.
     */
    private void unregisterAndClear(Map map) {
        if (map == null) {
            return;
        }
        // Tags match the ids passed to addMarkerInGroup, addPolygonToGroup and addLineToGroup.
        if (!markerMap.isEmpty()) {
            for (java.util.Map.Entry<String, Marker> entry : markerMap.entrySet()) {
                map.removeElementsByTag(entry.getKey());
            }
        }
        if (!polygonMap.isEmpty()) {
            for (java.util.Map.Entry<String, Polygon> entry : polygonMap.entrySet()) {
                map.removeElementsByTag(entry.getKey());
            }
        }
        if (!lineMap.isEmpty()) {
            for (java.util.Map.Entry<String, Line> entry : lineMap.entrySet()) {
                map.removeElementsByTag(entry.getKey());
            }
        }
        // Clears everything left, including collision markers and arcs. arcCurves keeps its
        // entries.
        map.clear();
        markerMap.clear();
        collisionMarkerMap.clear();
        polygonMap.clear();
        lineMap.clear();
        // Set to null so showMyLocation builds a new marker bound to the next map.
        if (myLocationMarker != null) {
            myLocationMarker.removeSelf();
            myLocationMarker = null;
        }
        // The same listener instances created in registerMapListeners are removed here.
        map.removeOnCameraChangeListener(this);
        map.removeOnMapClickListener(mOnMapClickListener);
        map.removeOnMapGestureListener(mOnGestureListener);
        map.removeOnZoomChangeListener(mOnZoomChangeListener);
        // Without this, registerMapListeners would skip a rebuilt map.
        isRegister = false;
    }

    /**
     * Builds a setMapProperties request from the cached strings, center and scale, then replays
     * the last include-points request. Empty and "[]" strings are left out. Center is kept only
     * when both values are positive and scale only when above 0.
     */
    public void restoreMap() {
        LogUtil.iRelease(TAG, "MapSubJSBridge restoreMap");
        JSONObject root = new JSONObject();
        // showLocation is put as a string; showMyLocation reads it with optBoolean, which accepts
        // "true" and "false".
        if (!TextUtils.isEmpty(locationJson) && !TextUtils.equals(locationJson, "[]")) {
            JSONUtil.put(root, "showLocation", locationJson);
        }
        if (!TextUtils.isEmpty(polygonsJson) && !TextUtils.equals(polygonsJson, "[]")) {
            JSONUtil.put(root, "polygons", polygonsJson);
        }
        if (!TextUtils.isEmpty(markersJson) && !TextUtils.equals(markersJson, "[]")) {
            JSONUtil.put(root, "markers", markersJson);
        }
        if (!TextUtils.isEmpty(polylineJson) && !TextUtils.equals(polylineJson, "[]")) {
            JSONUtil.put(root, "polyline", polylineJson);
        }
        // Same positive-only rule as animateCenterIfNeed, so a stored center with a negative
        // coordinate is not restored.
        if (mapCenterLatLng.latitude > 0 && mapCenterLatLng.longitude > 0) {
            JSONUtil.put(root, "latitude", mapCenterLatLng.latitude);
            JSONUtil.put(root, "longitude", mapCenterLatLng.longitude);
        }
        if (currentScale > 0) {
            JSONUtil.put(root, "scale", currentScale);
        }
        // The caches are cleared first so the diff checks don't skip the same strings being
        // applied again.
        if (root.length() > 0) {
            locationJson = null;
            polylineJson = null;
            polygonsJson = null;
            markersJson = null;
            setMapProperties(root, null);
        }
        // Replayed after setMapProperties so the include fit runs last; includeParams is null
        // after destroy.
        if (includeParams != null && includeParams.length() > 0) {
            includePoints(includeParams, null);
        }
    }

    /**
     * Stops orientation, unregisters from PAGE_BRIDGES and drops every cache. With DMap null,
     * later runOnMap calls do nothing, and with mDiminaWebView null, pending callbacks return
     * early. Map elements are not removed here; clearMap does that.
     */
    public void destroy() {
        if (myOrientationManager != null) {
            myOrientationManager.removeListener(this);
        }
        orientationListener = false;
        if (mDiminaWebView != null) {
            PAGE_BRIDGES.remove(mDiminaWebView.getDmPage());
        }
        arcCurves.clear();
        // Queued actions and tap listeners check this for null and then stop.
        mDiminaWebView = null;
        includeParams = null;
        markersJson = null;
        polygonsJson = null;
        polylineJson = null;
        locationJson = null;
        // Makes runOnMap a no-op until getDMap creates a new holder.
        DMap = null;
        // Frees the shared map resources, including any callout image still stored under its key.
        MapResourceHelper.INSTANCE.recycleAll();
    }
}
