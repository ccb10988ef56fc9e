package com.didi.common.map.adapter.emptymapadapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerInfoWindowOptions;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

public class MarkerDelegate implements IMarkerDelegate {

    /**
     * Both constructors discard their arguments and the class has no fields, so the id and tag
     * passed here are never returned by getId or getTag.
     */
    public MarkerDelegate ( String id, int userInfo, String tag ) {
    }

    public MarkerDelegate(String id, String tag,String types){

    }
    @Override
    public Object getTag() {
        // Returns null even though a tag is passed to the constructor, because that value is never
        // stored.
        return null;
    }

    @Override
    public void setSnippet(String identifier) throws MapNotExistApiException {

    }

    @Override
    public void setTitle(String title) throws MapNotExistApiException {

    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) throws MapNotExistApiException {

    }

    @Override
    public void setOptions(MarkerOptions markerOptions) throws MapNotExistApiException {

    }

    @Override
    public Rect getBounds() throws MapNotExistApiException {
        // Returns null rather than an empty Rect, so callers that measure the marker must
        // null-check before reading the edges.
        return null;
    }

    @Override
    public void setIcon(Context context, BitmapDescriptor bitmapDescriptor) throws MapNotExistApiException {

    }

    @Override
    public void setIconVisible(boolean iconVisible) throws MapNotExistApiException {

    }

    @Override
    public void setFlat(boolean flat) throws MapNotExistApiException {

    }

    @Override
    public void setInfoWindowAnchor(PointF anchor) throws MapNotExistApiException {

    }

    @Override
    public void setCenter(float relativeX, float relativeY) throws MapNotExistApiException {

    }

    @Override
    public void setAnchor(float relativeX, float relativeY) throws MapNotExistApiException {

    }

    /**
     * The listener is dropped, so getOnMarkerDragListener returns null right after this call.
     */
    @Override
    public void setOnMarkerDragListener(Map.OnMarkerDragListener onMarkerDragListener, Marker marker) throws MapNotExistApiException {

    }

    @Override
    public InfoWindow getInfoWindow() throws MapNotExistApiException {
        // Both info window getters return null, and isInfoWindowShown reports false, so the three
        // stay consistent for callers that check visibility first.
        return null;
    }

    @Override
    public PointF getAnchor() throws MapNotExistApiException {
        return null;
    }

    @Override
    public InfoWindow getInfoWindowAtPosition(Map.InfoWindowAdapter.Position position) throws MapNotExistApiException {
        return null;
    }

    /**
     * Unlike most members, this declares no checked exception, so callers need no try block here.
     */
    @Override
    public void setInfoWindowOffset(PointF offset) {

    }

    @Override
    public Map.OnMarkerDragListener getOnMarkerDragListener(Marker marker) throws MapNotExistApiException {
        return null;
    }

    @Override
    public void setOnMarkerClickListener(Map.OnMarkerClickListener onMarkerClickListener, Marker marker) throws MapNotExistApiException {

    }

    @Override
    public boolean isInfoWindowShown() throws MapNotExistApiException {
        return false;
    }

    @Override
    public Rect getInfoWindowBounds() throws MapNotExistApiException {
        return null;
    }

    @Override
    public void setAnimateEnabled(boolean isEnabled) throws MapNotExistApiException {

    }

    @Override
    public void setRank(int rank) throws MapNotExistApiException {

    }

    @Override
    public void setInfoWindowOptions(MarkerInfoWindowOptions infoWindowOptions) throws MapNotExistApiException {

    }

    /**
     * Fixed false, matching the ignored setRotation and setRotateWithBearing calls.
     */
    @Override
    public boolean isRotated() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, Marker marker) throws MapNotExistApiException {

    }

    @Override
    public void setInfoWindowAnimationAdapter(Map.InfoWindowAnimationAdapter adapter, Marker marker) throws MapNotExistApiException {

    }

    @Override
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener onInfoWindowClickListener, Marker marker) throws MapNotExistApiException {

    }

    @Override
    public Map.OnMarkerClickListener getOnMarkerClickListener(Marker marker) throws MapNotExistApiException {
        return null;
    }

    @Override
    public void hideInfoWindow() throws MapNotExistApiException {

    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setAlpha(float alpha) throws MapNotExistApiException {

    }

    @Override
    public void setAnimationListener(AnimationListener animationListener) throws MapNotExistApiException {

    }

    @Override
    public void setRotation(float rotation) throws MapNotExistApiException {

    }

    @Override
    public void setPeriod(int second) throws MapNotExistApiException {

    }

    @Override
    public void setTouchableContent(String identifier) throws MapNotExistApiException {

    }

    /**
     * The animation is never started, and the listener from setAnimationListener is never stored,
     * so no start or end callback ever fires.
     */
    @Override
    public void startAnimation(Animation animation) throws MapNotExistApiException {

    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        return 0;
    }

    @Override
    public List<LatLng> getPoints() throws MapNotExistApiException {
        // Builds a new list on each call, so a caller that adds to the result does not change what
        // the next call returns.
        return new ArrayList<>();
    }

    @Override
    public void setSize(int width, int height) throws MapNotExistApiException {

    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        // Stays false after setVisible(true), because the setter stores nothing.
        return false;
    }

    @Override
    public void remove() throws MapNotExistApiException {

    }

    @Override
    public void setDraggable(boolean draggable) throws MapNotExistApiException {

    }

    @Override
    public boolean isFlat() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {

    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {

    }

    @Override
    public void setPosition(LatLng position) throws MapNotExistApiException {

    }

    @Override
    public boolean isDraggable() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setMinZoomLevel(int zoom) throws MapNotExistApiException {

    }

    @Override
    public void setRotateWithBearing(boolean rotate) throws MapNotExistApiException {

    }

    @Override
    public String getId() throws MapNotExistApiException {
        // Returns an empty string, not null, so code that uses the id as a map key or compares it
        // gets a non-null value, though every instance shares the same one.
        return "";
    }

    @Override
    public int getRank() throws MapNotExistApiException {
        // Returns -1 while getZIndex returns 0, so callers cannot assume the two defaults match.
        return -1;
    }

    /**
     * Like setInfoWindowOffset, this declares no checked exception, and the bounds and descriptor
     * are ignored.
     */
    @Override
    public void setBoundsIcon(LatLngBounds bounds, BitmapDescriptor descriptor) {

    }

}
