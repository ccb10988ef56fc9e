package com.didi.map.outer.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.didi.hawaii.mapsdkv2.HWTextureMapView;
import com.didi.hawaii.mapsdkv2.VKMapView;
import com.didi.hawaii.mapsdkv2.core.MapHostView;

/**
 * The engine map view: hosts a texture-view or surface map host, as the options ask, and hands
 * out its DidiMap once ready.
 */
public class MapView extends FrameLayout {
    private final MapHostView hostView;

    public MapView(Context context) {
        this(context, MapOptions.defaultOptions());
    }

    public MapView(Context context, MapOptions mapOptions) {
        super(context);
        MapOptions options = mapOptions == null ? MapOptions.defaultOptions() : mapOptions;
        hostView = options.isTextureView() ? new HWTextureMapView(context, options) : new VKMapView(context, options);
        addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Calls back with the map once it is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        hostView.getMapAsync(callback);
    }

    public MapHostView getHostView() {
        return hostView;
    }

    /** The map, ready or not. */
    public DidiMap getMap() {
        return hostView.getMap();
    }

    /** Resume: the host takes touches again. */
    public void onResume() {
        hostView.setEnabled(true);
    }

    /** Pause: the host stops taking touches. */
    public void onPause() {
        hostView.setEnabled(false);
    }

    /** Destroy: the engine drops all overlays. */
    public void onDestroy() {
        hostView.getMap().clear();
        hostView.getMap().markDestroyed();
    }

    /** Start. */
    public void onStart() {
        hostView.setVisibility(VISIBLE);
    }

    /** Stop. */
    public void onStop() {
        hostView.setVisibility(INVISIBLE);
    }
}
