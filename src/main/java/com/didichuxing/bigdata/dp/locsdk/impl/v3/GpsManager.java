/*
 * Owns the system GPS request for all GPS listeners: adding the first listener or removing the
 * last calls refreshConfig, which requests or releases GPS updates by listener count and the final
 * locate mode. Fixes and satellite status arrive on the main looper. Each fix is wrapped, kept as
 * lastLocation and handed to every listener in turn. The satellite callback keeps the count of
 * satellites used in the fix and their mean C/N0, and an interval change re-registers an active
 * request so the new interval applies.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the device's GPS provider while anyone listens to it, and hands each fix to its
 * GPSListeners. Keeps the last fix and the satellite state (satellites used in the fix, their mean
 * signal strength). In SAVE_GPS_POWER mode GPS is not requested.
 */
public class GpsManager {
    public interface GPSListener {
        void onLocationChanged(OSLocationWrapper location);
    }

    private static final GpsManager INSTANCE = new GpsManager();

    private Context context;
    private LocationManager locationManager;
    /**
     * Copy-on-write so onGpsLocation can iterate while listeners are added or removed from other
     * threads.
     */
    private final CopyOnWriteArrayList<GPSListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OSLocationWrapper lastLocation;
    private volatile int fixSatelliteNum = -1;
    private volatile float gpsSignalLevel = -1f;
    /**
     * Read by request, so a new value only takes effect after a release and request, as
     * onIntervalChanged does.
     */
    private volatile long intervalMs = DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getInterval();
    /**
     * Set only once both registrations returned without exception; changed under the instance lock
     * through refreshConfig and onIntervalChanged.
     */
    private boolean requesting;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onGpsLocation(location);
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

    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // Only satellites used in the fix count, and their C/N0 is averaged; three used at 30,
            // 35 and 40 dB-Hz give 3 and 35. With none used the level is 0, so -1 means only that
            // no status came yet.
            int used = 0;
            float snr = 0f;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    used++;
                    snr += status.getCn0DbHz(i);
                }
            }
            fixSatelliteNum = used;
            gpsSignalLevel = used > 0 ? snr / used : 0f;
        }
    };

    public static GpsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first non-null context sets the LocationManager; later calls keep it.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public void addGPSListener(GPSListener listener) {
        // refreshConfig runs only when the set changes, so a null or duplicate listener does
        // nothing.
        if (listener != null && listeners.addIfAbsent(listener)) {
            refreshConfig();
        }
    }

    public void removeGPSListener(GPSListener listener) {
        if (listeners.remove(listener)) {
            refreshConfig();
        }
    }

    /** Requests GPS when someone listens and the locate mode allows it; stops it otherwise. */
    public synchronized void refreshConfig() {
        // GPS is wanted only with at least one listener and a mode other than SAVE_GPS_POWER;
        // comparing with requesting makes repeated calls no-ops.
        boolean want = !listeners.isEmpty() && Config.getFinalLocateMode() != Config.LocateMode.SAVE_GPS_POWER;
        if (want && !requesting) {
            request();
        } else if (!want && requesting) {
            release();
        }
    }

    /** Re-requests GPS at the interval now set. */
    public synchronized void onIntervalChanged() {
        // Nothing happens when not requesting; the next request reads the new intervalMs anyway.
        if (requesting) {
            release();
            request();
        }
    }

    public void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
        onIntervalChanged();
    }

    @SuppressLint("MissingPermission")
    private void request() {
        // Without a manager (no init) or a GPS provider, requesting stays false, so a later
        // refreshConfig tries again.
        if (locationManager == null || locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            return;
        }
        try {
            // A minimum distance of 0 m means updates come by time alone; callbacks run on the
            // main looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0f, locationListener, Looper.getMainLooper());
            locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
            requesting = true;
        } catch (SecurityException e) {
            // Missing location permission is logged and requesting stays false.
            LogHelper.e("GpsManager: no permission " + e);
        }
    }

    private void release() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        }
        // Cleared even without a manager, so refreshConfig sees GPS as released.
        requesting = false;
    }

    void onGpsLocation(Location location) {
        if (location == null) {
            return;
        }
        OSLocationWrapper wrapper = new OSLocationWrapper(location);
        // Stored before listeners run so a listener calling getLastLocation sees this fix.
        lastLocation = wrapper;
        // Listeners run one after another on the caller's thread, the main looper for system
        // callbacks.
        for (GPSListener l : listeners) {
            l.onLocationChanged(wrapper);
        }
    }

    public boolean isRequesting() {
        return requesting;
    }

    public OSLocationWrapper getLastLocation() {
        return lastLocation;
    }

    public OSLocationWrapper getLastGpsLocation() {
        return lastLocation;
    }

    /** Satellites used in the last fix, -1 before any satellite status. */
    public int getFixSatelliteNum() {
        return fixSatelliteNum;
    }

    /** Mean C/N0 (dB-Hz) of the satellites used in the fix, -1 before any satellite status. */
    public float getGpsSignalLevel() {
        return gpsSignalLevel;
    }
}
