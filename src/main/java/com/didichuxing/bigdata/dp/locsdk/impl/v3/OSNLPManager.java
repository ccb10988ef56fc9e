/*
 * Registers for the system network provider after init, at the NORMAL interval on the main looper,
 * and keeps each update with its receive elapsed time as lastLocation. start and stop are guarded
 * by started, so repeated calls are ignored, and getLastLocation can be read from any thread.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;

/** The system's own network location (NLP): keeps its newest fix while started. */
public class OSNLPManager {
    private static final OSNLPManager INSTANCE = new OSNLPManager();

    private Context context;
    private LocationManager locationManager;
    private volatile boolean started;
    private volatile OSLocationWrapper lastLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // The receive time is stamped here with elapsedRealtime, not taken from the fix.
                lastLocation = new OSLocationWrapper(location, SystemClock.elapsedRealtime());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static OSNLPManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first non-null context sets the LocationManager.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() {
        // Without init, start does nothing and started stays false.
        if (started || locationManager == null) {
            return;
        }
        try {
            // No network provider on the device: returns without setting started, so a later start
            // tries again.
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) == null) {
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    DIDILocationUpdateOption.IntervalMode.NORMAL.getInterval(), 0f, listener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogHelper.e("os nlp start failed: " + e);
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        // locationManager is non-null here, since started is only set after it was used in start.
        locationManager.removeUpdates(listener);
        // lastLocation is kept, so getLastLocation may return a fix from before stop.
        started = false;
    }

    /** The newest system network fix, or null. */
    public OSLocationWrapper getLastLocation() {
        return lastLocation;
    }
}
