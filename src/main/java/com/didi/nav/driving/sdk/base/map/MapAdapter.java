/*
 * Turns a map object of unknown type into an IMap. Supported types get a MapAdapterOuterImpl
 * around their DidiMap, and anything else gets the do-nothing MapAdapterEmptyImpl plus an error
 * log. getCachedMap can keep one adapter per map object, and removeMap drops that entry. getMap
 * skips the cache and builds a new adapter on every call.
 */
package com.didi.nav.driving.sdk.base.map;

import android.util.Log;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.nav.driving.sdk.base.utils.DrivingLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapAdapter {


    /**
     * Keyed by hashCode, with 0 for null, so distinct objects with equal hash codes share one
     * adapter.
     */
    public static final Map<Integer, IMap> cache = new ConcurrentHashMap<>();

    public static void removeMap(Object mapView) {
        Integer id = mapView != null ? mapView.hashCode() : 0;
        cache.remove(id);
    }

    public static IMap getMap(Object mapView) {
        // With caching off, each call returns a new adapter and never touches the cache map.
        final boolean CACHE = false;
        return getCachedMap(mapView, CACHE);
    }

    public static IMap getCachedMap(Object mapView, boolean cache) {
        if (cache) {
            Integer id = mapView != null ? mapView.hashCode() : 0;
            if (!MapAdapter.cache.containsKey(id)) {
                MapAdapter.cache.put(id, createMap(mapView));
            }
            return MapAdapter.cache.get(id);
        }
        return createMap(mapView);
    }

    public static IMap createMap(Object mapView) {
        // For a wrapped map, it unwraps getRealMapView and then its DidiMap. If the real view is
        // not a MapView or getMap returns null, control falls through to the empty implementation
        // below.
        if (mapView instanceof com.didi.common.map.Map) {
            final com.didi.common.map.Map map = (com.didi.common.map.Map) mapView;
            final Object realMapView = map.getRealMapView();
            if (realMapView instanceof MapView) {
                final MapView mapView1 = (MapView) realMapView;
                final DidiMap didiMap = mapView1.getMap();
                if (didiMap != null) {
                    return new MapAdapterOuterImpl(didiMap);
                }
            }
        } else if (mapView instanceof DidiMap) {
            final DidiMap didiMap = (DidiMap) mapView;
            return new MapAdapterOuterImpl(didiMap);
        }
        // The stack trace from a new Throwable records which caller asked for an unsupported map,
        // including a null one.
        DrivingLog.logError("MapAdapter", "getMap not supported map=" + mapView + " trace=" + Log.getStackTraceString(new Throwable()));
        // 不支持的地图对象返回无行为的空实现
        return new MapAdapterEmptyImpl();
    }

}
