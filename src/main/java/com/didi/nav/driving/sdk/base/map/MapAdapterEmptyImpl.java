/*
 * A do-nothing implementation of IMap: every method ignores its arguments and keeps no state. Each
 * boolean method returns false, the object getters return null, and the numeric getters return 0.
 * getElementCache and getCameraPosition are the exceptions, returning a new MapElementCache and a
 * builder-made CameraPosition on each call. No BestViewCallback or listener passed in is ever
 * stored or invoked, so callers get the same answers however and in whatever order they call it.
 */
package com.didi.nav.driving.sdk.base.map;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.LocationSource;
import com.didi.map.outer.map.UiSettings;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MyLocationOption;

import java.util.List;

/**
 * Holds no fields, so nothing one call does can change what a later call returns.
 */
public class MapAdapterEmptyImpl implements IMap {



    /**
     * Returns false without storing the line, so a later hasPolyline or removePolyline with the
     * same id also returns false.
     */
    @Override
    public boolean addPolyline(String id, int level, List<LatLng> latlngs, float width, int color, float bgWidth, boolean inComing, boolean passed, boolean addListener, boolean touchable, OnMapPolylineClickListener listener, Object tag) {
        return false;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener listener) {

    }

    @Override
    public boolean setMarkerClickListener(String id, OnMapMarkerClickListener listener) {
        return false;
    }

    /**
     * Returns null, so a caller that dereferences the result without a check gets a
     * NullPointerException.
     */
    @Override
    public DidiMap getDidiMap() {
        return null;
    }



    /**
     * The callback is never invoked, so code that waits for BestViewCallback before its next step
     * will not get past that step with this implementation.
     */
    @Override
    public boolean showBestView(double startLat, double startLng, List<LatLng> containPoints, Rect padding, Rect elPadding, Rect errorPadding, boolean animated, float maxZoom, boolean smoothMove, BestViewCallback callback) {
        return false;
    }

    /**
     * Like the other camera moves here, it neither moves anything nor invokes the callback.
     */
    @Override
    public void moveToCenter(double latitude, double longitude, Rect padding, float maxZoom, boolean animated, boolean smoothMove, BestViewCallback callback) {

    }

    @Override
    public boolean showBestViewRects(double startLat, double startLng, List<LatLng> containPoints, Rect padding, Rect elPadding, Rect errorPadding, boolean animated, BestViewCallback callback) {
        return false;
    }

    @Override
    public boolean addMarkerResource(Context context, String id, int resId) {
        return false;
    }



    @Override
    public void moveCamera(LatLng latLng, float zoom) {

    }

    @Override
    public boolean addSimplePolyline(String id, List<LatLng> points, float width, int color, int fillColor, float zIndex, boolean drawShadow, Object tag) {
        return false;
    }

    @Override
    public boolean hasPolyline(String id) {
        return false;
    }

    @Override
    public void setPadding(Rect rect) {

    }

    @Override
    public boolean addPolylineWithListener(String id, int level, List<LatLng> latlngs, float width, int color, float bgWidth, boolean inComing, boolean passed, boolean touchable, OnMapPolylineClickListener listener, Object tag) {
        return false;
    }

    @Override
    public boolean removePolyline(String id) {
        return false;
    }

    /**
     * Nothing is kept for the id, so hasMarker, hasMarkerById, isMarkerVisible and removeMarker
     * all still return false for it afterwards.
     */
    @Override
    public boolean addMarker(Context context, String id, double lat, double lng, float anchorX, float anchorY, int resId, String text, int textSize, int textColor, String labelAddr, boolean needText, boolean needIcon, int textViewWidth, OnMapMarkerClickListener listener, Object tag) {
        return false;
    }

    @Override
    public boolean hasMarker(String id) {
        return false;
    }

    @Override
    public void moveToBestView(double lat, double lng, Rect padding, boolean animate, boolean liftUp, BestViewCallback callback) {

    }

    /**
     * Builds a new cache on every call, so entries put into one returned cache are not seen in the
     * cache returned by the next call.
     */
    @Override
    public MapElementCache getElementCache() {
        return new MapElementCache();
    }

    @Override
    public boolean isMarkerVisible(String markerName) {
        return false;
    }



    @Override
    public boolean removeElement(String id) {
        return false;
    }



    @Override
    public boolean addTextMarker(String id, double lat, double lng, Object tag) {
        return false;
    }

    @Override
    public boolean addGroupMarkers(Context context, String id, double iLat, double iLng, List<AnchorBitmapDescriptor> bitmapDescriptors, int priority, boolean showAllMarkers, int zIndex, Object tag) {
        return false;
    }

    @Override
    public void zoomToBestView(double lat, double lng, Rect padding, float maxZoom, boolean animate, BestViewCallback callback) {

    }

    @Override
    public boolean addCollisionMarkers(Context context, String id, double lat, double lng, int selectedIndex, List<AnchorBitmapDescriptor> markers, int level, boolean showAllMarkers, int showAtLeastMs, boolean showWhenDestroy, OnMapMarkerClickListener listener, Object tag) {
        return false;
    }

    @Override
    public boolean addCollisionMarker(Context context, String id, double lat, double lng, float anchorX, float anchorY, int resId0, String title, int textSize, int textColor, String address, boolean autoEllipsis, boolean shouldFade, int level, OnMapMarkerClickListener listener, Object tag) {
        return false;
    }

    @Override
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {

    }

    /**
     * Empty, like destroy below, so both can be called repeatedly and in any order.
     */
    @Override
    public void clear() {

    }

    @Override
    public void clearTrafficEventData() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setMyLocationOption(MyLocationOption option, float strokeWidth, float strokeColor, float fillColor) {

    }

    @Override
    public void setMapType(int type) {

    }

    @Override
    public void setCompassEnabled(boolean enabled) {

    }

    @Override
    public void setLocationSource(LocationSource source) {

    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {

    }

    @Override
    public void resetCamera() {

    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {

    }

    @Override
    public boolean addPolygon(String id, List<LatLng> points, float width, int color, int fillColor, float zIndex, Object tag) {
        return false;
    }

    /**
     * Built from a fresh builder with nothing set, so its fields are just the builder's defaults
     * and describe no real map view.
     */
    @Override
    public CameraPosition getCameraPosition() {
        return CameraPosition.builder().build();
    }

    @Override
    public void setBuildingsEnabled(boolean bEnable) {

    }



    /**
     * Returns false like the other add methods, and the listener is never kept, so it can never
     * fire.
     */
    @Override
    public boolean addAnimatedMarker(Context context, String id, double lat, double lng, float location1, float location2, int res, String tag, int interval, int imageWidth, String content, boolean visible, boolean touchable, int level, int imageHeight, int maxSize, OnMapMarkerClickListener listener, Object object) {
        return false;
    }

    @Override
    public boolean addRotatingMarker(Context context, String id, double lat, double lng, float location1, float location2, int res, String tag, int interval, int imageWidth, String content, boolean visible, boolean touchable, int level, int imageHeight, int maxSize, OnMapMarkerClickListener listener, Object object) {
        return false;
    }

    @Override
    public boolean showBestViewWithPadding(double startLat, double startLng, List<LatLng> containPoints, Rect padding, Rect elPadding, Rect errorPadding, boolean animated, float maxZoom, BestViewCallback callback) {
        return false;
    }

    @Override
    public void setTrafficEventTime(long time, int ttl, boolean updateTrafficEventData) {

    }

    @Override
    public boolean hasMarkerById(String id) {
        return false;
    }

    @Override
    public boolean addPolygonMarker(Context context, String id, double lat, double lng, float anchorX, float anchorY, int resId, int level, OnMapMarkerClickListener listener, Object tag) {
        return false;
    }

    @Override
    public void setMarkerVisible(String markerName, boolean flag) {

    }


    /**
     * Returns null like getDidiMap, so callers must check the result before changing any setting.
     */
    @Override
    public UiSettings getUiSettings() {
        return null;
    }

    @Override
    public boolean addViewMarker(Context context, String id, View view) {
        return false;
    }







    /**
     * The needAmination flag and the callback are both ignored, since the body is empty.
     */
    @Override
    public void moveToBestViewWithRect(double lat, double lng, Rect padding, boolean needAmination, BestViewCallback callback) {

    }







    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {

    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {

    }

    @Override
    public void moveToLocation(double lng, double lat) {

    }

    /**
     * A fixed 0 rather than the zoom of any map, so it should not be used to derive a camera
     * level.
     */
    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public boolean hasElement(String id) {
        return false;
    }



    /**
     * Always false here, since addMarker and the other add methods keep nothing that could be
     * removed.
     */
    @Override
    public boolean removeMarker(String id) {
        return false;
    }

    @Override
    public void setMapTheme(int mapThemeStyle) {

    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {

    }

    @Override
    public void setRotateAngle(float rotateAngle) {

    }

    @Override
    public void setSkewAngle(float skewAngle) {

    }

    @Override
    public void setTrafficEnabled(boolean isEnable) {

    }

    /**
     * A fixed 0, whatever value was passed to setSkewAngle before.
     */
    @Override
    public float getSkewAngle() {
        return 0;
    }

    @Override
    public void setOnMapGestureListener(OnMapGestureListener listener) {

    }

    /**
     * Returns null, so no last known location is ever available from this implementation.
     */
    @Override
    public Location getMyLocation() {
        return null;
    }
}
