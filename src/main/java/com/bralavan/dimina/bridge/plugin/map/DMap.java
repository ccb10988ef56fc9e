/*
 * Wraps a map view and its map object for one page. It either reuses the map and view held by the
 * mini-program's map service, or builds a new MapView and waits for its map asynchronously.
 * requireMap gives callers the map: it runs an action at once, hands it null when there is no
 * view, or queues it until onMapReady. The lifecycle methods forward to the view while it exists.
 * onDestroy clears or destroys only objects this instance created.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.UiSettings;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DMap {

    public static String TAG = "DMap";

    public Map map;

    public Map getMap() {
        return map;
    }

    /**
     * Actions waiting for the asynchronous map, run in insertion order inside onMapReady.
     */
    public final List<IDMCommonAction<Map>> pendingActions = new ArrayList<>();
    public MapView mapView;

    /**
     * Set when createView reused the service's map, so onDestroy leaves those shared objects
     * neither cleared nor destroyed.
     */
    private boolean cachedMapInUse;

    /**
     * True only when the service supplies both a map and a view; any exception along the getter
     * chain, such as a null config, counts as no cache.
     */
    public static boolean hasCachedMap(DMPage page) {
        try {
            return page.getDMMina().getConfig().getServiceConfig().getMapService().getMap()
                    != null
                    && page.getDMMina().getConfig().getServiceConfig().getMapService().getMapView()
                    != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCachedMapEnabled(DMPage page) {
        try {
            return page.getDMMina().getConfig().getServiceConfig().getMapService().isMapReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void initMapView(Context context) {
        // The view is built on the application context rather than the passed one, so it keeps no
        // reference to an activity context.
        mapView = new MapView(context.getApplicationContext());

        // Sets a fixed initial camera position before the map has loaded.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(40.067439, 116.274998), 9.7, 0, 0);
        cameraPosition.setInitial(true);
        mapView.setCameraPosition(cameraPosition);

        mapView.setMapVendor(MapVendor.DIDI);
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                // The map is stored before the queued actions run, so requireMap calls from then
                // on run immediately instead of queuing.
                DMap.this.map = map;
                UiSettings setting = map.getUiSettings();
                if (setting != null) {
                    setting.setCompassEnabled(false);
                    setting.setTiltGesturesEnabled(false);
                    setting.setRotateGesturesEnabled(false);
                    setting.setZoomGesturesEnabled(true);
                }

                for (IDMCommonAction<Map> action : pendingActions) {
                    action.callback(DMap.this.map);
                }
            }
        });
    }

    public View createView(Context context, DMPage dmPage) {
        // On the cached path the map is already set, so requireMap runs actions immediately and
        // onMapReady is never involved.
        if (hasCachedMap(dmPage)) {
            mapView = (MapView) dmPage.getDMMina().getConfig().getServiceConfig().getMapService().getMapView();
            map = (Map) dmPage.getDMMina().getConfig().getServiceConfig().getMapService().getMap();
            cachedMapInUse = true;
        } else {
            initMapView(context);
        }

        return mapView;
    }

    /**
     * Releases the map first, then detaches the view from its parent before destroyMap(); a cached
     * map is only detached, not cleared or destroyed. Both fields are
     * nulled, so later lifecycle calls do nothing.
     */
    public void onDestroy() {
        if (map != null) {
            if (!cachedMapInUse) {
                map.clear();
            }
            map = null;
        }
        if (mapView != null) {
            ViewParent parent = mapView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mapView);
            }
            if (!cachedMapInUse) {
                mapView.destroyMap();
            }
            mapView = null;
            LogUtil.d(TAG, "onDestroy");
        }
    }

    /**
     * After onDestroy has nulled mapView, this and the other lifecycle forwards do nothing.
     */
    public void onPause() {
        if (mapView != null) {
            mapView.pauseMap();
            LogUtil.d(TAG, "onPause");
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.resumeMap();
            LogUtil.d(TAG, "onResume");
        }
    }

    public void onStart() {
        if (mapView != null) {
            mapView.startMap();
            LogUtil.d(TAG, "onStart");
        }
    }

    public void onStop() {
        if (mapView != null) {
            mapView.stopMap();
            LogUtil.d(TAG, "onStop");
        }
    }

    /**
     * Covers three cases: with a map ready it runs the action now; with no view (createView not
     * yet called, or after destroy) it passes null; with a view still loading it queues the
     * action.
     */
    public void requireMap(IDMCommonAction<Map> action) {
        if (map != null) {
            LogUtil.d(TAG, "requireMap");
            action.callback(map);
        } else {
            if (mapView == null) {
                LogUtil.d(TAG, "requireMap mMapView==null");
                action.callback(null);
            } else {
                pendingActions.add(action);
            }
        }
    }
}
