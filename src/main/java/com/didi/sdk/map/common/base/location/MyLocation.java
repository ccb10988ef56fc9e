/*
 * Ties one page's location listener to the location SDK and moves a location marker on the map.
 * start registers the listener with the given update option, or with the SDK default, then replays
 * the last known fix into the marker at once. stop unregisters the listener, and destroy also
 * removes the marker. The page's listener must pass its fixes to onLocationChanged for the marker
 * to keep moving, because this class does not forward them itself.
 */
package com.didi.sdk.map.common.base.location;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

/**
 * The user's location on a map page: while started it receives location updates for the page's
 * listener, and each fix handed to onLocationChanged moves the location marker.
 */
public class MyLocation {
    private final Context context;
    private final DIDILocationListener listener;
    private final DIDILocationUpdateOption option;
    private MyLocationMarker marker;
    private boolean started;

    public MyLocation(Context context, Map map, DIDILocationListener listener, DIDILocationUpdateOption option) {
        this.context = context;
        this.listener = listener;
        this.option = option;
        this.marker = new MyLocationMarker(context, map);
    }

    public MyLocation(Context context, Map map, DIDILocationListener listener, MyLocationMarker marker) {
        this.context = context;
        this.listener = listener;
        this.option = null;
        // A null marker falls back to a new marker on the given map.
        this.marker = marker != null ? marker : new MyLocationMarker(context, map);
    }

    public void start() {
        if (started || context == null || listener == null) {
            return;
        }
        DIDILocationManager manager = DIDILocationManager.getInstance(context);
        // The constructor that takes a marker sets no option, so such instances always use the SDK
        // default.
        DIDILocationUpdateOption updateOption = option != null ? option : manager.getDefaultLocationUpdateOption();
        manager.startLocationUpdates(listener, updateOption);
        started = true;
        // Replaying the last known fix shows the marker before the first new update arrives.
        DIDILocation last = manager.getLastKnownLocation();
        if (last != null) {
            onLocationChanged(last);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        DIDILocationManager.getInstance(context).removeListener(listener);
    }

    public void onLocationChanged(DIDILocation location) {
        // Null fixes are ignored, and so is every fix after destroy, because destroy nulls the
        // marker.
        if (location == null || marker == null) {
            return;
        }
        marker.updatePostion(new LatLng(location.getLatitude(), location.getLongitude()), location.getAccuracy());
    }

    public void destroy() {
        // Stops first so no updates arrive for a marker that is gone. A later start would register
        // again but move nothing, since the marker stays null.
        stop();
        if (marker != null) {
            marker.removeSelf();
            marker = null;
        }
    }
}
