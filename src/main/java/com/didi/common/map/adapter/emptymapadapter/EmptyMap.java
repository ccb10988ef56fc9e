/*
 * Fills every slot of the map engine interface with a body that returns at once, so the rest of
 * the program can hold a delegate and call it without special cases. Its only state is one plain
 * Android View, built from the Context in the constructor and handed out by getView for a layout
 * to host. Setters, listener registrations, camera moves and lifecycle callbacks leave nothing
 * behind. A getter read after its setter therefore still gives the fixed null, 0 or false. Since
 * no call changes anything, methods may be called in any order and any number of times.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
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
 * The map used when no engine provider could be created: a blank view, no camera and no
 * elements. Every call does nothing and every query answers empty.
 */
public class EmptyMap implements IMapDelegate {
    /**
     * The only field; it is final and set once in the constructor, so getView hands out the same
     * View for the object's whole life.
     */
    private final View view;

    /**
     * The Context is needed only by the View constructor; this class keeps no field of its own for
     * it.
     */
    public EmptyMap(Context context) {
        view = new View(context);
    }

    /**
     * Returns the instance made in the constructor, not a new View per call, and as one Android
     * View it can sit in only one parent at a time.
     */
    @Override
    public View getView() throws MapNotExistApiException {
        return view;
    }

    /**
     * Null, not a default position, so a caller reading target or zoom from the result needs a
     * null check first.
     */
    @Override
    public com.didi.common.map.model.CameraPosition getCameraPosition() throws MapNotExistApiException {
        return null;
    }

    /**
     * Without a projection delegate there is no conversion between screen points and coordinates
     * on this map.
     */
    @Override
    public IProjectionDelegate getProjectionDelegate() throws MapNotExistApiException {
        return null;
    }

    /**
     * Returns 0 even after setMapStyle(2), since setMapStyle below stores nothing.
     */
    @Override
    public int getMapStyle() {
        return 0;
    }

    @Override
    public void setMapStyle(int style) {
        
    }

    /**
     * Fixed at 0; setMaxSkew(45f) followed by this call still gives 0.
     */
    @Override
    public float getMaxSkew() {
        return 0;
    }

    @Override
    public void setMaxSkew(float maxSkew) {
        
    }

    /**
     * The update is dropped, so getCameraPosition stays null after any number of moves.
     */
    @Override
    public void moveCamera(com.didi.common.map.model.CameraUpdate update) throws MapNotExistApiException {
        
    }

    /**
     * Gives 0 for any corners, even when southwest and northeast are the same point or swapped.
     */
    @Override
    public float calculateZoomToSpanLevel(com.didi.common.map.model.LatLng southwest, com.didi.common.map.model.LatLng northeast) throws MapNotExistApiException {
        return 0;
    }

    /**
     * Padding and roughCenter have no effect; the answer is 0, as in the two-corner overload.
     */
    @Override
    public float calculateZoomToSpanLevel(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, com.didi.common.map.model.LatLng southwest, com.didi.common.map.model.LatLng northeast, com.didi.common.map.model.LatLng roughCenter) throws MapNotExistApiException {
        return 0;
    }

    /**
     * Both setCameraCenter overloads leave out the throws clause the interface declares; Java lets
     * an override declare fewer exceptions.
     */
    @Override
    public void setCameraCenter(float xPercent, float yPercent) {
        
    }

    @Override
    public void setCameraCenter(float xPercent, float yPercent, boolean animation) {
        
    }

    @Override
    public void animateCamera(com.didi.common.map.model.CameraUpdate update) throws MapNotExistApiException {
        
    }

    @Override
    public void setUserPhoneNum(String phone) {
        
    }

    /**
     * The callback is never invoked, neither as finished nor as cancelled, so anything waiting on
     * it gets no signal from this map.
     */
    @Override
    public void animateCameraWithCallback(com.didi.common.map.model.CameraUpdate update, Map.CancelableCallback callback) throws MapNotExistApiException {
        
    }

    /**
     * Same as the call above; the duration is not read, so 0 or a negative value is accepted
     * without complaint.
     */
    @Override
    public void animateCameraWithDurationAndCallback(com.didi.common.map.model.CameraUpdate update, int duration, Map.CancelableCallback callback) throws MapNotExistApiException {
        
    }

    /**
     * Both list-based overloads answer null instead of a CameraPosition, whatever elements, points
     * or view size are passed.
     */
    @Override
    public com.didi.common.map.model.CameraPosition calculateZoomToSpanLevel(List<IMapElement> list, List<com.didi.common.map.model.LatLng> bounds, int padding, int paddingBottomView, int width, int height, com.didi.common.map.model.LatLng cameraTarget) {
        return null;
    }

    @Override
    public com.didi.common.map.model.CameraPosition calculateZoomToSpanLevel(List<IMapElement> list, List<com.didi.common.map.model.LatLng> bounds, int padding, int paddingBottomView, int width, int height) {
        return null;
    }

    @Override
    public void stopAnimation() throws MapNotExistApiException {
        
    }

    /**
     * The saved Bundle is not read, and the lifecycle methods that follow hold no state, so
     * skipping or repeating any of them changes nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) throws MapNotExistApiException {
        
    }

    @Override
    public void onResume() throws MapNotExistApiException {
        
    }

    @Override
    public void onPause() throws MapNotExistApiException {
        
    }

    @Override
    public void onDestroy() throws MapNotExistApiException {
        
    }

    @Override
    public void onLowMemory() throws MapNotExistApiException {
        
    }

    /**
     * Writes nothing into outState, so a later onCreate receives no saved map state from this
     * class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) throws MapNotExistApiException {
        
    }

    @Override
    public void onStart() throws MapNotExistApiException {
        
    }

    @Override
    public void onStop() throws MapNotExistApiException {
        
    }

    /**
     * The View stays referenced by the final field after destroy, and getView keeps returning it.
     */
    @Override
    public void destroy() {
        
    }

    /**
     * Returns null in place of a Marker, so the caller gets no handle to move, update or pass to
     * remove.
     */
    @Override
    public Marker addMarker(com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * The ready-made delegate is not attached to anything; the result is null, as in the overload
     * above.
     */
    @Override
    public Marker addMarker(IMarkerDelegate delegate, com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * No group is created, so there is nothing to add markers to afterwards.
     */
    @Override
    public MarkerGroup addMarkerGroup() throws MapNotExistApiException {
        return null;
    }

    @Override
    public Circle addCircle(com.didi.common.map.model.CircleOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * This method and addCircle both return null for any CircleOptions.
     */
    @Override
    public CircleLocation addLocationCircle(com.didi.common.map.model.CircleOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * The listener is not kept, so the matching remove call has nothing to find and also returns
     * quietly.
     */
    @Override
    public void addOnPolygonClickListener(Map.OnPolygonClickListener listener) {
        
    }

    @Override
    public void removeOnPolygonClickListener(Map.OnPolygonClickListener listener) {
        
    }

    @Override
    public Line addLine(com.didi.common.map.model.LineOptions options) throws MapNotExistApiException {
        return null;
    }

    @Override
    public Polygon addPolygon(com.didi.common.map.model.PolygonOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * Declares no exception, like the interface method, and returns null whatever the curve
     * options are.
     */
    @Override
    public BezierCurve addBezierCurve(com.didi.common.map.model.BezierCurveOption options) {
        return null;
    }

    @Override
    public BitmapTileOverlay addBitmapTileOverlay(com.didi.common.map.model.BitmapTileOverlayOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * With no HeatOverlay returned, there is no handle through which later heat data could be
     * updated.
     */
    @Override
    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) throws MapNotExistApiException {
        return null;
    }

    @Override
    public void setMapElementsRect(Rect[] rects) {
        
    }

    @Override
    public void setOutsideMapEnable(boolean enableOutsideMapView, String outsideMapElementTop, String outsideMapElementBottom) {
        
    }

    /**
     * False even right after setOutsideMapEnable(true, ...), since that call stores nothing.
     */
    @Override
    public boolean getOutsideMapEnable() {
        return false;
    }

    @Override
    public void setMapCenterAndScale(float centerX, float centerY, float scale) {
        
    }

    @Override
    public MaskLayer addMaskLayer(MaskLayerOptions options) throws MapNotExistApiException {
        return null;
    }

    /**
     * Building ids in either array are not looked up, so unknown ids raise no error here.
     */
    @Override
    public void resetHighlightBuildings(long[] buildingIdArray) {
        
    }

    /**
     * The colour string is not parsed here, so this class never checks its format.
     */
    @Override
    public void highlightBuildings(long[] buildingIdArray, String colorHex) {
        
    }

    @Override
    public void setLocatorIsInHomeland(boolean in, String latitude, String longitude, int accuracy) {
        
    }

    @Override
    public void setTrafficIconPosition(int type, String id, com.didi.common.map.model.LatLng latLng) {
        
    }

    @Override
    public void setShowFakeTrafficEvent(boolean showFakeTrafficEvent) {
        
    }

    @Override
    public void setShowTrafficEvent(boolean showTrafficEvent) {
        
    }

    /**
     * setSkewAngle(30f) followed by getSkewAngle() still reads 0.
     */
    @Override
    public void setSkewAngle(float angle) {
        
    }

    @Override
    public float getSkewAngle() {
        return 0;
    }

    @Override
    public void setTrafficArrowEnable(boolean trafficArrowEnable) {
        
    }

    @Override
    public void clearTrafficEventData() {
        
    }

    /**
     * This and every listener add, remove or set method below keep no reference, so no listener is
     * ever called back by this map.
     */
    @Override
    public void addOnScrollListener(Map.OnScrollListener onScrollListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnScrollListener(Map.OnScrollListener onScrollListener) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnFlingListener(Map.OnFlingListener onFlingListener) throws MapNotExistApiException {
        
    }

    @Override
    public void setZoomInTapCenterSwitch(boolean zoomInTapCenterSwitch) {
        
    }

    @Override
    public void setZoomOutTapCenterSwitch(boolean zoomOutTapCenterSwitch) {
        
    }

    @Override
    public void removeOnFlingListener(Map.OnFlingListener onFlingListener) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnZoomChangeListener(Map.OnZoomChangeListener zoomChangeListener) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnMapClickListener(Map.OnMapClickListener onMapClickListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnZoomChangeListener(Map.OnZoomChangeListener onZoomChangeListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnMapClickListener(Map.OnMapClickListener onMapClickListener) throws MapNotExistApiException {
        
    }

    /**
     * A map-loaded callback added here never fires, so code that waits for that event gets none
     * from this map.
     */
    @Override
    public void addOnMapLoadedCallback(Map.OnMapLoadedCallback onMapLoadedCallback) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnMapLoadedCallback(Map.OnMapLoadedCallback onMapLoadedCallback) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnMapLongClickListener(Map.OnMapLongClickListener onMapLongClickListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnMapLongClickListener(Map.OnMapLongClickListener onMapLongClickListener) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnCameraChangeListener(Map.OnCameraChangeListener onCameraChangeListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnCameraChangeListener(Map.OnCameraChangeListener onCameraChangeListener) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnMapAllGestureListener(Map.OnMapAllGestureListener listener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnMapAllGestureListener(Map.OnMapAllGestureListener listener) throws MapNotExistApiException {
        
    }

    /**
     * Any element, including null or one this map never created, is accepted without error.
     */
    @Override
    public void remove(IMapElement mapElement) {
        
    }

    /**
     * There is nothing to clear, since every add method above returns null and creates no element.
     */
    @Override
    public void clear() throws MapNotExistApiException {
        
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) throws MapNotExistApiException {
        
    }

    /**
     * False even after setMyLocationEnabled(true).
     */
    @Override
    public boolean isMyLocationEnabled() throws MapNotExistApiException {
        return false;
    }

    @Override
    public boolean isIndoorEnabled() throws MapNotExistApiException {
        return false;
    }

    /**
     * Returns false whether enabling or disabling was asked for.
     */
    @Override
    public boolean setIndoorEnabled(boolean enabled) throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) throws MapNotExistApiException {
        
    }

    @Override
    public boolean isBuildingsEnabled() throws MapNotExistApiException {
        return false;
    }

    /**
     * Returns 0, as no building layer exists to give a z-index.
     */
    @Override
    public long getBuildingZIndex() {
        return 0;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) throws MapNotExistApiException {
        
    }

    @Override
    public boolean isTrafficEnabled() throws MapNotExistApiException {
        // Reads false after setTrafficEnabled(true) as well.
        return false;
    }

    @Override
    public void setMapType(int mapType) throws MapNotExistApiException {
        
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) throws MapNotExistApiException {
        
    }

    @Override
    public void setZOrderOnTop(boolean onTop) throws MapNotExistApiException {
        
    }

    /**
     * The ready callback is never called, so code placed in it does not run for this map.
     */
    @Override
    public void getMapAsync(com.didi.common.map.MapView.InnerMapReadyCallBack readyCallback) {
        
    }

    /**
     * The capture listener is never called and no Bitmap is produced, whatever Config is asked
     * for.
     */
    @Override
    public void captureMapView(Map.OnCaptureMapViewListener captureListener, Bitmap.Config config) throws MapNotExistApiException {
        
    }

    @Override
    public void addOnMapGestureListener(Map.OnMapGestureListener onMapGestureListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnMapGestureListener(Map.OnMapGestureListener onMapGestureListener) throws MapNotExistApiException {
        
    }

    /**
     * setLanguage and getLanguage both drop the throws clause the interface declares.
     */
    @Override
    public void setLanguage(DiDiMapLanguage diDiMapLanguage) {
        
    }

    /**
     * Null rather than an enum constant; in Java a switch over a null enum reference throws
     * NullPointerException.
     */
    @Override
    public DiDiMapLanguage getLanguage() {
        return null;
    }

    /**
     * Returns false for either argument.
     */
    @Override
    public boolean setIsInternationalWMS(boolean isInternationalWMS) {
        return false;
    }

    @Override
    public void setMapFrameCallback(Map.MapFrameCallback mapFrameCallback) {
        
    }

    @Override
    public void setFrameCallback(Map.FrameCallback frameCallback) {
        
    }

    @Override
    public void setRouteLoadCallback(Map.MapRouteLoadCallback routeLoadCallback) {
        
    }

    @Override
    public void setAboardPointJson(String aboardPointJson) {
        
    }

    @Override
    public void clearRealTrafficIcon() {
        
    }

    @Override
    public void setPoiHidden(int floorId, com.didi.common.map.model.LatLng poiId, boolean isHidden) {
        
    }

    /**
     * The padding is not applied, so it cannot shift a camera position that is null anyway.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) throws MapNotExistApiException {
        
    }

    @Override
    public void clearRouteNameSegments() {
        
    }

    @Override
    public void setParkingId(String lineId, Map.OnParkingMapLoadListener listener) {
        
    }

    @Override
    public void setBusIconProminent(boolean isBusIconProminent) {
        
    }

    @Override
    public void setMapElementClickListener(Map.OnMapElementClickListener listener) {
        
    }

    @Override
    public void setSurfaceChangeListener(Map.SurfaceChangeListener listener) {
        
    }

    /**
     * The byte array and the count are not compared, so a count that disagrees with the array
     * length causes no error here.
     */
    @Override
    public void setVioParkingRegionData(byte[] data, int num) {
        
    }

    @Override
    public void setMapTheme(int themeId) {
        
    }

    @Override
    public void addOnMapDoubleClickListener(Map.OnMapDoubleClickListener onMapDoubleClickListener) throws MapNotExistApiException {
        
    }

    @Override
    public void removeOnMapDoubleClickListener(Map.OnMapDoubleClickListener onMapDoubleClickListener) throws MapNotExistApiException {
        
    }

    @Override
    public void addMapElementClickListener(Map.OnMapElementClickListener onMapElementClickListener) {
        
    }

    @Override
    public void removeMapElementClickListener(Map.OnMapElementClickListener onMapElementClickListener) {
        
    }

    @Override
    public void setRotateAngle(float angle) {
        
    }

    @Override
    public void setLineColorTexture(int type) throws MapNotExistApiException {
        
    }

    @Override
    public void setScaleCenter(float xPercent, float yPercent) {
        
    }

    /**
     * Returns 0 whatever setMapType last received.
     */
    @Override
    public int getMapType() throws MapNotExistApiException {
        return 0;
    }

    @Override
    public void setInfoWindowStillVisible(boolean enable) {
        
    }

    /**
     * Max and min zoom both return 0, so clamping a requested 15 between them yields 0.
     */
    @Override
    public double getMaxZoomLevel() throws MapNotExistApiException {
        return 0;
    }

    @Override
    public double getMinZoomLevel() throws MapNotExistApiException {
        return 0;
    }

    @Override
    public void setInfoWindowUnique(boolean unique) {
        
    }

    @Override
    public void setMapRestrictBounds(com.didi.common.map.model.LatLngBounds bounds, Rect rect) {
        
    }

    @Override
    public void setGreyRender(boolean enable) {
        
    }

    /**
     * Null, not the blank View from getView, so a caller wanting the engine's concrete view gets
     * nothing to cast.
     */
    @Override
    public Object getRealMapView() {
        return null;
    }

    @Override
    public com.didi.common.map.model.LatLng getReportCarPosition() {
        return null;
    }

    @Override
    public String getRouterEventId() {
        return null;
    }

    /**
     * No UI settings delegate, so settings read or changed through it have no target on this map.
     */
    @Override
    public IUiSettingsDelegate getUiSettingsDelegate() throws MapNotExistApiException {
        return null;
    }

    /**
     * No Location object, even with my-location enabled, since that flag is never stored.
     */
    @Override
    public Location getMyLocation() throws MapNotExistApiException {
        return null;
    }

    @Override
    public void setContentDescription(String contentDescription) throws MapNotExistApiException {
        
    }

    /**
     * Returns null whatever CollisionGroupOption is given, and declares no exception.
     */
    @Override
    public CollisionGroup addCollisionGroup(CollisionGroupOption collisionGroupDelegate) {
        return null;
    }
}
