/*
 * Lists every operation a map engine must give the Map facade: camera moves and zoom calculation,
 * creation of markers, shapes and overlays, add and remove pairs for listeners, Android lifecycle
 * forwarding, and display settings. Most methods declare MapNotExistApiException, while a set of
 * plain setters and getters declare nothing. Creation and query methods may come back null, 0 or
 * false, as the EmptyMap implementation in this program shows, so callers cannot count on a live
 * object. The lifecycle methods carry the names of Android host callbacks; the interface itself
 * imposes no call order.
 */
package com.didi.common.map.internal;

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
import com.didi.common.map.constant.DiDiMapLanguage;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the Map facade asks of a map engine: camera, elements, listeners, lifecycle and settings.
 */
public interface IMapDelegate {
    /**
     * The host puts this View into its layout; a non-null result alone does not prove an engine
     * draws into it, since EmptyMap returns a blank one.
     */
    View getView() throws MapNotExistApiException;

    /**
     * May return null, as EmptyMap does, so read fields of the result only after a check.
     */
    com.didi.common.map.model.CameraPosition getCameraPosition() throws MapNotExistApiException;

    IProjectionDelegate getProjectionDelegate() throws MapNotExistApiException;

    int getMapStyle();

    void setMapStyle(int style);

    float getMaxSkew();

    void setMaxSkew(float maxSkew);

    void moveCamera(com.didi.common.map.model.CameraUpdate update) throws MapNotExistApiException;

    /**
     * Four zoom calculations: these two return a bare float from two corners, the second also
     * taking per-side padding and a rough centre; the later two return a full CameraPosition.
     */
    float calculateZoomToSpanLevel(com.didi.common.map.model.LatLng southwest, com.didi.common.map.model.LatLng northeast) throws MapNotExistApiException;

    float calculateZoomToSpanLevel(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, com.didi.common.map.model.LatLng southwest, com.didi.common.map.model.LatLng northeast, com.didi.common.map.model.LatLng roughCenter) throws MapNotExistApiException;

    /**
     * The second overload adds an animation flag; both take the centre as x and y percentages.
     */
    void setCameraCenter(float xPercent, float yPercent) throws MapNotExistApiException;

    void setCameraCenter(float xPercent, float yPercent, boolean animation) throws MapNotExistApiException;

    void animateCamera(com.didi.common.map.model.CameraUpdate update) throws MapNotExistApiException;

    void setUserPhoneNum(String phone);

    /**
     * Three animation variants: plain, with a cancelable callback, and with a duration plus
     * callback.
     */
    void animateCameraWithCallback(com.didi.common.map.model.CameraUpdate update, Map.CancelableCallback callback) throws MapNotExistApiException;

    void animateCameraWithDurationAndCallback(com.didi.common.map.model.CameraUpdate update, int duration, Map.CancelableCallback callback) throws MapNotExistApiException;

    /**
     * Fits a list of elements and extra points into a width by height area; this overload also
     * takes a cameraTarget, the next one does not.
     */
    com.didi.common.map.model.CameraPosition calculateZoomToSpanLevel(List<IMapElement> list, List<com.didi.common.map.model.LatLng> bounds, int padding, int paddingBottomView, int width, int height, com.didi.common.map.model.LatLng cameraTarget);

    com.didi.common.map.model.CameraPosition calculateZoomToSpanLevel(List<IMapElement> list, List<com.didi.common.map.model.LatLng> bounds, int padding, int paddingBottomView, int width, int height);

    void stopAnimation() throws MapNotExistApiException;

    /**
     * Lifecycle hooks named after Android's host callbacks; the Bundle in onCreate and
     * onSaveInstanceState carries saved state across recreation.
     */
    void onCreate(Bundle savedInstanceState) throws MapNotExistApiException;

    void onResume() throws MapNotExistApiException;

    void onPause() throws MapNotExistApiException;

    void onDestroy() throws MapNotExistApiException;

    void onLowMemory() throws MapNotExistApiException;

    void onSaveInstanceState(Bundle outState) throws MapNotExistApiException;

    void onStart() throws MapNotExistApiException;

    void onStop() throws MapNotExistApiException;

    /**
     * Separate from onDestroy and, unlike it, declares no exception.
     */
    void destroy();

    /**
     * The second overload takes an IMarkerDelegate the caller already has instead of leaving its
     * creation to the engine; both may return null.
     */
    Marker addMarker(com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException;

    Marker addMarker(IMarkerDelegate delegate, com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException;

    MarkerGroup addMarkerGroup() throws MapNotExistApiException;

    Circle addCircle(com.didi.common.map.model.CircleOptions options) throws MapNotExistApiException;

    CircleLocation addLocationCircle(com.didi.common.map.model.CircleOptions options) throws MapNotExistApiException;

    /**
     * Listener methods come in add and remove pairs, each remove taking the same listener type as
     * its add.
     */
    void addOnPolygonClickListener(Map.OnPolygonClickListener listener) throws MapNotExistApiException;

    void removeOnPolygonClickListener(Map.OnPolygonClickListener listener) throws MapNotExistApiException;

    Line addLine(com.didi.common.map.model.LineOptions options) throws MapNotExistApiException;

    Polygon addPolygon(com.didi.common.map.model.PolygonOptions options) throws MapNotExistApiException;

    /**
     * Unlike the add methods around it, declares no exception.
     */
    BezierCurve addBezierCurve(com.didi.common.map.model.BezierCurveOption options);

    BitmapTileOverlay addBitmapTileOverlay(com.didi.common.map.model.BitmapTileOverlayOptions options) throws MapNotExistApiException;

    HeatOverlay addHeatOverlay(HeatOverlayOptions options) throws MapNotExistApiException;

    void setMapElementsRect(Rect[] rects);

    void setOutsideMapEnable(boolean enableOutsideMapView, String outsideMapElementTop, String outsideMapElementBottom);

    boolean getOutsideMapEnable();

    void setMapCenterAndScale(float centerX, float centerY, float scale);

    MaskLayer addMaskLayer(MaskLayerOptions options) throws MapNotExistApiException;

    /**
     * Building ids are longs; highlight also takes a colour as a hex string, while reset takes
     * only the ids.
     */
    void resetHighlightBuildings(long[] buildingIdArray);

    void highlightBuildings(long[] buildingIdArray, String colorHex);

    /**
     * Latitude and longitude arrive as strings, not as a LatLng as in setTrafficIconPosition
     * below.
     */
    void setLocatorIsInHomeland(boolean in, String latitude, String longitude, int accuracy);

    void setTrafficIconPosition(int type, String id, com.didi.common.map.model.LatLng latLng);

    void setShowFakeTrafficEvent(boolean showFakeTrafficEvent);

    void setShowTrafficEvent(boolean showTrafficEvent);

    void setSkewAngle(float angle);

    float getSkewAngle();

    void setTrafficArrowEnable(boolean trafficArrowEnable);

    void clearTrafficEventData();

    void addOnScrollListener(Map.OnScrollListener onScrollListener) throws MapNotExistApiException;

    void removeOnScrollListener(Map.OnScrollListener onScrollListener) throws MapNotExistApiException;

    void addOnFlingListener(Map.OnFlingListener onFlingListener) throws MapNotExistApiException;

    void setZoomInTapCenterSwitch(boolean zoomInTapCenterSwitch);

    void setZoomOutTapCenterSwitch(boolean zoomOutTapCenterSwitch);

    void removeOnFlingListener(Map.OnFlingListener onFlingListener) throws MapNotExistApiException;

    void addOnZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener) throws MapNotExistApiException;

    void addOnMapClickListener(Map.OnMapClickListener onMapClickListener) throws MapNotExistApiException;

    void removeOnZoomChangeListener(Map.OnZoomChangeListener onZoomChangeListener) throws MapNotExistApiException;

    void removeOnMapClickListener(Map.OnMapClickListener onMapClickListener) throws MapNotExistApiException;

    void addOnMapLoadedCallback(Map.OnMapLoadedCallback onMapLoadedCallback) throws MapNotExistApiException;

    void removeOnMapLoadedCallback(Map.OnMapLoadedCallback onMapLoadedCallback) throws MapNotExistApiException;

    void addOnMapLongClickListener(Map.OnMapLongClickListener onMapLongClickListener) throws MapNotExistApiException;

    void removeOnMapLongClickListener(Map.OnMapLongClickListener onMapLongClickListener) throws MapNotExistApiException;

    void addOnCameraChangeListener(Map.OnCameraChangeListener onCameraChangeListener) throws MapNotExistApiException;

    void removeOnCameraChangeListener(Map.OnCameraChangeListener onCameraChangeListener) throws MapNotExistApiException;

    void addOnMapAllGestureListener(Map.OnMapAllGestureListener listener) throws MapNotExistApiException;

    void removeOnMapAllGestureListener(Map.OnMapAllGestureListener listener) throws MapNotExistApiException;

    /**
     * Removes one element by its IMapElement handle and declares no exception, while clear below
     * declares MapNotExistApiException.
     */
    void remove(IMapElement mapElement);

    void clear() throws MapNotExistApiException;

    void setMyLocationEnabled(boolean enabled) throws MapNotExistApiException;

    boolean isMyLocationEnabled() throws MapNotExistApiException;

    boolean isIndoorEnabled() throws MapNotExistApiException;

    /**
     * Unlike setMyLocationEnabled, setBuildingsEnabled and setTrafficEnabled, this setter returns
     * a boolean.
     */
    boolean setIndoorEnabled(boolean enabled) throws MapNotExistApiException;

    void setBuildingsEnabled(boolean enabled) throws MapNotExistApiException;

    boolean isBuildingsEnabled() throws MapNotExistApiException;

    long getBuildingZIndex();

    void setTrafficEnabled(boolean enabled) throws MapNotExistApiException;

    boolean isTrafficEnabled() throws MapNotExistApiException;

    void setMapType(int mapType) throws MapNotExistApiException;

    void setZOrderMediaOverlay(boolean isMediaOverlay) throws MapNotExistApiException;

    void setZOrderOnTop(boolean onTop) throws MapNotExistApiException;

    /**
     * Returns void, so readiness reaches the caller only through the callback.
     */
    void getMapAsync(com.didi.common.map.MapView.InnerMapReadyCallBack readyCallback);

    /**
     * The result arrives through the listener; config picks the Bitmap pixel format.
     */
    void captureMapView(Map.OnCaptureMapViewListener captureListener, Bitmap.Config config) throws MapNotExistApiException;

    void addOnMapGestureListener(Map.OnMapGestureListener onMapGestureListener) throws MapNotExistApiException;

    void removeOnMapGestureListener(Map.OnMapGestureListener onMapGestureListener) throws MapNotExistApiException;

    void setLanguage(DiDiMapLanguage diDiMapLanguage) throws MapNotExistApiException;

    /**
     * May be null, as in EmptyMap, rather than a default language.
     */
    DiDiMapLanguage getLanguage() throws MapNotExistApiException;

    /**
     * Returns a boolean, unlike the callback setters that follow.
     */
    boolean setIsInternationalWMS(boolean isInternationalWMS);

    void setMapFrameCallback(Map.MapFrameCallback mapFrameCallback);

    void setFrameCallback(Map.FrameCallback frameCallback);

    void setRouteLoadCallback(Map.MapRouteLoadCallback routeLoadCallback);

    void setAboardPointJson(String aboardPointJson);

    void clearRealTrafficIcon() throws MapNotExistApiException;

    void setPoiHidden(int floorId, com.didi.common.map.model.LatLng poiId, boolean isHidden);

    void setPadding(int left, int top, int right, int bottom) throws MapNotExistApiException;

    void clearRouteNameSegments();

    void setParkingId(String lineId, Map.OnParkingMapLoadListener listener);

    void setBusIconProminent(boolean isBusIconProminent);

    void setMapElementClickListener(Map.OnMapElementClickListener listener);

    void setSurfaceChangeListener(Map.SurfaceChangeListener listener);

    /**
     * Raw bytes plus a separate count; nothing in the signature ties num to data.length.
     */
    void setVioParkingRegionData(byte[] data, int num);

    void setMapTheme(int themeId);

    /**
     * The double-click add and remove pair declares the exception; the element-click pair after it
     * does not.
     */
    void addOnMapDoubleClickListener(Map.OnMapDoubleClickListener onMapDoubleClickListener) throws MapNotExistApiException;

    void removeOnMapDoubleClickListener(Map.OnMapDoubleClickListener onMapDoubleClickListener) throws MapNotExistApiException;

    void addMapElementClickListener(Map.OnMapElementClickListener onMapElementClickListener);

    void removeMapElementClickListener(Map.OnMapElementClickListener onMapElementClickListener);

    void setRotateAngle(float angle);

    void setLineColorTexture(int type) throws MapNotExistApiException;

    void setScaleCenter(float xPercent, float yPercent);

    int getMapType() throws MapNotExistApiException;

    void setInfoWindowStillVisible(boolean enable);

    /**
     * Zoom bounds are doubles, while calculateZoomToSpanLevel returns a float.
     */
    double getMaxZoomLevel() throws MapNotExistApiException;

    double getMinZoomLevel() throws MapNotExistApiException;

    void setInfoWindowUnique(boolean unique);

    /**
     * Takes both geographic bounds and a screen Rect.
     */
    void setMapRestrictBounds(com.didi.common.map.model.LatLngBounds bounds, Rect rect);

    void setGreyRender(boolean enable);

    /**
     * Typed as Object, so a caller must cast to the engine's own view class; EmptyMap returns null
     * here.
     */
    Object getRealMapView();

    com.didi.common.map.model.LatLng getReportCarPosition();

    String getRouterEventId();

    /**
     * This and getMyLocation may both return null, as EmptyMap shows.
     */
    IUiSettingsDelegate getUiSettingsDelegate() throws MapNotExistApiException;

    Location getMyLocation() throws MapNotExistApiException;

    void setContentDescription(String contentDescription) throws MapNotExistApiException;

    /**
     * Declares no exception, like addBezierCurve.
     */
    CollisionGroup addCollisionGroup(CollisionGroupOption collisionGroupDelegate);
}
