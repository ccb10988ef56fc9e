/*
 * Adapts one native CollisionMarker to the common collision-marker interface. Setters, visibility,
 * bounds, size and info-window calls are forwarded to the wrapped marker. The native options are
 * fetched once in the constructor, and the priority, type, z-index and position getters read that
 * object rather than the marker, falling back to 0, defaultType, 0 or null when it is absent. The
 * listener and adapter setters wrap the common callbacks in native DidiMap interfaces so the
 * native marker can call back into common code. A null marker turns each forwarding method into a
 * no-op or a default return.
 */
package com.didi.common.map.adapter.didiadapter.collision;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.ICollisionMarkerDelegate;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.List;

public class CollisionMarkerDelegate implements ICollisionMarkerDelegate {

    public com.didi.map.outer.model.CollisionMarker marker;

    /**
     * Taken from marker.getOptions() at construction. setOption, setPriority and the other setters
     * write to the marker, never to this field.
     */
    public CollisionMarkerOption option;
    /**
     * Set only when setInfoWindowAdapter runs with a non-null marker; otherwise
     * getInfoWindowAdapter returns null.
     */
    public CollisionMarker.CollisionMarkerInfoWindowAdapter infoWindowAdapter;

    /**
     * The type reported by getType when no options were obtained from the marker.
     */
    public final int defaultType;

    public CollisionMarkerDelegate(com.didi.map.outer.model.CollisionMarker marker) {
        defaultType = 256;
        this.marker = marker;
        if (marker != null) {
            option = marker.getOptions();
        }
    }

    @Override
    public String getId() {
        return marker != null ? marker.getId() : "";
    }

    @Override
    public List<LatLng> getPoints() {
        return null;
    }

    @Override
    public Object getTag() {
        // The tag is the native marker itself, or null when there is none.
        return marker != null ? marker : null;
    }

    @Override
    public void setOption(com.didi.common.map.model.collision.CollisionMarkerOption options) {
        if (marker != null) {
            marker.setCollisionOption(Converter.toDidiCollisionMarkerOption(options));
        }
    }

    @Override
    public void setIcons(List<AnchorBitmapDescriptor> descriptors) {
        if (marker != null) {
            marker.setAnchorBitmap(Converter.toDidiAnchorBitmaps(descriptors));
        }
    }

    @Override
    public void setPriority(int priority) {
        if (marker != null) {
            marker.setPriority(priority);
        }
    }

    @Override
    public int getPriority() {
        return option != null ? option.getPriority() : 0;
    }

    @Override
    public void setType(int type) {
        if (marker != null) {
            marker.setCollisionType(type);
        }
    }

    @Override
    public int getType() {
        return option != null ? option.getType() : defaultType;
    }

    @Override
    public void setZIndex(int zindex) {
        if (marker != null) {
            marker.setZIndex(zindex);
        }
    }

    @Override
    public int getZIndex() {
        // The option's z-index is narrowed with an int cast, and a missing option gives 0.
        return option  != null ? (int) option.getZIndex() : 0;
    }

    @Override
    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return marker != null ? marker.isVisible() : false;
    }

    @Override
    public void remove() {
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    public void setPosition(LatLng pos) {
        if (marker != null) {
            marker.setPosition(Converter.toDidiLatLng(pos));
        }
    }

    @Override
    public LatLng getPosition() {
        return option != null ? Converter.toCommonLatLng(option.getPosition()) : null;
    }

    @Override
    public Rect getCollisionBounds() {
        return marker != null ? marker.getScreenRect() : null;
    }

    @Override
    public int getHeight(Context context) {
        return marker != null ? marker.getHeight(context) : 0;
    }

    @Override
    public int getWidth(Context context) {
        return marker != null ? marker.getWidth(context) : 0;
    }

    @Override
    public void setAnchorOffset(float offset) {
        if (marker != null) {
            // The offset is stored through the marker's alpha, and getOffset reads it back with
            // getAlpha, so the two methods round-trip through that one property.
            marker.setAlpha(offset);
        }
    }

    @Override
    public float getOffset() {
        return marker != null ? marker.getAlpha() : 0f;
    }

    @Override
    public void refresh() {
        if (marker != null) {
            // A refresh is done by showing the info window again; clear is the matching call that
            // hides it.
            marker.showInfoWindow();
        }
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {
        if (marker != null) {
            marker.setInfoWindowEnable(enabled);
        }
    }

    @Override
    public void setInfoWindowAdapter(final CollisionMarker.CollisionMarkerInfoWindowAdapter adapter, final CollisionMarker collisionMarker) {
        // The adapter is stored only when a marker exists. The native wrapper ignores the native
        // marker it is handed and passes the common collisionMarker captured here. As a result,
        // the adapter sees the caller's own object in each of the three callbacks.
        if (marker != null) {
            infoWindowAdapter = adapter;
            marker.setInfoWindowAdapter(new DidiMap.CollisionMarkerInfoWindowAdapter() {
                @Override
                public View getInfoContents(com.didi.map.outer.model.CollisionMarker cm) {
                    return adapter.getInfoContents(collisionMarker);
                }

                @Override
                public View[] getInfoWindow(com.didi.map.outer.model.CollisionMarker cm) {
                    return adapter.getInfoWindow(collisionMarker);
                }

                @Override
                public View[] getOverturnInfoWindow(com.didi.map.outer.model.CollisionMarker cm) {
                    return adapter.getOverturnInfoWindow(collisionMarker);
                }
            });
        }

    }

    @Override
    public CollisionMarker.CollisionMarkerInfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    @Override
    public void setInfoWindowClickListener(final CollisionMarker.OnCollisionMarkerInfoWindowClickListener clickListener) {
        if (marker != null) {
            marker.setOnInfoWindowClickListener(new DidiMap.OnCollisionInfoWindowClickListener() {
                @Override
                public void onInfoWindowClickLocation(int locationX, int locationY, int contentWidth, int contentHeight) {
                    // A null listener is tolerated: the native click still arrives but is dropped.
                    if (clickListener != null) {
                        clickListener.onInfoWindowClickLocation(locationX, locationY, contentWidth, contentHeight);
                    }
                }

                @Override
                public void onInfoWindowClick(com.didi.map.outer.model.CollisionMarker marker) {
                    // The native marker argument is not passed on, so the common listener learns
                    // only that a click happened.
                    if (clickListener != null) {
                        clickListener.onInfoWindowClick();
                    }
                }
            });
        }
    }

    @Override
    public void setClickListener(final CollisionMarker.OnCollisionMarkerClickListener clickListener) {
        if (marker != null) {
            marker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.didi.map.outer.model.CollisionMarker marker) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                    // Both click callbacks always return false, whatever the common listener does;
                    // the listener is called only for its effect.
                    return false;
                }

                @Override
                public boolean onMarkerClickAt(com.didi.map.outer.model.CollisionMarker marker, float x, float y) {
                    if (clickListener != null) {
                        clickListener.onClickAt(x, y);
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void clear() {
        if (marker != null) {
            // Only the info window is hidden; the marker stays, unlike remove.
            marker.hideInfoWindow();
        }
    }

    @Override
    public boolean isClickable() {
        return marker != null ? marker.isClickable() : false;
    }
}
