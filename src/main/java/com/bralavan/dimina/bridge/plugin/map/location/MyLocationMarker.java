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

/**
 * Holds one user-location marker. options keeps the state, and the marker is updated from it, so
 * options survives removeSelf and addSelf.
 */
public class MyLocationMarker {
    public static final String LOCATION_TAG = "map_location_tag";

    public final Map map;
    public Marker marker;
    public Context context;
    public final MarkerOptions options;

    public MyLocationMarker(final Context context, final Map map) {
        this.context = context;
        this.map = map;

        options = new MarkerOptions();
        options.N(BitmapDescriptorFactory.d(BitmapFactory.decodeResource(
                context.getResources(), getIconResId())));
        options.i(0.5f, 0.5f);
        options.n0("location");
        options.g(90);
    }

    /**
     * Does nothing while a marker exists, so repeated calls add only one marker.
     */
    public void addSelf() {
        if (options == null) {
            return;
        }
        if (marker != null) {
            return;
        }
        LogUtil.h("addSelf");
        marker = map.p(LOCATION_TAG, options);
        marker.setVisible(true);
    }

    public int getIconResId() {
        return R.drawable.dimina_map_location;
    }

    /**
     * Returns the last position stored in options, even after the marker is removed.
     */
    public LatLng getPosition() {
        return options == null ? null : options.E();
    }

    public void recycle() {
        if (marker != null) {
            marker.z();
        }
    }

    public boolean isVisible() {
        if (marker != null) {
            return marker.isVisible();
        }
        return false;
    }

    /**
     * Clearing marker lets a later addSelf or setPosition add a new one.
     */
    public void removeSelf() {
        if (marker == null || map == null) {
            return;
        }
        LogUtil.h("removeSelf");
        marker.setVisible(false);
        map.P0(marker);
        marker = null;
    }

    public void setInfoWindowAdapter(final Map.InfoWindowAdapter infoWindowAdapter) {
        if (marker != null) {
            marker.U(infoWindowAdapter);
        }
    }

    public void setOnInfoWindowClickListener(final Map.OnInfoWindowClickListener listener) {
        if (marker != null) {
            marker.d0(listener);
        }
    }

    public void setOnMarkerClickListener(final Map.OnMarkerClickListener infoWindowAdapter) {
        if (marker != null) {
            marker.e0(infoWindowAdapter);
        }
    }

    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
        LogUtil.h("setVisible=" + visible);
    }

    public void setInfoWindowViews(View... infoWindows) {
        setInfoWindowAdapter(new InfoWindowAdapterImpl(infoWindows));
        if (marker != null) {
            marker.m0();
        }
    }

    public final void refresh() {
        updateMarker();
    }

    /**
     * Copies the state from options onto the existing marker. Nothing happens when there is no
     * marker.
     */
    public final void updateMarker() {
        if (this.marker != null && this.options != null) {
            this.marker.g0(this.options.E());
            this.marker.h0(this.options.G());
            this.marker.I(this.options.t(), this.options.u());
            this.marker.H(this.options.s());
            this.marker.L(this.options.C().q());
        }
    }

    /**
     * Rotation is dropped, not stored, until a position has been set and the marker exists.
     */
    public void setRotation(float rotation) {
        if (options != null && options.E() != null) {
            if (marker == null) {
                return;
            }
            options.b0(rotation);
            refresh();
        }
    }

    /**
     * A null position is ignored. The first non-null position adds the marker if it is missing.
     */
    public void setPosition(LatLng position) {
        if (position == null) {
            return;
        }
        options.a0(position);
        if (marker == null) {
            addSelf();
        }
        refresh();
    }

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

        @Override
        public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position) {
            return null;
        }
    }

}
