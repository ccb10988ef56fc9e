/*
 * Adapts the common map marker interface onto a marker object from the underlying map SDK. Setters
 * convert common model types through Converter and forward them, and getters read values back from
 * the wrapped marker. Most methods first check that the wrapped marker is non-null, and otherwise
 * do nothing or return a neutral value such as null, false or -1. Listener setters wrap the
 * caller's common listener in an SDK callback that reports the common Marker model given at
 * registration, not the SDK marker. Z-index and the click and drag listeners are cached in fields
 * so their getters can answer without the SDK. Several info window options are unsupported and
 * always throw MapNotExistApiException.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.MarkerInfoWindowOptions;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.InfoWindowAnimationManager;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class MarkerDelegate implements IMarkerDelegate {

    /**
     * Wrapped SDK marker. It may be null, in which case most methods become no-ops or return null,
     * false or -1.
     */
    public Marker marker;
    /**
     * Cached z-index. The constructor fills it from the creation options by casting to int, which
     * truncates (2.7 becomes 2, -1.5 becomes -1).
     */
    public int zIndex = 0;
    /**
     * Stored by setMarkerClickListener before its null-marker check, so getMarkerClickListener
     * returns it even when no SDK marker exists.
     */
    public Map.OnMarkerClickListener markerClickListener;
    /**
     * Stored by setMarkerDragListener before its null-marker check, so getMarkerDragListener
     * returns it even when no SDK marker exists.
     */
    public Map.OnMarkerDragListener markerDragListener;
    /**
     * Used without a null check by getPoints and setInfoWindowAnimation, so it must be non-null
     * before either is called.
     */
    public DidiMap map;

    /**
     * Only the z-index is read from options; the marker and map are kept as given, including null.
     */
    public MarkerDelegate(Marker marker, MarkerOptions options, DidiMap map) {
        this.map = map;
        this.marker = marker;
        this.zIndex = (int)options.getZIndex();
    }

    @Override
    public PointF getAnchorPoint() throws MapNotExistApiException {
        if (marker != null) {
            return marker.getAnchorPoint();
        }
        return null;
    }

    @Override
    public InfoWindow setInfoWindowPosition(Map.InfoWindowAdapter.Position position)
            throws MapNotExistApiException {
        if (marker == null) {
            return null;
        }
        marker.setInfoWindowPosition(Converter.toDidiInfoWindowPosition(position));
        return null;
    }

    @Override
    public void setInfoWindowAnchor(float anchorU, float anchorV) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    @Override
    public void setInfoWindowStyle(int style) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    @Override
    public void setInfoWindowOptions(MarkerInfoWindowOptions options)
            throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setInfoWindowOptions(Converter.toDidiInfoWindowOptions(options));
    }

    @Override
    public void setMarkerClickListener(Map.OnMarkerClickListener listener, final com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        markerClickListener = listener;
        if (marker == null) {
            return;
        }
        if (listener == null) {
            marker.setOnClickListener(null);
            return;
        }
        final Map.OnMarkerClickListener finalListener = listener;
        marker.setOnClickListener(new DidiMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(com.didi.map.outer.model.Marker marker) {
                finalListener.onMarkerClick(markerModel);
                // Returning false reports the click as not consumed to the SDK, whatever the
                // common listener does; the common listener's own return value is discarded.
                return false;
            }

        });
    }

    @Override
    public void setMarkerDragListener(Map.OnMarkerDragListener listener, final com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        markerDragListener = listener;
        if (marker == null) {
            return;
        }
        if (listener == null) {
            marker.setOnMarkerDragListener(null);
            return;
        }
        final Map.OnMarkerDragListener finalListener = listener;
        marker.setOnMarkerDragListener(new DidiMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragEnd(com.didi.map.outer.model.Marker marker) {
                finalListener.onMarkerDragEnd(markerModel);
            }

            @Override
            public void onMarkerDragStart(com.didi.map.outer.model.Marker marker) {
                finalListener.onMarkerDragStart(markerModel);
            }

            @Override
            public void onMarkerDrag(com.didi.map.outer.model.Marker marker) {
                finalListener.onMarkerDrag(markerModel);
            }

        });
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {
        if (marker == null) {
            return;
        }
        marker.setInfoWindowEnable(enabled);
    }

    @Override
    public void setInfoWindowAnimation(final Map.InfoWindowAnimationAdapter animAdapter,
                                       com.didi.common.map.model.Marker marker) throws MapNotExistApiException {
        if (animAdapter == null || marker == null) {
            return;
        }
        InfoWindowAnimationManager manager = map.getInfoWindowAnimationManager();
        if (manager == null) {
            return;
        }
        // Each animation the adapter supplies for this marker is converted through Converter and
        // set on the manager, in the order zoom, close, open and move.
        manager.setZoomAnimation(Converter.toDidiAnimation(animAdapter.getZoomAnimation(marker)));
        manager.setCloseAnimation(Converter.toDidiAnimation(animAdapter.getCloseAnimation(marker)));
        manager.setOpenAnimation(Converter.toDidiAnimation(animAdapter.getOpenAnimation(marker)));
        final AnimationListener listener = animAdapter.getAnimationListener(marker);
        // Only the move animation carries the listener. A null common listener is passed on as
        // null rather than as a wrapper that would call through null.
        manager.setMoveAnimation(Converter.toDidiAnimation(animAdapter.getMoveAnimation(marker)), listener == null ? null : new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationStart() {
                listener.onAnimationStart();
            }
        });
    }

    @Override
    public Map.OnMarkerDragListener getMarkerDragListener(com.didi.common.map.model.Marker marker)
            throws MapNotExistApiException {
        return markerDragListener;
    }

    @Override
    public void setInfoWindowClickListener(final Map.OnInfoWindowClickListener listener,
                                           final com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }

        if (listener == null) {
            marker.setOnInfoWindowClickListener(null);
            return;
        }
        marker.setOnInfoWindowClickListener(new DidiMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.didi.map.outer.model.Marker marker) {
                if (listener != null
                        || marker != null
                        || markerModel != null) {
                    listener.onInfoWindowClick(markerModel);
                }
            }

            @Override
            public void onInfoWindowClickLocation(int x, int y, int width, int height) {
                if (listener != null) {
                    listener.onInfoWindowClickLocation(x, y, width, height);
                }
            }
        });
    }

    @Override
    public void setInfoWindowAdapter(final Map.InfoWindowAdapter adapter, final com.didi.common.map.model.Marker markerModel)
            throws MapNotExistApiException {
        if (adapter == null || markerModel == null) {
            return;
        }
        if (marker == null) {
            return;
        }
        marker.setInfoWindowAdapter(new DidiMap.MultiPositionInfoWindowAdapter() {

            @Override
            public View[] getInfoWindow(com.didi.map.outer.model.Marker marker) {
                return adapter.getInfoWindow(markerModel, Map.InfoWindowAdapter.Position.TOP);
            }

            @Override
            public View getInfoContents(com.didi.map.outer.model.Marker marker) {
                return adapter.getInfoContents(markerModel, Map.InfoWindowAdapter.Position.TOP);
            }

            // the overturned info window is shown below the marker
            @Override
            public View[] getOverturnInfoWindow(com.didi.map.outer.model.Marker marker) {
                return adapter.getInfoWindow(markerModel, Map.InfoWindowAdapter.Position.BOTTOM);
            }

        });
    }

    @Override
    public boolean isInfoWindowShowing() throws MapNotExistApiException {
        if (marker == null) {
            return false;
        }
        return marker.isInfoWindowShowing();
    }

    @Override
    public void setFlat(boolean flat) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setFlat(flat);
    }

    @Override
    public void setInfoWindowOffset(PointF p) {
        if (marker != null) {
            marker.setInfoWindowOffset(p);
        }
    }

    @Override
    public Object getMarker() {
        return this.marker;
    }

    @Override
    public boolean isDraggable() throws MapNotExistApiException {
        if (marker == null) {
            return false;
        }
        return marker.isDraggable();
    }

    @Override
    public List<LatLng> getPoints() throws MapNotExistApiException {
        List<com.didi.map.outer.model.LatLng> latlngList = map.getMarkerPoints(marker);
        if (latlngList != null) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (com.didi.map.outer.model.LatLng point : latlngList) {
                if (null != point)
                    points.add(new LatLng(point.latitude, point.longitude));
            }
            return points;
        }
        return null;
    }

    @Override
    public boolean isInfoWindowEnabled() throws MapNotExistApiException {
        if (marker == null) {
            return false;
        }
        return marker.isInfoWindowEnable();
    }

    @Override
    public Rect getInfoWindowBounds() throws MapNotExistApiException {
        if (marker != null) {
            RectF rect = marker.getInfoWindowScreenRect();
            if (rect != null) {
                return new Rect((int)rect.left,
                        (int)rect.top,
                        (int)rect.right,
                        (int)rect.bottom);
            }
        }
        return null;
    }

    @Override
    public void hideInfoWindow() throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.hideInfoWindow();
    }

    @Override
    public void setInfoWindowHeight(int height) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setInfoWindowHeight(height);
    }

    @Override
    public void setAnimationListener(final AnimationListener listener)
            throws MapNotExistApiException {
        if (marker != null) {
            marker.setAnimationListener(listener == null ? null : new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationStart() {
                    listener.onAnimationStart();
                }
            });
        }
    }

    @Override
    public void setAnimation(com.didi.common.map.model.animation.Animation animation) throws MapNotExistApiException {
        if (marker != null) {
            marker.setAnimation(Converter.toDidiAnimation(animation));
            marker.startAnimation();
        }
    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (marker == null) {
            return null;
        }
        return marker.getId();
    }

    // z-index taken from the options the marker was created with, or the last one set by setZIndex
    @Override
    public int getZIndex() throws MapNotExistApiException {
        return this.zIndex;
    }

    @Override
    public int getInfoWindowType() throws MapNotExistApiException {
        if (marker == null) {
            return -1;
        }
        return marker.getInfoWindowType();
    }

    @Override
    public Rect getScreenRect() throws MapNotExistApiException {
        if (marker != null) {
            return marker.getScreenRect();
        } else {
            return null;
        }
    }

    @Override
    public boolean isInfoWindowShown() throws MapNotExistApiException {
        if (marker == null) {
            return false;
        }
        return marker.isInfoWindowShown();
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        if (marker == null) {
            return false;
        }
        return marker.isClickable();
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        return marker == null ? false : marker.isVisible();
    }

    @Override
    public Map.OnMarkerClickListener getMarkerClickListener(com.didi.common.map.model.Marker marker)
            throws MapNotExistApiException {
        return markerClickListener;
    }

    @Override
    public InfoWindow showInfoWindow() throws MapNotExistApiException {
        if (marker == null) {
            return null;
        }
        marker.showInfoWindow();
        return null;
    }

    @Override
    public void setPosition(LatLng latlng) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setPosition(Converter.toDidiLatLng(latlng));
    }

    @Override
    public void setDisplayed(boolean displayed) {
        if (marker == null) {
            return;
        }
        marker.setDisplayed(displayed);
    }

    @Override
    public void setBoundsIcon(LatLngBounds bounds, BitmapDescriptor icon) {
        if (marker != null) {
            marker.setBoundsIcon(Converter.toDidiLatLngBounds(bounds), Converter.toDidiBitmapDescriptor(icon));
        }
    }

    @Override
    public void setPerspective(boolean perspective) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setPerspective(perspective);
    }

    @Override
    public void setIconAnchor(float anchorU, float anchorV) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setAnchor(anchorU, anchorV);
    }

    @Override
    public void setIcon(Context context, BitmapDescriptor icon) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setIcon(Converter.toDidiBitmapDescriptor(icon));
    }

    @Override
    public void setAutoRotate(boolean autoRotate) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    @Override
    public void setClickable(boolean clickable) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setClickable(clickable);
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
        marker.remove();
    }

    @Override
    public void setIconOffset(int offsetX, int offsetY) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setOffset(offsetX, offsetY);
    }

    @Override
    public void setAlpha(float alpha) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setAlpha(alpha);
    }

    @Override
    public void setDraggable(boolean draggable) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setDraggable(draggable);
    }

    @Override
    public void setTitle(String title) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setTitle(title);
    }

    @Override
    public void setTouchableContent(String content) {
        if (marker != null) {
            marker.setTouchableContent(content);
        }
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setZIndex(zIndex);
        this.zIndex = zIndex;
    }

    @Override
    public void setOptions(com.didi.common.map.model.MarkerOptions options) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setOptions(Converter.toDidiMarkerOptions(options));
    }

    @Override
    public void setMaxWidth(int maxWidth) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    @Override
    public void setIconAnchorPoint(PointF anchorPoint) {
        if (marker != null) {
            marker.setIconAnchorPoint(anchorPoint);
        }
    }

    @Override
    public void setScale(PointF scale) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setScale(scale);
    }

    @Override
    public void setRotation(float rotation) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setRotation(rotation);
    }

    @Override
    public void setSnippet(String snippet) throws MapNotExistApiException {
        if (marker == null) {
            return;
        }
        marker.setSnippet(snippet);
    }

}
