package com.didi.dimina.container.secondparty.jsmodule.jsbridge.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.dimina.container.mina.IDMCommonAction;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.EvilTransform;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The mini program's way to the device location, through the location SDK. Coordinates come in
 * the system the page asks for: "gcj02" (the maps' system in mainland China) or "wgs84". Answers
 * arrive on the main thread.
 */
public class LocationHelper {
    public static final String TYPE_GCJ02 = "gcj02";
    private static final String MODULE_KEY = "dimina";

    private final DIDILocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DIDILocationListener updatesListener;

    public LocationHelper(Context context) {
        manager = DIDILocationManager.getInstance(context);
    }

    /**
     * The last fix the SDK has, or null when it has none.
     */
    public DIDILocation getLastLocation(String coordinateType) {
        return convert(manager.getLastKnownLocation(), coordinateType);
    }

    /**
     * Asks for one fix. The callback gets it, or null on an error or when none came within
     * timeoutMs; it is called once.
     */
    public void requestOnceLocation(final String coordinateType, long timeoutMs,
                                    final IDMCommonAction<DIDILocation> callback) {
        final AtomicBoolean answered = new AtomicBoolean(false);
        manager.requestLocationUpdateOnce(new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                answer(answered, callback, convert(location, coordinateType));
            }

            @Override
            public void onLocationError(int errCode, ErrInfo errInfo) {
                answer(answered, callback, null);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        }, MODULE_KEY);
        mainHandler.postDelayed(() -> answer(answered, callback, null), timeoutMs);
    }

    /**
     * Tells the callback every fix from now on, about every intervalMs (at the SDK's fastest with
     * isHighAccuracy), skipping fixes less than minDistance metres from the last one told.
     */
    public void startLocationUpdates(final String coordinateType, boolean isHighAccuracy, long intervalMs,
                                     final float minDistance, final IDMCommonAction<DIDILocation> callback) {
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setModuleKey(MODULE_KEY);
        option.setInterval(isHighAccuracy ? DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY : intervalMode(intervalMs));
        manager.startLocationUpdates(updatesListener = new DIDILocationListener() {
            private DIDILocation lastTold;

            @Override
            public void onLocationChanged(DIDILocation location) {
                if (location == null) {
                    return;
                }
                if (lastTold != null && minDistance > 0
                        && lastTold.distanceTo(location.getLongitude(), location.getLatitude()) < minDistance) {
                    return;
                }
                lastTold = location;
                final DIDILocation converted = convert(location, coordinateType);
                mainHandler.post(() -> callback.callback(converted));
            }

            @Override
            public void onLocationError(int errCode, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        }, option);
    }

    /** Stops the updates started by startLocationUpdates. */
    public void stopLocationUpdates() {
        if (updatesListener != null) {
            manager.removeListener(updatesListener);
            updatesListener = null;
        }
    }

    private static DIDILocationUpdateOption.IntervalMode intervalMode(long intervalMs) {
        for (DIDILocationUpdateOption.IntervalMode mode : DIDILocationUpdateOption.IntervalMode.values()) {
            if (intervalMs <= mode.getInterval()) {
                return mode;
            }
        }
        return DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE;
    }

    private void answer(AtomicBoolean answered, final IDMCommonAction<DIDILocation> callback, final DIDILocation location) {
        if (answered.compareAndSet(false, true)) {
            mainHandler.post(() -> callback.callback(location));
        }
    }

    /**
     * A WGS84 fix asked for as gcj02 is moved into GCJ-02; anything else is handed on as it is.
     */
    private static DIDILocation convert(DIDILocation location, String coordinateType) {
        if (location == null || !TYPE_GCJ02.equalsIgnoreCase(coordinateType)
                || location.getCoordinateType() != DIDILocation.COORDINATE_TYPE_WGS84) {
            return location;
        }
        double[] gcj02 = EvilTransform.wgs84ToGcj02(location.getLongitude(), location.getLatitude());
        DIDILocation converted = DIDILocation.cloneFrom(location, gcj02[0], gcj02[1]);
        converted.setCoordinateType(DIDILocation.COORDINATE_TYPE_GCJ02);
        return converted;
    }
}
