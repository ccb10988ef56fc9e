/*
 * Adapts the common map interface IMapDelegate onto the engine's DidiMap and MapView. The
 * constructor builds the MapView and requests the engine map asynchronously. Only when that
 * callback assigns mMap are the listener lists and element registry created and the shared gesture
 * listener attached, so until then most methods do nothing, return null or return a default. Add
 * methods convert common options through Converter, create the engine object, wrap it in a
 * delegate and a common model object, and for most kinds record the pair in mElementMap so
 * remove() can reach the delegate. Each listener kind keeps its own list, and one engine listener
 * installed on the first add fans events out to that list.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.didi.common.map.DiDiMapTraceLog;
import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.collision.CollisionGroupDelegate;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.constant.DiDiMapLanguage;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementDelegate;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.BezierCurve;
import com.didi.common.map.model.BitmapTileOverlay;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleLocation;
import com.didi.common.map.model.HeatOverlay;
import com.didi.common.map.model.HeatOverlayOptions;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerGroup;
import com.didi.common.map.model.MaskLayer;
import com.didi.common.map.model.MaskLayerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.common.map.util.CollectionUtil;
import com.didi.common.tools.MapApolloTools;
import com.didi.hawaii.log.HWLogCallback;
import com.didi.hawaii.mapsdkv2.core.GLOverlayLayer;
import com.didi.hawaii.mapsdkv2.jni.JniHelper;
import com.didi.map.common.TrafficEventManager;
import com.didi.map.core.FrameCallback;
import com.didi.map.core.MapTileCallback;
import com.didi.map.core.RouteLoadCallback;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapOptions;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.map.OnMapReadyCallback;
import com.didi.map.outer.model.BitmapTileOverlayOption;
import com.didi.map.outer.model.MapAllGestureListener;
import com.didi.map.outer.model.MapGestureListener;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class DDMap implements IMapDelegate {

    private Map.OnCameraChangeListener getmCameraChangeListenerForTilt;

    /**
     * Bridges one common OnMapAllGestureListener onto the engine's MapAllGestureListener interface
     * so it can be registered with mMap. Each handler forwards the call when a listener is set.
     * Each boolean handler then returns false, whatever the wrapped listener did.
     */
    public static class MapAllGestureListenerImpl implements MapAllGestureListener {

        /**
         * May be null. Every handler checks it before forwarding, so a wrapper built with null
         * simply swallows events.
         */
        public Map.OnMapAllGestureListener listener;

        /**
         * addMapAllGestureListener creates one wrapper per registration and stores it keyed by
         * this listener, so removal can hand the same instance back to the engine.
         */
        public MapAllGestureListenerImpl(Map.OnMapAllGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onDown(float x, float y) {
            if (null != listener) {
                listener.onDown(x, y);
            }
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            if (null != listener) {
                listener.onUp(x, y);
            }
            return false;
        }

        @Override
        public boolean onScroll(float x, float y) {
            if (null != listener) {
                listener.onScroll(x, y);
            }
            return false;
        }

        @Override
        public boolean onMove(float x, float y) {
            if (null != listener) {
                listener.onMove(x, y);
            }
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            if (null != listener) {
                listener.onFling(x, y);
            }
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            if (null != listener) {
                listener.onSingleTap(x, y);
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            if (null != listener) {
                listener.onDoubleTap(x, y);
            }
            return false;
        }

        @Override
        public boolean onDoubleTapDown(float x, float y) {
            if (null != listener) {
                listener.onDoubleTap(x, y);
            }
            return false;
        }

        @Override
        public boolean onDoubleTapMove(float x, float y) {
            if (null != listener) {
                listener.onDoubleTapMove(x, y);
            }
            return false;
        }

        @Override
        public boolean onDoubleTapUp(float x, float y) {
            if (null != listener) {
                listener.onDoubleTapUp(x, y);
            }
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            if (null != listener) {
                listener.onLongPress(x, y);
            }
            return false;
        }

        @Override
        public boolean onTwoFingerDown() {
            if (null != listener) {
                listener.onTwoFingerDown();
            }
            return false;
        }

        @Override
        public boolean onTwoFingerUp() {
            if (null != listener) {
                listener.onTwoFingerUp();
            }
            return false;
        }

        @Override
        public boolean onTwoFingerSingleTap(float x, float y) {
            if (null != listener) {
                listener.onTwoFingerSingleTap();
            }
            return false;
        }

        @Override
        public boolean onTwoFingerMoveHorizontal(float delta) {
            if (null != listener) {
                listener.onTwoFingerMoveHorizontal(delta);
            }
            return false;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float delta) {
            if (null != listener) {
                listener.onTwoFingerMoveVertical(delta);
            }
            return false;
        }

        @Override
        public boolean onTwoFingerMoveAgainst(PointF pointF, PointF pointF1, double v, double v1) {
            if (null != listener) {
                listener.onTwoFingerMoveAgainst(pointF, pointF1, v, v1);
            }
            return false;
        }

        @Override
        public boolean onTwoFingerRotate(PointF start, PointF end, float angle) {
            if (null != listener) {
                listener.onTwoFingerRotate(start, end, angle);
            }
            return false;
        }

        /**
         * The only void handler in the wrapper, so there is no result to return after forwarding.
         */
        @Override
        public void onMapStable() {
            if (null != listener) {
                listener.onMapStable();
            }
        }
    }

    private static final String PASSENGER_PACKAGE_NAME = "com.sdu.didi.psnger";
    private static final String DRIVER_PACKAGE_NAME = "com.sdu.didi.gsui";


    /**
     * Static, so every DDMap instance shares it. setLineColorTexture stores whatever type it
     * receives here. The starting value 101 matches the dark texture that initDidiMap installs.
     */
    public static int CURRENT_COLOR_TEXTURE_TYPE = 101;

    /**
     * Built lazily by getProjectionDelegate from the mMap held at the time of that first call,
     * then reused.
     */
    private IProjectionDelegate mProjectionDelegate;
    private IUiSettingsDelegate mUiSettingsDelegate;
    /**
     * Null until the engine's ready callback runs. Nearly every method checks it and does nothing,
     * or returns a default, while it is null.
     */
    private DidiMap mMap;
    /**
     * Created in the constructor and never reassigned, so lifecycle calls and getView can use it
     * before mMap exists.
     */
    private MapView mMapView;

    /**
     * 是否打开建筑物
     */
    private boolean mIsBuildingEnabled = true;

    /**
     * 是否打开交通
     */
    private boolean mIsTraficEnabled = false;

    /**
     * These six lists stay null until initListenerList runs from the ready callback. Each add
     * method returns early while its list is null, so a listener added before the map is ready is
     * dropped rather than queued.
     */
    private List<Map.OnCameraChangeListener> mOnCameraChangeListenerList;
    private List<Map.OnZoomChangeListener> mOnZoomChangeListenerList;
    private List<Map.OnMapClickListener> mOnMapClickListenerList;
    private List<Map.OnMapLongClickListener> mOnMapLongClickListenerList;
    private List<Map.OnInfoWindowClickListener> mOnInfoWindowClickListenerList;
    private List<Map.OnMapLoadedCallback> mOnMapLoadedCallbackList;

    /**
     * 存放MapElement和Delegate的map
     */
    private ConcurrentHashMap<IMapElement, IMapElementDelegate> mElementMap;
    /**
     * Keeps each common element-click listener next to the converted engine listener.
     * removeMapElementClickListener needs the converted object, because only that exact instance
     * was registered on mMap.
     */
    private HashMap<Map.OnMapElementClickListener, OnMapElementClickListener>
            mMapElementClickListenerHashMaps;
    /**
     * Keyed by the common listener, holding the wrapper that was actually registered on mMap.
     * Created on the first registration.
     */
    private HashMap<Map.OnMapAllGestureListener, MapAllGestureListenerImpl>
            mMapAllGestureListenerHashMaps;
    /**
     * Created on the first add and filled whether or not the map is ready. It is read only by the
     * shared gesture listener's double-tap handler.
     */
    private List<Map.OnMapDoubleClickListener> mOnMapDoubleClickListeners;

    /**
     * Set when the first zoom listener arrives and registered as an ordinary camera listener.
     * removeOnZoomChangeListener detaches it once the zoom list empties.
     */
    private Map.OnCameraChangeListener mCameraChangeListenerForZoom;

    /**
     * Created lazily and independent of map readiness. Fed by every handler of the shared gesture
     * listener below.
     */
    private List<Map.OnMapGestureListener> mMapGestureListeners; //手势监听

    /**
     * Scroll and fling listeners receive only a bare notification. Gesture listeners get the
     * coordinates of the same event.
     */
    private List<Map.OnScrollListener> mOnScrollListeners;
    private List<Map.OnFlingListener> mOnFlingListeners;

    /**
     * 底图的手势监听
     */
    MapGestureListener mTencentListener = new MapGestureListener() {
        // Fling listeners get the coordinate-free onFling first, then gesture listeners get the
        // position. Every handler in this listener returns false.
        @Override
        public boolean onFling(float positionX, float positionY) {

            // 滚屏
            if (null != mOnFlingListeners) {
                // Iterates the live list, so a listener that adds or removes a fling listener from
                // inside onFling changes the list while it is being traversed.
                for (Map.OnFlingListener onFlingListener : mOnFlingListeners) {
                    onFlingListener.onFling();
                }
            }

            // 手势
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onFling(positionX, positionY);
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTap(float positionX, float positionY) {
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onSingleTap(positionX, positionY);
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(float positionX, float positionY) {

            // Each double tap is turned into a map coordinate before listeners see it. The float
            // screen position is cast to int, so for example (120.7, 45.2) is looked up as
            // Point(120, 45) through the engine projection. The projection is queried anew for
            // each listener.
            if (null != mOnMapDoubleClickListeners) {
                for (Map.OnMapDoubleClickListener onMapDoubleClickListener : mOnMapDoubleClickListeners) {
                    onMapDoubleClickListener.onMapDoubleClick(Converter.toCommonLatLng(mMap
                            .getProjection().fromScreenLocation(new Point((int) positionX, (int) positionY))));
                }
            }
            // 手势
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onDoubleTap(positionX, positionY);
                }
            }
            return false;
        }

        @Override
        public boolean onDown(float positionX, float positionY) {
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onDown(positionX, positionY);
                }
            }
            return false;
        }

        @Override
        public boolean onUp(float positionX, float positionY) {
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onUp(positionX, positionY);
                }
            }
            return false;
        }

        // Scroll listeners are notified before gesture listeners, the same order the fling handler
        // uses.
        @Override
        public boolean onScroll(float positionX, float positionY) {
            if (null != mOnScrollListeners) {
                for (Map.OnScrollListener onScrollListener : mOnScrollListeners) {
                    onScrollListener.onScroll();
                }
            }
            // 手势
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onScroll(positionX, positionY);
                }
            }
            return false;
        }

        @Override
        public boolean onLongPress(float positionX, float positionY) {
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onLongPress(positionX, positionY);
                }
            }
            return false;
        }

        // Called with no position. Only gesture listeners hear it; scroll and fling listeners do
        // not.
        @Override
        public void onMapStable() {
            if (null != mMapGestureListeners) {
                for (Map.OnMapGestureListener onMapGestureListener : mMapGestureListeners) {
                    onMapGestureListener.onMapStable();
                }
            }
        }
    };

    /* 构造函数 Start */
    public DDMap(Context context) {
        // Same as the full constructor with no starting camera, international WMS off and no
        // texture view.
        this(context, null, false, false);
    }

    /**
     * camera may be null; the map then starts from MapOptions.defaultOptions() with only the texture-view flag
     * applied. internationalWms is held by the ready callback and applied there, because mMap does
     * not exist yet.
     */
    public DDMap(Context context, final com.didi.common.map.model.CameraPosition camera, final boolean
            internationalWms, final boolean useTextureView) {
        // The application context is used, so the global texture settings are not tied to the
        // context of the calling screen.
        initDidiMap(context.getApplicationContext());
        MapOptions mapOptions;
        // With a camera, fresh options are built from the converted position, the texture-view
        // flag and the camera's own map option. The three single-letter setters are all passed
        // false before the camera is set.
        if (camera != null) {
            com.didi.map.outer.model.CameraPosition cameraPosition =
                    Converter.toDidiCameraPosition(camera);
            mapOptions = new MapOptions().l(false).
                    j(false).
                    p(false).
                    camera(cameraPosition).textureView(useTextureView);
            mapOptions.mapOption(camera.getMapOption());
            mMapView = new MapView(context, mapOptions);
        } else {
            // Without a camera, the library defaults are used and only the texture-view choice is
            // applied on top.
            mapOptions = MapOptions.defaultOptions();
            mapOptions.textureView(useTextureView);
            mMapView = new MapView(context, mapOptions);
        }

        // 初始化Map
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(DidiMap map) {
                // The view calls back once the engine map exists. Listener lists are created only
                // after mMap is assigned, because initListenerList attaches the shared gesture
                // listener to mMap.
                mMap = map;
                if (mMap != null) {
                    mMap.setIsInternationalWMS(internationalWms);
                }
                initListenerList();
            }
        });

        // NavigationGlobal is set through static calls, so each construction installs a new log
        // callback for the whole process, not just for this map.
        NavigationGlobal.setLogCallback(new InnerHwLogCallback());

    }

    /* 构造函数 end */

    private void initDidiMap(Context context) {
        // The color texture toggle is passed as 1 when MapApolloTools reports the toggle enabled
        // and as 0 otherwise.
        NavigationGlobal.setColorTextureToggle(MapApolloTools.isToggleEnabled() ? 1 : 0);
        // Set through static methods of PolylineOptions, so these textures are not tied to this
        // instance. The color texture is the same file setLineColorTexture uses for types 101 and
        // unknown.
        PolylineOptions.setColorTexture("color_texture_driver_dark_didi.png");
        PolylineOptions.setArrowTexture("color_arrow_texture_didi.png");
    }


    /**
     * 初始化监听List
     */
    private void initListenerList() {
        // Each call replaces the lists with new empty ones and creates a fresh element registry,
        // so anything registered in the old collections would no longer be reached.
        mOnMapLoadedCallbackList = new ArrayList<>();
        mOnCameraChangeListenerList = new ArrayList<>();
        mOnZoomChangeListenerList = new ArrayList<>();
        mOnMapClickListenerList = new ArrayList<>();
        mOnMapLongClickListenerList = new ArrayList<>();
        mOnInfoWindowClickListenerList = new ArrayList<>();
        mElementMap = new ConcurrentHashMap<>();

        // Registers the shared gesture listener, which then dispatches to the lazily created
        // scroll, fling, double-click and gesture lists.
        if (mMap != null) {
            mMap.addMapGestureListener(mTencentListener);
        }
    }

    @Override
    public View getView() throws MapNotExistApiException {
        return mMapView;
    }

    @Override
    public com.didi.common.map.model.CameraPosition getCameraPosition() throws MapNotExistApiException {
        // Null rather than an exception when the engine map is not ready yet.
        if (null == mMap) {
            return null;
        }

        return Converter.toCommonCameraPosition(mMap.getCameraPosition());
    }

    @Override
    public IProjectionDelegate getProjectionDelegate() throws MapNotExistApiException {
        // A first call made before the map is ready builds the delegate with a null map. That
        // instance is then kept for later calls.
        if (null == mProjectionDelegate) {
            mProjectionDelegate = new ProjectionDelegate(mMap);
        }
        return mProjectionDelegate;
    }

    @Override
    public int getMapStyle() {
        if (null != mMap) {
            return mMap.getMapStyle();
        }
        // Style 0 is returned when the map is not ready.
        return 0;
    }

    @Override
    public void setMapStyle(int style) {
        if (null != mMap) {
            // Each style change is written to the trace log under the tag didi-map before it is
            // applied, but only when the map exists.
            DiDiMapTraceLog.log("didi-map",
                    "setMapStyle style: " + style);
            mMap.setMapStyle(style);
        }
    }

    @Override
    public float getMaxSkew() {
        if (null != mMap) {
            return mMap.getMaxSkew();
        }
        return 0;
    }

    @Override
    public void setMaxSkew(float maxSkew) {
        if (null != mMap) {
            mMap.setMaxSkew(maxSkew);
        }
    }

    @Override
    public void moveCamera(com.didi.common.map.model.CameraUpdate update) throws MapNotExistApiException {
        // A null update is ignored. The update is converted to the engine's type only when mMap is
        // present.
        if (update == null) {
            return;
        }

        if (null != mMap) {

            mMap.moveCamera(Converter.toDidiCameraUpdate(update));
        }
    }

    @Override
    public float calculateZoomToSpanLevel(com.didi.common.map.model.LatLng southwest,
                                          com.didi.common.map.model.LatLng northeast)
            throws MapNotExistApiException {
        // Uses zero padding on all four sides and passes null for the center out-parameter, so no
        // center is reported back.
        return mMap.calcuteZoomToSpanLevel(0, 0, 0, 0,
                Converter.toDidiLatLng(southwest), Converter.toDidiLatLng(northeast), null);
    }


    @Override
    public float calculateZoomToSpanLevel(int paddingLeft, int paddingTop, int paddingRight,
                                          int paddingBottom, com.didi.common.map.model.LatLng
                                                  southwest, com.didi.common.map.model
                                                  .LatLng northeast, com.didi.common.map.model.LatLng roughCenter)
            throws MapNotExistApiException {
        // realCenter is an out-parameter that the engine fills. Its latitude and longitude are
        // then copied into the caller's roughCenter, which is modified in place. For example, if
        // the engine computes (39.9, 116.4), roughCenter ends up holding those two values.
        com.didi.map.outer.model.LatLng realCenter = new com.didi.map.outer.model.LatLng(0, 0);
        if (null != mMap) {
            float zoomLevel = mMap.calcuteZoomToSpanLevel(paddingLeft, paddingTop,
                    paddingRight, paddingBottom,
                    Converter.toDidiLatLng(southwest),
                    Converter.toDidiLatLng(northeast), realCenter);
            if (roughCenter != null) {
                roughCenter.latitude = realCenter.latitude;
                roughCenter.longitude = realCenter.longitude;
            }

            return zoomLevel;
        }
        // Zoom level 0 is returned when the map is not ready; roughCenter is then left untouched.
        return 0;
    }

    @Override
    public void setCameraCenter(float xPercent, float yPercent) {
        if (null != mMap) {
            // Same as the three-argument overload with animation switched on.
            mMap.setMapScreenCenterProportion(xPercent, yPercent, true);
        }
    }

    @Override
    public void setCameraCenter(float xPercent, float yPercent, boolean animation) {
        if (null != mMap) {
            mMap.setMapScreenCenterProportion(xPercent, yPercent, animation);
        }
    }

    @Override
    public void animateCamera(com.didi.common.map.model.CameraUpdate update) throws MapNotExistApiException {
        if (update == null) {
            return;
        }

        if (null != mMap) {
            mMap.animateCamera(Converter.toDidiCameraUpdate(update));
        }
    }


    @Override
    public void setUserPhoneNum(String phone) {
        // Stored globally through NavigationGlobal. No map is needed, so this works before the map
        // is ready.
        NavigationGlobal.setUserPhone(phone);
    }

    @Override
    public void animateCameraWithCallback(com.didi.common.map.model.CameraUpdate update, Map.CancelableCallback callback)
            throws MapNotExistApiException {
        if (update == null) {
            return;
        }

        if (null != mMap) {
            // The common cancelable callback is converted before it is handed to the engine with
            // the converted update.
            mMap.animateCamera(Converter.toDidiCameraUpdate(update), Converter.toDidiCancelableCallback(callback));
        }
    }

    @Override
    public void animateCameraWithDurationAndCallback(com.didi.common.map.model.CameraUpdate update, int
            duration, Map.CancelableCallback
                                                             callback)
            throws MapNotExistApiException {
        if (update == null) {
            return;
        }

        if (null != mMap) {
            // Same as the call above, with the duration passed straight through to the engine.
            mMap.animateCamera(Converter.toDidiCameraUpdate(update), duration, Converter.toDidiCancelableCallback(callback));
        }

    }

    @Override
    public com.didi.common.map.model.CameraPosition calculateZoomToSpanLevel(
            List<IMapElement> list, List<com.didi.common.map.model.LatLng> bounds,
            int padding, int paddingBottomView, int width, int height, final com.didi.common.map.model.LatLng cameraTarget) {
        // Null when the map is not ready. Otherwise the element list, bounds and camera target are
        // converted, and the engine's camera position is converted back.
        com.didi.common.map.model.CameraPosition cameraPosition = null;
        if (null != mMap) {
            cameraPosition = Converter.toCommonCameraPosition(mMap.calculateZoomToSpanLevel(Converter.toDidiMapElements(list), Converter
                            .toDidiLatLngList(bounds),
                    padding, paddingBottomView, width, height, Converter.toDidiLatLng(cameraTarget)));
        }
        return cameraPosition;
    }

    @Override
    public com.didi.common.map.model.CameraPosition calculateZoomToSpanLevel(List<IMapElement> list, List<com.didi.common.map.model.LatLng> bounds,
                                                                             int padding, int paddingBottomView, int width, int height) {
        // Same conversion path as the overload above, without a camera target.
        com.didi.common.map.model.CameraPosition cameraPosition = null;
        if (null != mMap) {
            cameraPosition = Converter.toCommonCameraPosition(mMap.calculateZoomToSpanLevel(Converter.toDidiMapElements(list), Converter.toDidiLatLngList(bounds),
                    padding, paddingBottomView, width, height));
        }
        return cameraPosition;
    }

    @Override
    public void stopAnimation() throws MapNotExistApiException {
        if (null != mMap) {
            mMap.stopAnimation();
        }
    }

    /**
     * onCreate, onLowMemory and onSaveInstanceState do nothing here. onStart, onResume, onPause,
     * onStop and onDestroy go straight to the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) throws MapNotExistApiException {
    }

    @Override
    public void onResume() throws MapNotExistApiException {
        // Forwarded to the view without a map check, so it works whether or not the engine map is
        // ready.
        mMapView.onResume();
    }

    @Override
    public void onPause() throws MapNotExistApiException {
        mMapView.onPause();
    }

    @Override
    public void onDestroy() throws MapNotExistApiException {
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() throws MapNotExistApiException {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) throws MapNotExistApiException {
    }

    @Override
    public void onStart() throws MapNotExistApiException {
        mMapView.onStart();
    }

    @Override
    public void onStop() throws MapNotExistApiException {
        mMapView.onStop();
    }

    /**
     * Each of the four lists is cleared and set to null, and where the engine had a listener for
     * it, that listener is unset. Because the lists become null, later add calls for these kinds
     * return without effect.
     */
    @Override
    public void destroy() {
        if (null != mOnMapClickListenerList) {
            mMap.setOnMapClickListener(null);
            mOnMapClickListenerList.clear();
            mOnMapClickListenerList = null;
        }

        if (null != mOnInfoWindowClickListenerList) {
            mOnInfoWindowClickListenerList.clear();
            mOnInfoWindowClickListenerList = null;
        }

        if (null != mOnMapLoadedCallbackList) {
            mMap.setOnMapLoadedCallback(null);
            mOnMapLoadedCallbackList.clear();
            mOnMapLoadedCallbackList = null;
        }

        if (null != mOnMapLongClickListenerList) {
            mMap.setOnMapLongClickListener(null);
            mOnMapLongClickListenerList.clear();
            mOnMapLongClickListenerList = null;
        }

        // The view is taken through pause, stop and destroy in that order.
        mMapView.onPause();
        mMapView.onStop();
        mMapView.onDestroy();
    }

    @Override
    public Marker addMarker(com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException {

        // Returns null both for null options and before the map is ready, since mElementMap is
        // created only in initListenerList.
        if (options == null) {
            return null;
        }

        if (null == mElementMap) {
            return null;
        }

        com.didi.map.outer.model.MarkerOptions markerOptions = Converter.toDidiMarkerOptions(options);
        // The engine marker, the converted options and the map are all given to the delegate. The
        // common Marker wraps that delegate and is the key remove() looks up later.
        com.didi.map.outer.model.Marker tencentMarker = mMap.addMarker(markerOptions);

        MarkerDelegate markerDelegate = new MarkerDelegate(tencentMarker, markerOptions, mMap);
        Marker marker = new Marker(markerDelegate);
        mElementMap.put(marker, markerDelegate);
        return marker;
    }

    @Override
    public Marker addMarker(IMarkerDelegate delegate, com.didi.common.map.model.MarkerOptions options) throws
            MapNotExistApiException {
        // Wraps a caller-supplied delegate and records it, without creating any engine marker
        // here. It returns null before the map is ready.
        if (null == mElementMap) {
            return null;
        }
        Marker marker = new Marker(delegate);
        mElementMap.put(marker, delegate);
        return marker;
    }


    @Override
    public MarkerGroup addMarkerGroup() throws MapNotExistApiException {
        // Marker groups are wrapped but not entered in mElementMap.
        com.didi.map.outer.model.MarkerGroup markerGroup = mMap.addMarkerGroup();
        MarkerGroupDelegate markerGroupDelegate = new MarkerGroupDelegate(markerGroup);
        return new MarkerGroup(markerGroupDelegate);
    }

    @Override
    public Circle addCircle(com.didi.common.map.model.CircleOptions options) throws MapNotExistApiException {
        if (options == null) {
            return null;
        }

        if (null == mElementMap) {
            return null;
        }

        // Follows the same convert, add, wrap and record steps as addMarker. The common Circle
        // also keeps the original options.
        com.didi.map.outer.model.CircleOptions circleOption = Converter.toDidiCircleOptions(options);
        com.didi.map.outer.model.Circle tencentCircle = mMap.addCircle(circleOption);

        CircleDelegate circleDelegate = new CircleDelegate(tencentCircle);
        Circle circle = new Circle(circleDelegate, options);
        mElementMap.put(circle, circleDelegate);
        return circle;
    }


    @Override
    public CircleLocation addLocationCircle(com.didi.common.map.model.CircleOptions options) throws MapNotExistApiException{
        // Location circles are not supported by this adapter; the result is always null.
        return null;
    }

    @Override
    public void addOnPolygonClickListener(Map.OnPolygonClickListener listener){

    }

    @Override
    public void removeOnPolygonClickListener(Map.OnPolygonClickListener listener){

    }


    @Override
    public Line addLine(com.didi.common.map.model.LineOptions options) throws MapNotExistApiException {
        if (options == null) {
            return null;
        }

        if (null == mElementMap) {
            return null;
        }

        // The line conversion and the delegate both need a Context, taken from the engine map's
        // host view.
        PolylineOptions polylineOptions = Converter.toDidiPolylineOptions(options, mMap.getHostView().getContext());
        Polyline polyLine = mMap.addPolyline(polylineOptions);
        LineDelegate lineDelegate = new LineDelegate(polyLine, mMap.getHostView().getContext());
        Line line = new Line(lineDelegate, options);
        mElementMap.put(line, lineDelegate);
        return line;
    }

    @Override
    public Polygon addPolygon(com.didi.common.map.model.PolygonOptions options) throws MapNotExistApiException {
        if (options == null) {
            return null;
        }

        if (null == mElementMap) {
            return null;
        }
        // Same steps as the other element adds. The result is recorded so remove() can reach the
        // polygon's delegate.
        com.didi.map.outer.model.PolygonOptions polygonOptions = Converter.toDidiPolygonOptions(options);
        com.didi.map.outer.model.Polygon polygon = mMap.addPolygon(polygonOptions);
        PolygonDelegate polygonDelegate = new PolygonDelegate(polygon);
        Polygon polygonDiaiDi = new Polygon(polygonDelegate);
        mElementMap.put(polygonDiaiDi, polygonDelegate);
        return polygonDiaiDi;
    }

    @Override
    public BezierCurve addBezierCurve(final com.didi.common.map.model.BezierCurveOption options) {
        if (options == null) {
            return null;
        }

        if (mElementMap == null) {
            return null;
        }

        // The converted options create the engine curve. The common BezierCurve also holds the
        // original options.
        com.didi.map.outer.model.BezierCurveOption
                bezierCurveOptions = Converter.toDidiBezierCurveOption(options);
        com.didi.map.outer.model.BezierCurve bezierCurve = mMap.addBezierCurve(bezierCurveOptions);
        BezierCurveDelegate bezierCurveDelegate = new BezierCurveDelegate(bezierCurve);
        BezierCurve
                bezierCurveDiaiDi = new BezierCurve(bezierCurveDelegate, options);
        mElementMap.put(bezierCurveDiaiDi, bezierCurveDelegate);
        return bezierCurveDiaiDi;
    }

    @Override
    public BitmapTileOverlay addBitmapTileOverlay(com.didi.common.map.model
                                                          .BitmapTileOverlayOptions options)
            throws
            MapNotExistApiException {
        if (options == null) {
            return null;
        }

        if (mElementMap == null) {
            return null;
        }

        // The overlay is wrapped but not recorded in mElementMap. The null check on mElementMap
        // above only serves as a map-ready test.
        BitmapTileOverlayOption option = Converter.toDidiBitmapTileOverlayOption(options);
        com.didi.map.outer.model.BitmapTileOverlay tileOverlay = mMap.addBitmapTileOverlay(option);
        BitmapTileOverlayDelegate delegate = new BitmapTileOverlayDelegate(tileOverlay);
        return new BitmapTileOverlay(delegate);

    }

    @Override
    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) throws MapNotExistApiException {
        if (options == null) {
            return null;
        }
        if (mElementMap == null) {
            return null;
        }
        // Same as the tile overlay: converted, added and wrapped, but not recorded in the
        // registry.
        com.didi.map.outer.model.HeatOverlayOptions option = Converter.toDidiHeatOverlayOptions(options);
        com.didi.map.outer.model.HeatOverlay tileOverlay = mMap.addHeatOverlay(option);
        HeatOverlayDelegate delegate = new HeatOverlayDelegate(tileOverlay);
        return new HeatOverlay(delegate);
    }

    @Override
    public void setMapElementsRect(Rect[] rects) {
        if (null != mMap) {
            mMap.setMapElementsRect(rects);
        }
    }

    @Override
    public void setOutsideMapEnable(boolean enableOutsideMapView, String outsideMapElementTop, String
            outsideMapElementBottom) {
        // Both element strings are passed to the engine unchanged.
        if (null != mMap) {
            mMap.setOutsideMapEnable(enableOutsideMapView, outsideMapElementTop, outsideMapElementBottom);
        }
    }

    @Override
    public boolean getOutsideMapEnable() {
        if (null != mMap) {
            return mMap.getOutsideMapEnable();
        }
        return false;
    }

    @Override
    public void setMapCenterAndScale(float centerX, float centerY, float scale) {
        if (null != mMap) {
            mMap.setMapCenterAndScale(centerX, centerY, scale);
        }
    }


    @Override
    public MaskLayer addMaskLayer(MaskLayerOptions options) throws MapNotExistApiException {

        if (options == null) {
            return null;
        }

        if (null == mElementMap) {
            return null;
        }

        // Same steps as the other element adds. The mask layer delegate is recorded for remove().
        com.didi.map.outer.model.MaskLayerOptions tencentGapMapOverlayOptions = Converter.toDidiMaskLayerOptions(options);
        com.didi.map.outer.model.MaskLayer tencentGapMapOverlay = mMap.addMaskLayer(tencentGapMapOverlayOptions);

        MaskLayerDelegate gapMapOverlayDelegate = new MaskLayerDelegate(tencentGapMapOverlay);
        MaskLayer didiGapMapOverlay = new MaskLayer(gapMapOverlayDelegate);
        mElementMap.put(didiGapMapOverlay, gapMapOverlayDelegate);
        return didiGapMapOverlay;
    }

    @Override
    public void resetHighlightBuildings(long[] buildingIdArray) {
        // A null or empty id array is ignored, so the engine only ever sees at least one id.
        if (mMap != null && buildingIdArray != null && buildingIdArray.length != 0) {
            mMap.resetHighlightBuildings(buildingIdArray);
        }
    }

    @Override
    public void highlightBuildings(long[] buildingIdArray, String colorHex) {
        if (mMap != null) {
            // A null colorInt marks a failed parse. Any exception from Color.parseColor leaves
            // it in place and nothing is highlighted.
            Integer colorInt = null;
            try {
                colorInt = Color.parseColor(colorHex);
            } catch (Exception e) {

            }
            // Highlighting needs a parsed color and at least one building id; otherwise nothing is
            // sent to the engine.
            if (colorInt != null && buildingIdArray != null && buildingIdArray.length != 0) {
                mMap.highlightBuildings(buildingIdArray, colorInt);
            }
        }
    }

    @Override
    public void setLocatorIsInHomeland(boolean in, String latitude, String longitude, int accuracy) {
        if (mMap != null) {
            mMap.setLocatorIsInHomeland(in, latitude, longitude, accuracy, 1);
        }
    }

    @Override
    public void setTrafficIconPosition(int type, String id, com.didi.common.map.model.LatLng latLng) {
        // The id string is parsed with Long.valueOf, so "42" becomes 42L, while a non-numeric or
        // null id throws NumberFormatException. The report goes to the TrafficEventManager
        // singleton and does not need the map.
        TrafficEventManager.getInstance().reportTrafficEvent(type, Long.valueOf(id), Converter
                .toDidiLatLng(latLng));
    }

    @Override
    public void setShowFakeTrafficEvent(boolean showFakeTrafficEvent) {
        if (mMap != null) {
            mMap.setShowFakeTrafficEvent(showFakeTrafficEvent);
        }
    }

    @Override
    public void setShowTrafficEvent(boolean showTrafficEvent) {
        if (mMap != null) {
            mMap.setShowTrafficEvent(showTrafficEvent);
        }
    }

    @Override
    public void setSkewAngle(float angle) {
        if (mMap != null) {
            mMap.setSkewAngle(angle);
        }
    }

    @Override
    public float getSkewAngle() {
        if (mMap != null) {
            // Reads the engine's current skew, not the last value given to setSkewAngle. It
            // returns 0 before the map is ready.
            return mMap.getSkew();
        }
        return 0.0f;
    }

    @Override
    public void setTrafficArrowEnable(boolean trafficArrowEnable) {
        if (mMap != null) {
            mMap.setTrafficArrowEnable(trafficArrowEnable);
        }
    }

    @Override
    public void clearTrafficEventData() {
        if (mMap != null) {
            mMap.clearTrafficEventData();
        }
    }

    @Override
    public void addOnScrollListener(Map.OnScrollListener onScrollListener) throws MapNotExistApiException {

        if (null == onScrollListener) {
            return;
        }

        // The list is created lazily here, so scroll listeners can be added before the map is
        // ready. They are delivered through the shared gesture listener once it is attached.
        if (null == mOnScrollListeners) {
            mOnScrollListeners = new ArrayList<>();
        }

        // 防止重复添加监听
        if (mOnScrollListeners.contains(onScrollListener)) {
            return;
        }
        mOnScrollListeners.add(onScrollListener);
    }

    @Override
    public void removeOnScrollListener(Map.OnScrollListener onScrollListener) throws MapNotExistApiException {
        if (null != mOnScrollListeners && null != onScrollListener) {
            mOnScrollListeners.remove(onScrollListener);
        }
    }

    @Override
    public void addOnFlingListener(Map.OnFlingListener onFlingListener) throws MapNotExistApiException {
        if (null == onFlingListener) {
            return;
        }

        // Same lazy creation and duplicate check as the scroll list, and likewise independent of
        // map readiness.
        if (null == mOnFlingListeners) {
            mOnFlingListeners = new ArrayList<>();
        }

        // 防止重复添加监听
        if (mOnFlingListeners.contains(onFlingListener)) {
            return;
        }
        mOnFlingListeners.add(onFlingListener);
    }

    @Override
    public void setZoomInTapCenterSwitch(boolean zoomInTapCenterSwitch) {
        if (mMap != null) {
            mMap.setZoomInTapCenterSwitch(zoomInTapCenterSwitch);
        }
    }

    @Override
    public void setZoomOutTapCenterSwitch(boolean zoomOutTapCenterSwitch) {
        if (mMap != null) {
            mMap.setZoomOutTapCenterSwitch(zoomOutTapCenterSwitch);
        }
    }

    @Override
    public void removeOnFlingListener(Map.OnFlingListener onFlingListener) throws MapNotExistApiException {

        if (null == onFlingListener) {
            return;
        }

        // A listener that was never added is simply not found; nothing is reported.
        if (null != mOnFlingListeners) {
            mOnFlingListeners.remove(onFlingListener);
        }
    }

    @Override
    public void addOnZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener) throws MapNotExistApiException {
        if (null == zoomChangeListener) {
            return;
        }
        // Until the ready callback creates the list, zoom listeners are dropped.
        if (null == mOnZoomChangeListenerList) {
            return;
        }
        synchronized (mOnZoomChangeListenerList) {
            // The first zoom listener creates one bridge camera listener, which reads
            // cameraPosition.zoom and passes it to every zoom listener. The bridge is registered
            // through addOnCameraChangeListener, so zoom events arrive whenever the camera
            // changes.
            if (mOnZoomChangeListenerList.isEmpty()) {
                mCameraChangeListenerForZoom = new Map.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(com.didi.common.map.model.CameraPosition cameraPosition) {
                        // 回调给外部
                        for (Map.OnZoomChangeListener listener : mOnZoomChangeListenerList
                                ) {
                            listener.onZoomChange(cameraPosition.zoom);
                        }
                    }
                };
                addOnCameraChangeListener(mCameraChangeListenerForZoom);
            }
            // A listener already present is not added again, so it receives each zoom change once.
            if (!mOnZoomChangeListenerList.contains(zoomChangeListener)) {
                mOnZoomChangeListenerList.add(zoomChangeListener);
            }
        }
    }

    @Override
    public void addOnMapClickListener(Map.OnMapClickListener onMapClickListener) throws MapNotExistApiException {
        if (null == onMapClickListener) {
            return;
        }
        if (null == mOnMapClickListenerList) {
            return;
        }
        synchronized (mOnMapClickListenerList) {
            // Only the first listener installs the engine click listener. Later ones just join the
            // list that the installed listener iterates, converting each LatLng once per listener.
            if (mOnMapClickListenerList.isEmpty()) {
                mMap.setOnMapClickListener(new DidiMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(com.didi.map.outer.model.LatLng latLng) {
                        // 回调给外部
                        for (Map.OnMapClickListener listener : mOnMapClickListenerList
                                ) {
                            listener.onMapClick(Converter.toCommonLatLng(latLng));
                        }
                    }
                });
            }
            if (!mOnMapClickListenerList.contains(onMapClickListener)) {
                mOnMapClickListenerList.add(onMapClickListener);
            }
        }
    }

    @Override
    public void removeOnZoomChangeListener(Map.OnZoomChangeListener onZoomChangeListener) throws MapNotExistApiException {
        if (null == onZoomChangeListener) {
            return;
        }
        if (null == mOnZoomChangeListenerList) {
            return;
        }
        synchronized (mOnZoomChangeListenerList) {
            // Once the last zoom listener is gone, the bridge is taken out of the camera list.
            // That in turn can unset the engine's camera listener if no other camera listeners
            // remain.
            if (mOnZoomChangeListenerList.isEmpty()) {
                return;
            }
            mOnZoomChangeListenerList.remove(onZoomChangeListener);
            if (mOnZoomChangeListenerList.isEmpty()) {
                removeOnCameraChangeListener(mCameraChangeListenerForZoom);
            }
        }
    }

    @Override
    public void removeOnMapClickListener(Map.OnMapClickListener onMapClickListener) throws MapNotExistApiException {
        if (null == onMapClickListener) {
            return;
        }

        if (null == mOnMapClickListenerList) {
            return;
        }

        synchronized (mOnMapClickListenerList) {
            if (mOnMapClickListenerList.isEmpty()) {
                return;
            }

            mOnMapClickListenerList.remove(onMapClickListener);
            // The engine click listener is unset only when the list becomes empty, matching the
            // install-on-first-add rule.
            if (mOnMapClickListenerList.isEmpty()) {
                mMap.setOnMapClickListener(null);
            }
        }
    }

    @Override
    public void addOnMapLoadedCallback(Map.OnMapLoadedCallback onMapLoadedCallback) throws MapNotExistApiException {

        if (null == onMapLoadedCallback) {
            return;
        }

        if (null == mOnMapLoadedCallbackList) {
            return;
        }

        synchronized (mOnMapLoadedCallbackList) {
            // Same pattern as the click listener: the engine callback is installed once and fans
            // out to the list.
            if (mOnMapLoadedCallbackList.isEmpty()) {
                mMap.setOnMapLoadedCallback(new DidiMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        for (Map.OnMapLoadedCallback onMapLoadedCallback
                                : mOnMapLoadedCallbackList) {
                            onMapLoadedCallback.onMapLoaded();
                        }
                    }
                });
            }
            if (!mOnMapLoadedCallbackList.contains(onMapLoadedCallback)) {
                mOnMapLoadedCallbackList.add(onMapLoadedCallback);
            }
        }

    }

    @Override
    public void removeOnMapLoadedCallback(Map.OnMapLoadedCallback onMapLoadedCallback) throws MapNotExistApiException {
        if (null == onMapLoadedCallback) {
            return;
        }

        if (null == mOnMapLoadedCallbackList) {
            return;
        }

        synchronized (mOnMapLoadedCallbackList) {
            // There is no empty-list early return here. Removing from an already empty list unsets
            // the engine callback again.
            mOnMapLoadedCallbackList.remove(onMapLoadedCallback);
            if (mOnMapLoadedCallbackList.isEmpty()) {
                mMap.setOnMapLoadedCallback(null);
            }
        }

    }

    @Override
    public void addOnMapLongClickListener(Map.OnMapLongClickListener onMapLongClickListener) throws MapNotExistApiException {

        if (null == onMapLongClickListener) {
            return;
        }

        if (null == mOnMapLongClickListenerList) {
            return;
        }

        synchronized (mOnMapLongClickListenerList) {
            if (mOnMapLongClickListenerList.isEmpty()) {
                mMap.setOnMapLongClickListener(new DidiMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(com.didi.map.outer.model.LatLng latLng) {
                        for (Map.OnMapLongClickListener onMapLongClickListener : mOnMapLongClickListenerList) {
                            onMapLongClickListener.onMapLongClick(Converter.toCommonLatLng(latLng));
                        }
                    }
                });
            }

            if (!mOnMapLongClickListenerList.contains(onMapLongClickListener)) {
                mOnMapLongClickListenerList.add(onMapLongClickListener);
            }
        }
    }

    @Override
    public void removeOnMapLongClickListener(Map.OnMapLongClickListener onMapLongClickListener) throws MapNotExistApiException {

        if (null == onMapLongClickListener) {
            return;
        }

        if (null == mOnMapLongClickListenerList) {
            return;
        }

        synchronized (mOnMapLongClickListenerList) {
            // Removing an absent listener leaves the list unchanged. The engine listener is unset
            // only if the list is empty afterwards.
            mOnMapLongClickListenerList.remove(onMapLongClickListener);

            if (mOnMapLongClickListenerList.isEmpty()) {
                mMap.setOnMapLongClickListener(null);
            }
        }
    }

    @Override
    public void addOnCameraChangeListener(final Map.OnCameraChangeListener onCameraChangeListener)
            throws MapNotExistApiException {

        if (null == onCameraChangeListener) {
            return;
        }

        if (null == mOnCameraChangeListenerList) {
            return;
        }

        synchronized (mOnCameraChangeListenerList) {
            // One engine camera listener serves every common camera listener, including the zoom
            // bridge. Each listener gets its own converted CameraPosition.
            if (mOnCameraChangeListenerList.isEmpty()) {
                mMap.setOnCameraChangeListener(new DidiMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(com.didi.map.outer.model.CameraPosition cameraPosition) {
                        // 回调给外部
                        for (Map.OnCameraChangeListener listener : mOnCameraChangeListenerList
                                ) {
                            listener.onCameraChange(Converter.toCommonCameraPosition(cameraPosition));
                        }
                    }
                });
            }

            if (!mOnCameraChangeListenerList.contains(onCameraChangeListener)) {
                mOnCameraChangeListenerList.add(onCameraChangeListener);
            }
        }
    }


    @Override
    public void removeOnCameraChangeListener(final Map.OnCameraChangeListener onCameraChangeListener)
            throws MapNotExistApiException {

        if (null == mOnCameraChangeListenerList) {
            return;
        }

        if (null == mOnCameraChangeListenerList) {
            return;
        }

        // When the last camera listener leaves, the engine listener is unset, so camera changes
        // stop reaching this adapter.
        synchronized (mOnCameraChangeListenerList) {
            mOnCameraChangeListenerList.remove(onCameraChangeListener);

            if (mOnCameraChangeListenerList.isEmpty()) {
                mMap.setOnCameraChangeListener(null);
            }
        }
    }

    @Override
    public void addOnMapAllGestureListener(final Map.OnMapAllGestureListener listener) throws
            MapNotExistApiException {
        if (null == listener) {
            return;
        }

        // When the map is not ready, registration is deferred to a ready callback. That callback
        // sets mMap and calls this method again, which then takes the first branch.
        if (null != mMap) {
            addMapAllGestureListener(listener);
        } else {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(DidiMap didiMap) {
                    mMap = didiMap;
                    addOnMapAllGestureListener(listener);
                }
            });
        }
    }

    @Override
    public void removeOnMapAllGestureListener(Map.OnMapAllGestureListener listener) throws
            MapNotExistApiException {
        // Does nothing unless the listener is non-null, the map exists and CollectionUtil reports
        // the wrapper map non-empty. The stored wrapper, not the common listener, is what the
        // engine removes.
        if (listener != null && mMap != null && !CollectionUtil.isEmpty(mMapAllGestureListenerHashMaps)) {
            MapAllGestureListenerImpl tencentMapAllGestureListener =
                    mMapAllGestureListenerHashMaps.get(listener);
            if (tencentMapAllGestureListener != null) {
                mMap.removeMapAllGestureListener(tencentMapAllGestureListener);
                mMapAllGestureListenerHashMaps.remove(listener);
            }
        }
    }

    private void addMapAllGestureListener(Map.OnMapAllGestureListener listener) {
        if (null != mMap && listener != null) {
            // The wrapper map is created on the first registration only.
            if (null == mMapAllGestureListenerHashMaps) {
                mMapAllGestureListenerHashMaps = new HashMap<>();
            }

            MapAllGestureListenerImpl tencentMapAllGestureListener =
                    new MapAllGestureListenerImpl(listener);
            mMap.addMapAllGestureListener(tencentMapAllGestureListener);
            // Storing the wrapper under the common listener is what lets
            // removeOnMapAllGestureListener find the exact object registered on the engine.
            mMapAllGestureListenerHashMaps.put(listener, tencentMapAllGestureListener);
        }
    }

    @Override
    public void remove(IMapElement mapElement) {
        if (null == mapElement) {
            return;
        }
        if (null == mElementMap) {
            return;
        }

        // The delegate's remove failure is passed to MapExceptionHandler instead of propagating.
        // The registry entry is dropped in every case, including when no delegate was found.
        IMapElementDelegate didiMapElementDelegate = mElementMap.get(mapElement);
        if (null != didiMapElementDelegate) {
            try {
                didiMapElementDelegate.remove();
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleException(e);
            }
        }
        mElementMap.remove(mapElement);

    }

    @Override
    public void clear() throws MapNotExistApiException {
        if (null != mMap) {
            // Only the engine is told to clear.
            mMap.clear();
        }

    }

    @Override
    public void setMyLocationEnabled(boolean enabled) throws MapNotExistApiException {
        if (null != mMap) {
            mMap.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public boolean isMyLocationEnabled() throws MapNotExistApiException {

        return mMap.isMyLocationEnabled();
    }

    @Override
    public boolean isIndoorEnabled() throws MapNotExistApiException {
        // Indoor maps are not supported: the query and the setter both return false.
        return false;
    }

    @Override
    public boolean setIndoorEnabled(boolean enabled) throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) throws MapNotExistApiException {
        // The flag is recorded only when the map exists. The engine takes a hidden flag, so
        // enabled=true becomes setBuildingsHidden(false).
        if (null != mMap) {
            mIsBuildingEnabled = enabled;
            mMap.setBuildingsHidden(!enabled);
        }
    }

    @Override
    public boolean isBuildingsEnabled() throws MapNotExistApiException {
        // Returns the cached flag, which starts true, rather than asking the engine.
        return mIsBuildingEnabled;
    }

    @Override
    public long getBuildingZIndex() {
        long buildingZIndex = -1;
        if (null != mMap) {
            // Example: if getBuildingsZIndex() returns 5000 and the start for layer c is 1000, the result is 3999.
            // When the map is not ready, the result stays -1.
            buildingZIndex = mMap.getBuildingsZIndex() - JniHelper.getZIndexStart(GLOverlayLayer.c) - 1;
        }
        return buildingZIndex;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) throws MapNotExistApiException {
        // As with buildings, the cached flag changes only when the map exists. It starts false.
        if (null != mMap) {
            mIsTraficEnabled = enabled;
            mMap.setTrafficEnabled(enabled);
        }
    }

    @Override
    public boolean isTrafficEnabled() throws MapNotExistApiException {
        return mIsTraficEnabled;
    }

    /**
     * Map type changes are ignored by this adapter.
     */
    @Override
    public void setMapType(int mapType) throws MapNotExistApiException {

    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) throws MapNotExistApiException {
        // Both z-order setters always throw MapNotExistApiException.
        throw new MapNotExistApiException("No such api");

    }

    @Override
    public void setZOrderOnTop(boolean onTop) throws MapNotExistApiException {
        throw new MapNotExistApiException("No such api");

    }

    @Override
    public void getMapAsync(com.didi.common.map.MapView.InnerMapReadyCallBack readyCallback) {
        // When the map is already present, the callback runs at once on the calling thread.
        if (mMap != null) {
            readyCallback.onMapReady();
        } else {
            // The deferred callback assigns mMap itself, so methods called from inside onMapReady see
            // a ready map.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(DidiMap didiMap) {
                    mMap = didiMap;
                    if (null != readyCallback) {
                        readyCallback.onMapReady();
                    }
                }
            });
        }
    }

    @Override
    public void captureMapView(final Map.OnCaptureMapViewListener captureListener, Bitmap.Config config) throws MapNotExistApiException {
        // The screenshot arrives as a Message whose obj is cast to Bitmap. The no-argument Handler
        // binds to the calling thread's Looper, so this must be called from a thread that has one,
        // and the listener runs on that thread.
        mMap.getScreenShot(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (captureListener != null) {
                    captureListener.onCaptureFinish((Bitmap) msg.obj);
                }
            }
        }, config);
    }

    @Override
    public void addOnMapGestureListener(Map.OnMapGestureListener onMapGestureListener) throws MapNotExistApiException {
        if (null == onMapGestureListener) {
            return;
        }

        // Unlike the scroll, fling and double-click lists, no duplicate check is made, so a
        // listener added twice is called twice for each gesture.
        if (null == mMapGestureListeners) {
            mMapGestureListeners = new ArrayList<>();
        }
        mMapGestureListeners.add(onMapGestureListener);
    }

    @Override
    public void removeOnMapGestureListener(Map.OnMapGestureListener onMapGestureListener) throws MapNotExistApiException {
        if (null == onMapGestureListener) {
            return;
        }

        if (null == mMapGestureListeners) {
            return;
        }
        // Removes one occurrence; a listener added twice stays registered once.
        mMapGestureListeners.remove(onMapGestureListener);
    }

    @Override
    public void setLanguage(DiDiMapLanguage diDiMapLanguage) throws MapNotExistApiException {
        int language = 0;

        // Chinese maps to 0, English to 1 and traditional Chinese to 2; any other value falls back
        // to 0. For example, LAN_ENGLISH yields setLanguage(1). The value is computed even when
        // the map is not ready, but is only applied when it is.
        switch (diDiMapLanguage) {
            case LAN_CHINESE:
                // 简中
                language = 0;
                break;
            case LAN_ENGLISH:
                // 英文
                language = 1;
                break;
            case LAN_CHINESE_FON:
                //繁中
                language = 2;
                break;
            default:
                language = 0;
                break;
        }

        if (null != mMap) {
            mMap.setLanguage(language);
        }
    }

    @Override
    public DiDiMapLanguage getLanguage() throws MapNotExistApiException {

        // Always null; the language set above is not read back.
        return null;
    }

    @Override
    public boolean setIsInternationalWMS(boolean isInternationalWMS) {
        if (null != mMap) {
            mMap.setIsInternationalWMS(isInternationalWMS);
        }
        // Reports true whether or not the map was ready to take the setting.
        return true;
    }


    @Override
    public void setMapFrameCallback(final Map.MapFrameCallback mapFrameCallback) {
        if (null != mMap) {
            // The engine tile callback is replaced by one that forwards frame numbers. A null
            // common callback is allowed and just receives nothing.
            mMap.setMapTileCallback(new MapTileCallback() {
                @Override
                public void onMapFrame(int frameNum) {
                    if (mapFrameCallback != null) {
                        mapFrameCallback.onMapFrame(frameNum);
                    }
                }
            });
        }
    }

    @Override
    public void setFrameCallback(final Map.FrameCallback frameCallback) {
        if (null != mMap) {
            // Same wrapping as the map frame callback: a null callback is tolerated at dispatch
            // time.
            mMap.setFrameCallback(new FrameCallback() {
                @Override
                public void onFrame() {
                    if (null != frameCallback) {
                        frameCallback.onFrame();
                    }
                }
            });
        }
    }

    @Override
    public void setRouteLoadCallback(final Map.MapRouteLoadCallback routeLoadCallback) {
        if (null != mMap) {
            // All three route-load values are forwarded as received.
            mMap.setRouteLoadCallback(new RouteLoadCallback() {
                @Override
                public void onRouteLoad(int result, int routeCount, int costMs) {
                    if (null != routeLoadCallback) {
                        routeLoadCallback.onRouteLoad(result, routeCount, costMs);
                    }
                }
            });
        }
    }

    @Override
    public void setAboardPointJson(String aboardPointJson) {
        if (null != mMap) {
            mMap.setAboardPointJson(aboardPointJson);
        }
    }

    @Override
    public void clearRealTrafficIcon() {
        if (null != mMap) {
            mMap.clearRealTrafficIcon();
        }
    }

    @Override
    public void setPoiHidden(int floorId, com.didi.common.map.model.LatLng poiId, boolean isHidden) {
        if (null != mMap) {
            mMap.setPoiHidden(floorId, Converter.toDidiLatLng(poiId), isHidden);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) throws MapNotExistApiException {
        if (null != mMap) {
            mMap.setPadding(left, top, right, bottom);
        } else {
            // Padding set before the map is ready is applied from a ready callback, which also
            // assigns mMap. The four int parameters are captured by the anonymous class.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(DidiMap didiMap) {
                    mMap = didiMap;
                    mMap.setPadding(left, top, right, bottom);
                }
            });
        }

    }

    @Override
    public void clearRouteNameSegments() {
        if (null != mMap) {
            mMap.clearRouteNameSegments();
        }
    }

    @Override
    public void setParkingId(String lineId, final Map.OnParkingMapLoadListener listener) {
        if (null != mMap) {
            // The common parking listener is converted before the parking map is requested for the
            // given line id.
            mMap.requestParkingMap(lineId, Converter.toDidiParkingMapLoadListener(listener));
        }
    }

    @Override
    public void setBusIconProminent(boolean isBusIconProminent) {
        if (null != mMap) {
            mMap.setBusIconProminent(isBusIconProminent);
        }
    }

    @Override
    public void setMapElementClickListener(Map.OnMapElementClickListener listener) {
        if (null != mMap) {
            // Sets a single converted listener. addMapElementClickListener, by contrast, keeps a
            // mapping for later removal.
            mMap.setOnMapElementClickListener(Converter.toDidiMapElementClickListener(listener));
        }
    }

    @Override
    public void setSurfaceChangeListener(Map.SurfaceChangeListener listener) {
        if (null != mMap) {
            mMap.setSurfaceChangeListener(Converter.toDidiSurfaceChangeListener(listener));
        }
    }

    @Override
    public void setVioParkingRegionData(byte[] data, int num) {
        if (null != mMap) {
            mMap.setVioParkingRegionData(data, num);
        }
    }

    @Override
    public void setMapTheme(int themeId) {
        if (null != mMap) {
            mMap.setTheme(themeId);
        }
    }

    @Override
    public void addOnMapDoubleClickListener(Map.OnMapDoubleClickListener onMapDoubleClickListener)
            throws MapNotExistApiException {
        if (null == onMapDoubleClickListener) {
            return;
        }
        if (null == mOnMapDoubleClickListeners) {
            mOnMapDoubleClickListeners = new ArrayList<>();
        }

        // 防止重复添加监听
        if (mOnMapDoubleClickListeners.contains(onMapDoubleClickListener)) {
            return;
        }

        mOnMapDoubleClickListeners.add(onMapDoubleClickListener);
    }

    @Override
    public void removeOnMapDoubleClickListener(Map.OnMapDoubleClickListener onMapDoubleClickListener)
            throws MapNotExistApiException {
        if (null == onMapDoubleClickListener) {
            return;
        }

        if (null != mOnMapDoubleClickListeners) {
            mOnMapDoubleClickListeners.remove(onMapDoubleClickListener);
        }
    }

    @Override
    public void addMapElementClickListener(Map.OnMapElementClickListener onMapElementClickListener) {
        if (null != mMap) {
            // The mapping is created lazily and only when the map exists. Listeners added before
            // the map is ready are not recorded.
            if (null == mMapElementClickListenerHashMaps) {
                mMapElementClickListenerHashMaps = new HashMap<>();
            }
            OnMapElementClickListener onMapElementClickListenerTmp =
                    Converter.toDidiMapElementClickListener(onMapElementClickListener);
            // The converted listener is both registered and stored, so a later removal can pass
            // the same object back to the engine.
            mMap.addOnMapElementClickListener(onMapElementClickListenerTmp);
            mMapElementClickListenerHashMaps.put(onMapElementClickListener,
                    onMapElementClickListenerTmp);
        }
    }

    @Override
    public void removeMapElementClickListener(Map.OnMapElementClickListener onMapElementClickListener) {
        if (null == onMapElementClickListener) {
            return;
        }

        // Returns without effect when the map is not ready or CollectionUtil reports no stored
        // mappings.
        if (null == mMap || CollectionUtil.isEmpty(mMapElementClickListenerHashMaps)) {
            return;
        }

        OnMapElementClickListener onMapElementClickListenerTmp =
                mMapElementClickListenerHashMaps.
                        get(onMapElementClickListener);
        if (null != onMapElementClickListenerTmp) {
            mMap.removeOnMapElementClickListener(onMapElementClickListenerTmp);
            mMapElementClickListenerHashMaps.remove(onMapElementClickListener);
        }
    }


    @Override
    public void setRotateAngle(float angle) {
        if (null != mMap) {
            mMap.setRotateAngle(angle);
        }
    }

    @Override
    public void setLineColorTexture(int type) throws MapNotExistApiException {

        // The raw type is stored before the switch, so an unknown type is kept here. For example,
        // 103 leaves CURRENT_COLOR_TEXTURE_TYPE at 103 while the dark texture is used.
        CURRENT_COLOR_TEXTURE_TYPE = type;

        switch (type) {
            case 101:
                // 101 selects the dark texture and 102 the light one. Every other value falls back
                // to dark, the same file initDidiMap sets.
                PolylineOptions.setColorTexture("color_texture_driver_dark_didi.png");
                break;
            case 102:
                PolylineOptions.setColorTexture("color_texture_driver_light_didi.png");
                break;
            default:
                PolylineOptions.setColorTexture("color_texture_driver_dark_didi.png");
                break;
        }
    }

    @Override
    public void setScaleCenter(float xPercent, float yPercent) {
        if (null != mMap) {
            mMap.setScaleCenter(xPercent, yPercent);
        }
    }

    @Override
    public int getMapType() throws MapNotExistApiException {
        return mMap.getMapType();
    }

    @Override
    public void setInfoWindowStillVisible(boolean enable) {
        if (null != mMap) {
            mMap.setInfoWindowStillVisible(enable);
        }
    }

    @Override
    public double getMaxZoomLevel() throws MapNotExistApiException {
        return mMap.getMaxZoomLevel();
    }

    @Override
    public double getMinZoomLevel() throws MapNotExistApiException {
        return mMap.getMinZoomLevel();
    }

    @Override
    public void setInfoWindowUnique(boolean unique) {
        if (null != mMap) {
            mMap.setInfoWindowUnique(unique);
        }
    }

    @Override
    public void setMapRestrictBounds(com.didi.common.map.model.LatLngBounds bounds, Rect rect) {
        if (null != mMap) {
            // The bounds are converted, while the Rect is passed unchanged.
            mMap.setRestrictBounds(Converter.toDidiLatLngBounds(bounds), rect);
        }
    }

    @Override
    public void setGreyRender(boolean enable) {
        if (null != mMap) {
            mMap.setGreyRender(enable);
        }
    }

    @Override
    public Object getRealMapView() {
        // Returns the same view as getView.
        return mMapView;
    }


    @Override
    public com.didi.common.map.model.LatLng getReportCarPosition() {
        // Read from NavigationGlobal and converted, so it does not depend on the map being ready.
        return Converter.toCommonLatLng(NavigationGlobal.getCarPosition());
    }

    @Override
    public String getRouterEventId() {
        return NavigationGlobal.getRouterEventId();
    }

    @Override
    public IUiSettingsDelegate getUiSettingsDelegate() throws MapNotExistApiException {
        if (null == mUiSettingsDelegate) {
            // Built on first call with the mMap current at that moment and reused afterwards, like
            // the projection delegate.
            mUiSettingsDelegate = new UiSettingsDelegate(mMap);
        }
        return mUiSettingsDelegate;
    }

    @Override
    public Location getMyLocation() throws MapNotExistApiException {
        return mMap.getMyLocation();
    }

    @Override
    public void setContentDescription(String contentDescription) throws MapNotExistApiException {

    }

    @Override
    public CollisionGroup addCollisionGroup(CollisionGroupOption collisionGroupDelegate) {
        // Returns null before the map is ready. Otherwise the option is converted, the engine
        // group is created and wrapped.
        if (mMap == null) {
            return null;
        }
        CollisionGroupDelegate delegate = new CollisionGroupDelegate(mMap.addCollisionGroup(Converter.toDidiCollisionGroupOption(collisionGroupDelegate)));
        return new CollisionGroup(delegate);
    }

    /**
     * Forwards engine log lines to the logger named Hawaii. The private constructor means only
     * code inside DDMap, such as the constructor above, creates it.
     */
    public static class InnerHwLogCallback implements HWLogCallback {
        public Logger logger = LoggerFactory.getLogger("Hawaii");

        private InnerHwLogCallback() {
        }

        @Override
        public void onLog(String s) {
            // TextUtils.isEmpty is true for both null and empty strings, so neither reaches the
            // logger.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            // Each message is logged at info level with the prefix HWI_P in brackets.
            logger.info("[%s]: %s", "HWI_P", s);
        }
    }
}
