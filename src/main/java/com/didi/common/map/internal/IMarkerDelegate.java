/*
 * Declares what the marker facade can ask of an engine's marker: position, icon, anchors,
 * rotation, dragging, listeners, animation and the info window shown above the marker. The
 * abstract methods are the ones every engine must provide. Each default either does nothing or
 * returns null, false or 0, so a caller gets those values from an engine that overrides none of
 * them. Several concerns appear twice under different names, such as listeners, anchors and
 * options, and each name is a separate method that an engine overrides on its own.
 */
package com.didi.common.map.internal;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import com.didi.common.map.Map;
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

/**
 * Engine-side handle of one marker. Methods only some engines support have no-op defaults.
 */
public interface IMarkerDelegate extends IMapElementDelegate {
    /**
     * Returns null unless overridden, so callers must handle a missing anchor. This method and
     * getAnchor are separate methods, and an engine may override only one of them.
     */
    default PointF getAnchorPoint() throws MapNotExistApiException {
        return null;
    }

    default InfoWindow setInfoWindowPosition(Map.InfoWindowAdapter.Position position) throws MapNotExistApiException {
        return null;
    }

    default void setInfoWindowAnchor(float anchorU, float anchorV) throws MapNotExistApiException {
        
    }

    default void setInfoWindowStyle(int style) throws MapNotExistApiException {
        
    }

    void setInfoWindowOptions(MarkerInfoWindowOptions options) throws MapNotExistApiException;

    /**
     * The listener setters take the facade Marker along with the listener, which lets the engine
     * pass that Marker back to the listener. The setOn... variants further down are separate
     * defaults, so overriding this one leaves those as no-ops.
     */
    default void setMarkerClickListener(Map.OnMarkerClickListener listener, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        
    }

    default void setMarkerDragListener(Map.OnMarkerDragListener listener, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        
    }

    void setInfoWindowEnabled(boolean enabled) throws MapNotExistApiException;

    default void setInfoWindowAnimation(Map.InfoWindowAnimationAdapter animAdapter, com.didi.common.map.model.Marker marker) throws MapNotExistApiException {
        
    }

    /**
     * Returns null by default even when a listener was set through setMarkerDragListener, because
     * that setter is also a no-op unless overridden.
     */
    default Map.OnMarkerDragListener getMarkerDragListener(com.didi.common.map.model.Marker marker) throws MapNotExistApiException {
        return null;
    }

    default void setInfoWindowClickListener(Map.OnInfoWindowClickListener listener, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        
    }

    void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException;

    /**
     * Defaults to false, while isInfoWindowShown has no default and must be implemented. An engine
     * that implements only the required method will report false from this one.
     */
    default boolean isInfoWindowShowing() throws MapNotExistApiException {
        return false;
    }

    void setFlat(boolean flat) throws MapNotExistApiException;

    /**
     * Declares no MapNotExistApiException, unlike most methods here, so an implementation cannot
     * throw that checked exception from it. The same holds for setBoundsIcon, setDisplayed and
     * setIconAnchorPoint.
     */
    void setInfoWindowOffset(PointF p);

    /**
     * Returns the engine's own marker object if it hands one out, otherwise null. This is separate
     * from getOriginal, which is inherited from IMapElementDelegate.
     */
    default Object getMarker() {
        return null;
    }

    boolean isDraggable() throws MapNotExistApiException;

    List<LatLng> getPoints() throws MapNotExistApiException;

    default boolean isInfoWindowEnabled() throws MapNotExistApiException {
        return false;
    }

    Rect getInfoWindowBounds() throws MapNotExistApiException;

    void hideInfoWindow() throws MapNotExistApiException;

    default void setInfoWindowHeight(int height) throws MapNotExistApiException {
        
    }

    void setAnimationListener(AnimationListener listener) throws MapNotExistApiException;

    default void setAnimation(com.didi.common.map.model.animation.Animation animation) throws MapNotExistApiException {
        
    }

    /**
     * Returns 0 when an engine does not say which kind of info window it uses.
     */
    default int getInfoWindowType() throws MapNotExistApiException {
        return 0;
    }

    default Rect getScreenRect() throws MapNotExistApiException {
        return null;
    }

    boolean isInfoWindowShown() throws MapNotExistApiException;

    default Map.OnMarkerClickListener getMarkerClickListener(com.didi.common.map.model.Marker marker) throws MapNotExistApiException {
        return null;
    }

    /**
     * Returns null by default, so callers cannot count on getting an InfoWindow back even when the
     * call succeeds.
     */
    default InfoWindow showInfoWindow() throws MapNotExistApiException {
        return null;
    }

    /**
     * Required of every engine, together with setIcon, setRotation, setAlpha and setOptions, so
     * these calls always reach the engine rather than a no-op default.
     */
    void setPosition(LatLng latlng) throws MapNotExistApiException;

    default void setDisplayed(boolean displayed) {
        
    }

    /**
     * Sets an icon over the area given by the bounds rather than at a single point.
     */
    void setBoundsIcon(LatLngBounds bounds, BitmapDescriptor icon);

    default void setPerspective(boolean perspective) throws MapNotExistApiException {
        
    }

    default void setIconAnchor(float anchorU, float anchorV) throws MapNotExistApiException {
        
    }

    void setIcon(Context context, BitmapDescriptor icon) throws MapNotExistApiException;

    default void setAutoRotate(boolean autoRotate) throws MapNotExistApiException {
        
    }

    default void setClickable(boolean clickable) throws MapNotExistApiException {
        
    }

    default void setIconOffset(int offsetX, int offsetY) throws MapNotExistApiException {
        
    }

    void setAlpha(float alpha) throws MapNotExistApiException;

    void setDraggable(boolean draggable) throws MapNotExistApiException;

    void setTitle(String title) throws MapNotExistApiException;

    void setTouchableContent(String content) throws MapNotExistApiException;

    void setOptions(com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException;

    default void setMaxWidth(int maxWidth) throws MapNotExistApiException {
        
    }

    default void setScale(PointF scale) throws MapNotExistApiException {
    }

    default void setIconAnchorPoint(PointF anchorPoint) {
        
    }

    void setRotation(float rotation) throws MapNotExistApiException;

    void setSnippet(String snippet) throws MapNotExistApiException;

    default void setAutoRefresh(boolean autoRefresh) throws MapNotExistApiException {
        
    }

    default Rect getBounds() throws MapNotExistApiException {
        return null;
    }

    default void setIconVisible(boolean iconVisible) throws MapNotExistApiException {
        
    }

    /**
     * Overloads the two-float setInfoWindowAnchor with a PointF. Each overload has its own no-op
     * default, so an engine must override the one its callers use.
     */
    default void setInfoWindowAnchor(PointF anchor) throws MapNotExistApiException {
        
    }

    /**
     * Takes relative values, as the parameter names show. Like setAnchor below, it does nothing
     * unless an engine overrides it.
     */
    default void setCenter(float relativeX, float relativeY) throws MapNotExistApiException {
        
    }

    default void setAnchor(float relativeX, float relativeY) throws MapNotExistApiException {
        
    }

    /**
     * Duplicates setMarkerDragListener under the setOn... name, and this pattern repeats below for
     * the click, info-window-click and animation-adapter setters and getters. Both names have to
     * be overridden for both to work.
     */
    default void setOnMarkerDragListener(Map.OnMarkerDragListener onMarkerDragListener, Marker marker) throws MapNotExistApiException {
        
    }

    default InfoWindow getInfoWindow() throws MapNotExistApiException {
        return null;
    }

    default PointF getAnchor() throws MapNotExistApiException {
        return null;
    }

    default InfoWindow getInfoWindowAtPosition(Map.InfoWindowAdapter.Position position) throws MapNotExistApiException {
        return null;
    }

    default Map.OnMarkerDragListener getOnMarkerDragListener(Marker marker) throws MapNotExistApiException {
        return null;
    }

    default void setOnMarkerClickListener(Map.OnMarkerClickListener onMarkerClickListener, Marker marker) throws MapNotExistApiException {
        
    }

    default void setAnimateEnabled(boolean isEnabled) throws MapNotExistApiException {
        
    }

    default void setRank(int rank) throws MapNotExistApiException {
        
    }

    default boolean isRotated() throws MapNotExistApiException {
        return false;
    }

    default void setInfoWindowAnimationAdapter(Map.InfoWindowAnimationAdapter adapter, Marker marker) throws MapNotExistApiException {
        
    }

    default void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener onInfoWindowClickListener, Marker marker) throws MapNotExistApiException {
        
    }

    default Map.OnMarkerClickListener getOnMarkerClickListener(Marker marker) throws MapNotExistApiException {
        return null;
    }

    default void setPeriod(int second) throws MapNotExistApiException {
        
    }

    default void startAnimation(Animation animation) throws MapNotExistApiException {
        
    }

    default void setSize(int width, int height) throws MapNotExistApiException {
        
    }

    default boolean isFlat() throws MapNotExistApiException {
        return false;
    }

    default void setMinZoomLevel(int zoom) throws MapNotExistApiException {
        
    }

    default void setRotateWithBearing(boolean rotate) throws MapNotExistApiException {
        
    }

    /**
     * Returns 0 by default, whatever was passed to setRank, since setRank itself is a no-op unless
     * overridden.
     */
    default int getRank() throws MapNotExistApiException {
        return 0;
    }
}
