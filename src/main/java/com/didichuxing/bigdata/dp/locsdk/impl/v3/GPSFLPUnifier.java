/*
 * Merges GPS fixes from GpsManager with the fusion engine's answers into one stream for internal
 * listeners. The first listener passed to start registers with GpsManager and, when FLP is on,
 * starts the engine. Each GPS fix is then fed to the engine and parked in pendingGps while
 * gpsFallback waits FLP_WAIT_MS. An engine answer, posted to the main thread, takes the parked fix
 * and cancels the fallback; otherwise the fallback hands out the raw GPS fix. Both paths end in
 * output, which records lastLocationWrapper and reports each fix with the time since its GPS fix
 * was received.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.flp.FLPLocationListener;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the device's GPS and the fusion engine into one stream. With FLP on, each GPS fix goes into
 * the fusion engine (com.didi.flp.v2.FusionLocationProvider) and its fused output is handed out;
 * a GPS fix the engine has not answered within FLP_WAIT_MS is handed out itself. With FLP off, GPS
 * fixes are handed out as they come. Output goes to the listeners on the main thread.
 */
public class GPSFLPUnifier {
    /** How long a GPS fix waits for the fusion engine's answer before it is handed out itself. */
    static final long FLP_WAIT_MS = 1000L;

    private static final GPSFLPUnifier INSTANCE = new GPSFLPUnifier();

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<LocationUpdateInternalListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read together with flp under the instance lock in onGps, so a change from setUseFlp decides
     * for the next GPS fix whether it goes to the engine or straight out.
     */
    private volatile boolean useFlp = true;
    private FusionLocationProvider flp;
    /**
     * Newest fix handed out by output, with the elapsed time it was handed out; volatile because
     * getLastLocationWrapper reads it from any thread.
     */
    private volatile GPSFLPLocationWrapper lastLocationWrapper;
    /**
     * The GPS fix fed to the engine and not yet answered, with its receive time below; guarded by
     * the instance lock and cleared by whichever of onFlp, gpsFallback or stop comes first.
     */
    private Location pendingGps;
    private long pendingGpsElapsed;
    /**
     * Elapsed time of the last engine output, starting at -1 so the first fallback passes its
     * check; the fallback emits its fix only when no engine output came after that fix was
     * received.
     */
    private long lastFlpOutputElapsed = -1;

    public static GPSFLPUnifier getInstance() {
        return INSTANCE;
    }

    private final GpsManager.GPSListener gpsListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper wrapper) {
            onGps(wrapper.getLocation(), wrapper.getReceivedElapsed());
        }
    };

    private final FLPLocationListener flpListener = new FLPLocationListener() {
        @Override
        public void onLocationChanged(final FLPLocation location) {
            if (location == null) {
                return;
            }
            // The engine's callback thread is not fixed here; posting moves onFlp onto the main
            // thread, where gpsFallback also runs, so the two run one after another.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFlp(location);
                }
            });
        }
    };

    private final Runnable gpsFallback = new Runnable() {
        @Override
        public void run() {
            Location gps;
            long elapsed;
            // The parked fix is taken and cleared under the lock, so each parked fix is consumed
            // by one side only.
            synchronized (GPSFLPUnifier.this) {
                gps = pendingGps;
                elapsed = pendingGpsElapsed;
                pendingGps = null;
            }
            // Example: GPS received at 10,000 ms with lastFlpOutputElapsed 9,500; the fallback at
            // 11,000 outputs the raw fix with cost 1,000 ms. Had the engine answered at 10,400,
            // 10,400 is not below 10,000 and nothing is output.
            if (gps != null && lastFlpOutputElapsed < elapsed) {
                output(DIDILocation.loadFromSystemLoc(gps, DIDILocation.SOURCE_GPS), elapsed);
            }
        }
    };

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            // Only the first non-null context is kept, as the application context when there is
            // one; GpsManager.init is still called with every context passed.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        GpsManager.getInstance().init(context);
    }

    public synchronized void start(LocationUpdateInternalListener listener) {
        // Returns for null, an already added listener, or any listener after the first: only going
        // from zero to one listener starts the engine and GPS, and later listeners share the
        // stream.
        if (listener == null || !listeners.addIfAbsent(listener) || listeners.size() > 1) {
            return;
        }
        if (useFlp) {
            startFlp();
        }
        GpsManager.getInstance().addGPSListener(gpsListener);
    }

    public synchronized void stop(LocationUpdateInternalListener listener) {
        // Only removing the last listener tears down GPS, the engine and any pending fallback; an
        // unknown listener is ignored.
        if (!listeners.remove(listener) || !listeners.isEmpty()) {
            return;
        }
        GpsManager.getInstance().removeGPSListener(gpsListener);
        stopFlp();
        handler.removeCallbacks(gpsFallback);
        // Dropped so a later onFlp does not take this old fix's receive time as its start.
        pendingGps = null;
    }

    private void startFlp() {
        // Without init no engine is made; onGps then sees flp null and outputs raw GPS fixes even
        // with FLP on.
        if (context == null) {
            return;
        }
        // The engine is made once and reused across stop and start, keeping its listener.
        if (flp == null) {
            flp = new com.didi.flp.v2.FusionLocationProvider(context);
            flp.setLocationListener(flpListener);
        }
        flp.start();
    }

    private void stopFlp() {
        if (flp != null) {
            flp.stop();
        }
    }

    public synchronized void setUseFlp(boolean useFlp) {
        if (this.useFlp == useFlp) {
            return;
        }
        this.useFlp = useFlp;
        // With no listeners only the flag changes; the next start applies it.
        if (!listeners.isEmpty()) {
            if (useFlp) {
                startFlp();
            } else {
                stopFlp();
            }
        }
    }

    public boolean isUseFlp() {
        return useFlp;
    }

    /** A new locate mode or interval: GPS is re-requested accordingly. */
    public void updateLocateMode(Config.LocateMode mode, long intervalMs) {
        // setInterval re-requests GPS if it is already requesting; refreshConfig then starts or
        // stops GPS for the current final locate mode.
        GpsManager.getInstance().setInterval(intervalMs);
        GpsManager.getInstance().refreshConfig();
    }

    /** Tells the listeners that no GPS/FLP fix is there. */
    public void notifyNoLocation() {
        ErrInfo err = new ErrInfo(ErrInfo.ERROR_NO_LOCATION, "no gps/flp location");
        for (LocationUpdateInternalListener l : listeners) {
            // Each listener gets the same ErrInfo with a cost of 0.
            l.onError(err, 0);
        }
    }

    public GPSFLPLocationWrapper getLastLocationWrapper() {
        return lastLocationWrapper;
    }

    void onGps(Location gps, long receivedElapsed) {
        if (gps == null) {
            return;
        }
        FusionLocationProvider engine;
        synchronized (this) {
            engine = useFlp ? flp : null;
            if (engine != null) {
                pendingGps = gps;
                pendingGpsElapsed = receivedElapsed;
            }
        }
        if (engine == null) {
            output(DIDILocation.loadFromSystemLoc(gps, DIDILocation.SOURCE_GPS), receivedElapsed);
            return;
        }
        // Removing before posting keeps a single pending fallback, timed from the newest GPS fix,
        // so only the newest parked fix can fall back.
        engine.updateGpsLocation(gps);
        handler.removeCallbacks(gpsFallback);
        handler.postDelayed(gpsFallback, FLP_WAIT_MS);
    }

    void onFlp(FLPLocation location) {
        long start;
        synchronized (this) {
            // An answer arriving after the last listener stopped or after FLP was switched off is
            // dropped.
            if (!useFlp || listeners.isEmpty()) {
                return;
            }
            // Cost counts from the parked fix's receive time; with none parked (it already fell
            // back, or the engine answered unprompted) start is now and the reported cost is about
            // 0.
            start = pendingGps != null ? pendingGpsElapsed : SystemClock.elapsedRealtime();
            pendingGps = null;
        }
        handler.removeCallbacks(gpsFallback);
        // Stamped before output so a fallback for an older GPS fix sees a newer engine output and
        // stays silent.
        lastFlpOutputElapsed = SystemClock.elapsedRealtime();
        output(DIDILocation.loadFromFLP(location), start);
    }

    private void output(DIDILocation loc, long sinceElapsed) {
        if (loc == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        lastLocationWrapper = new GPSFLPLocationWrapper(loc, now);
        for (LocationUpdateInternalListener l : listeners) {
            // Clamped at 0 so a sinceElapsed after now gives no negative cost; now 11,000 and
            // since 10,000 give 1,000 ms.
            l.onLocation(loc, Math.max(0, now - sinceElapsed));
        }
    }
}
