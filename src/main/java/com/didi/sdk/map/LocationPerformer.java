/*
 * A single instance registers itself as the one SDK listener, tagged with its own module key, and
 * passes each callback on to two copy-on-write lists of change and error listeners. start and stop
 * are synchronized and toggle mStarted. The application context saved by start lets stop and
 * getLastKnownLocation work when the caller passes no context. Callbacks also keep the volatile
 * permission flag current for any thread that reads it.
 */
package com.didi.sdk.map;

import android.content.Context;

import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the location SDK for the my-location display of the maps and hands every fix and error to
 * the listeners added here. One instance serves all maps, so the SDK is asked for updates once.
 */
public class LocationPerformer implements DIDILocationListener {
    /**
     * Set on the default option in start, so the SDK sees these updates under this key.
     */
    private static final String MODULE_KEY = "map_my_location";

    /**
     * Copy-on-write, so dispatch loops over a snapshot. A listener removed during dispatch still
     * receives the current callback, and addIfAbsent keeps equal listeners from being added twice.
     */
    private final CopyOnWriteArrayList<ILocation.ILocationChangedListener> mLocationListeners =
            new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ILocation.ILocationErrorListener> mErrorListeners =
            new CopyOnWriteArrayList<>();
    private Context mContext;
    private boolean mStarted;
    private volatile boolean mPermDenied;

    private LocationPerformer() {
    }

    public static LocationPerformer getInstance() {
        return Holder.INSTANCE;
    }

    public void addLocationListener(ILocation.ILocationChangedListener listener) {
        mLocationListeners.addIfAbsent(listener);
    }

    public void removeLocationListener(ILocation.ILocationChangedListener listener) {
        mLocationListeners.remove(listener);
    }

    public void addLocationErrorListener(ILocation.ILocationErrorListener listener) {
        mErrorListeners.addIfAbsent(listener);
    }

    public void removeLocationErrorListener(ILocation.ILocationErrorListener listener) {
        mErrorListeners.remove(listener);
    }

    /**
     * Asks the SDK for updates; a second start before stop changes nothing.
     */
    public synchronized void start(Context context) {
        if (mStarted || context == null) {
            return;
        }
        // Only the application context is kept, so the long-lived instance does not hold an
        // Activity.
        mContext = context.getApplicationContext();
        DIDILocationManager manager = DIDILocationManager.getInstance(mContext);
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setModuleKey(MODULE_KEY);
        mStarted = true;
        manager.startLocationUpdates(this, option);
    }

    public synchronized void stop(@Nullable Context context) {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        // While mStarted is true, start has already saved mContext, so the fallback cannot be null
        // here.
        DIDILocationManager.getInstance(context != null ? context.getApplicationContext() : mContext)
                .removeListener(this);
    }

    @Nullable
    public DIDILocation getLastKnownLocation(@Nullable Context context) {
        // Works even before start when a context is given. It returns null only when no context is
        // given and start never saved one.
        Context ctx = context != null ? context.getApplicationContext() : mContext;
        if (ctx == null) {
            return null;
        }
        return DIDILocationManager.getInstance(ctx).getLastKnownLocation();
    }

    /**
     * True after the SDK reported missing location permission, until the next fix arrives.
     */
    public boolean isPermDenied() {
        return mPermDenied;
    }

    @Override
    public void onLocationChanged(DIDILocation location) {
        // Any fix clears the flag.
        mPermDenied = false;
        for (ILocation.ILocationChangedListener listener : mLocationListeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onLocationError(int errCode, ErrInfo errInfo) {
        // Only the no-permission code sets the flag; other errors leave it as it was.
        if (errCode == ErrInfo.ERROR_NO_PERMISSION) {
            mPermDenied = true;
        }
        for (ILocation.ILocationErrorListener listener : mErrorListeners) {
            listener.onLocationError(errCode, errInfo);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, without explicit locking.
     */
    private static final class Holder {
        private static final LocationPerformer INSTANCE = new LocationPerformer();
    }
}
