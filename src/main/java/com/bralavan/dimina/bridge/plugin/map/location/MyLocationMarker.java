/*
 * Manages the marker that shows the user's own position on a map. MarkerOptions holds the wanted
 * state: the constructor sets the icon, a centred anchor and a z-index; setPosition and
 * setRotation write into it; updateMarker copies it onto the live marker. addSelf adds the live
 * marker under a fixed group tag, setPosition creates it on demand and removeSelf drops it. Most
 * marker calls are skipped while no marker exists.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.dimina.container.util.LogUtil;
import com.bralavan.dimina.plugin.bridge.map.R;

public class MyLocationMarker {
    public static final String LOCATION_TAG = "map_location_tag";

    public final Map map;
    public Marker marker;
    public Context context;
    /**
     * Keeps the latest values even while no marker is on the map, so they are applied once one is
     * added.
     */
    public final MarkerOptions options;

    public MyLocationMarker(final Context context, final Map map) {
        this.context = context;
        this.map = map;

        options = new MarkerOptions();
        options.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                context.getResources(), getIconResId())));
        options.setAnchor(0.5f, 0.5f);
        options.setTitle("location");
        options.setZIndex(90);
    }

    /**
     * Returns early when a marker already exists, so repeated calls add at most one.
     */
    public void addSelf() {
        if (options == null) {
            return;
        }
        if (marker != null) {
            return;
        }
        LogUtil.i("addSelf");
        marker = map.addMarkerInGroup(LOCATION_TAG, options);
        // No marker until a position is known; setPosition adds it then.
        if (marker != null) {
            marker.setVisible(true);
        }
    }

    public int getIconResId() {
        return R.drawable.dimina_map_location;
    }

    /**
     * Returns the stored position, which can be set even when no marker is on the map.
     */
    public LatLng getPosition() {
        return options == null ? null : options.getPosition();
    }

    /**
     * Only hides the info window; the marker stays on the map.
     */
    public void recycle() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    public boolean isVisible() {
        if (marker != null) {
            return marker.isVisible();
        }
        return false;
    }

    /**
     * Clearing marker lets a later addSelf or setPosition add a fresh one.
     */
    public void removeSelf() {
        if (marker == null || map == null) {
            return;
        }
        LogUtil.i("removeSelf");
        marker.setVisible(false);
        map.removeElement(marker);
        marker = null;
    }

    public void setInfoWindowAdapter(final Map.InfoWindowAdapter infoWindowAdapter) {
        if (marker != null) {
            marker.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    public void setOnInfoWindowClickListener(final Map.OnInfoWindowClickListener listener) {
        if (marker != null) {
            marker.setOnInfoWindowClickListener(listener);
        }
    }

    public void setOnMarkerClickListener(final Map.OnMarkerClickListener infoWindowAdapter) {
        if (marker != null) {
            marker.setOnMarkerClickListener(infoWindowAdapter);
        }
    }

    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
        LogUtil.i("setVisible=" + visible);
    }

    /**
     * When no marker exists, the adapter is not kept either, because setInfoWindowAdapter also
     * needs the marker.
     */
    public void setInfoWindowViews(View... infoWindows) {
        setInfoWindowAdapter(new InfoWindowAdapterImpl(infoWindows));
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    public final void refresh() {
        updateMarker();
    }

    public final void updateMarker() {
        if (this.marker != null && this.options != null) {
            this.marker.setPosition(this.options.getPosition());
            this.marker.setRotation(this.options.getRotation());
            this.marker.setAnchor(this.options.getAnchorU(), this.options.getAnchorV());
            this.marker.setAlpha(this.options.getAlpha());
            this.marker.setIcon(this.context, this.options.getIcon());
        }
    }

    /**
     * Stores the rotation only while a position is known and the marker exists; earlier headings
     * are dropped, not saved for later.
     */
    public void setRotation(float rotation) {
        if (options != null && options.getPosition() != null) {
            if (marker == null) {
                return;
            }
            options.setRotation(rotation);
            refresh();
        }
    }

    /**
     * The position is stored before the marker is added, so it stays in options even if addSelf
     * yields no marker.
     */
    public void setPosition(LatLng position) {
        if (position == null) {
            return;
        }
        options.setPosition(position);
        if (marker == null) {
            addSelf();
        }
        refresh();
    }

    /**
     * Returns a two-slot array with the chosen view first and null second: views [a, b] give [b,
     * null], [a] gives [a, null], and none or a null array gives [null, null].
     */
    public static final class InfoWindowAdapterImpl implements Map.InfoWindowAdapter {

        public final View[] mInfoWindows;

        public InfoWindowAdapterImpl(View... infoWindow) {
            this.mInfoWindows = infoWindow;
        }

        @Override
        public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position position) {
            final View traffic;
            if (mInfoWindows != null && mInfoWindows.length >= 1) {
                traffic = mInfoWindows[0];
            } else {
                traffic = null;
            }
            final View location;
            if (mInfoWindows != null) {
                if (mInfoWindows.length >= 2) {
                    location = mInfoWindows[1];
                } else if (mInfoWindows.length >= 1) {
                    location = mInfoWindows[0];
                } else {
                    location = null;
                }
            } else {
                location = traffic;
            }
            return new View[]{location, null};
        }

        /**
         * No content view is supplied; everything comes from getInfoWindow.
         */
        @Override
        public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position) {
            return null;
        }
    }

}
