/*
 * Keeps one process-wide location engine whose running state follows its listeners: adding a
 * listener starts it, and removing the last one stops it. GPS or fused fixes arrive through
 * engineListener and network fixes through netListener; both only update lastGpsLocation or
 * lastNetLocation and call deliver(). deliver() picks the better fix with fuse(), records it as
 * the last and, the first time, cold-start fix, stores it in LocationStorage and hands it to each
 * listener whose interval has passed. startLocate() registers a one-shot listener and, when no
 * cached fix answered it at once, asks the strategy for a single fix. Listener bookkeeping runs
 * under the listeners map's lock, and start() and stop() are synchronized.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.BuildConfig;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.DIDIScene;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.IDIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The location engine behind DIDILocationManager. It runs DIDILocationStrategy, which takes GPS
 * fixes through GPSFLPUnifier (the device's GPS, fused by com.didi.flp when FLP is on) and answers
 * a one-shot locate without a fix from the SDK's network location; network fixes also come from
 * the device's LocationManager. It keeps the best recent one (a GPS fix wins while it is fresh
 * or at least as accurate and no older; otherwise the network fix), and hands it to every registered listener
 * at that listener's interval. The last fix and the reverse-geocoded city it lies in are kept.
 */
public class DIDILocationManagerImpl implements IDIDILocationManager {
    /** A GPS fix older than this no longer beats a network fix. */
    static final long GPS_FRESH_MS = 10_000L;
    /**
     * Values that getStatus() returns.
     */
    static final int STATUS_STOPPED = 0;
    static final int STATUS_RUNNING = 1;

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile DIDILocationManagerImpl instance;

    private final Context context;
    private final Handler handler;
    private final LocationManager systemManager;
    /**
     * Keyed by listener, so registering the same listener again replaces its record and resets its
     * interval; insertion order is delivery order, and every access holds this map's lock.
     */
    private final Map<DIDILocationListener, ListenerRecord> listeners = new LinkedHashMap<>();

    /**
     * Set true in the constructor and never cleared, so isInitialized() is true for any instance
     * getInstance() returns.
     */
    private volatile boolean initialized;
    private volatile boolean running;
    private volatile DIDILocation lastKnownLocation;
    /** The first fix of this process. */
    private volatile DIDILocation coldStartLocation;
    private volatile DIDILocation lastGpsLocation;
    private volatile DIDILocation lastNetLocation;
    private volatile ReverseGeoResult reverseGeoResult;
    private volatile String reverseGeoToken;
    /**
     * Defaults to true; start() and setUseFlp() pass it on to GPSFLPUnifier.
     */
    private volatile boolean useFlp = true;
    /**
     * While false, onSystemLocation() drops mock fixes that do not come from the GPS provider.
     */
    private volatile boolean mockEnabled;
    private volatile boolean onlyOSLocationAbroad;
    private volatile boolean useCellLocation = true;
    /**
     * Set by resetLocPermission(); while false, addListener() refuses new listeners with a
     * permission error.
     */
    private volatile boolean locPermissionAllowed = true;
    private volatile int coordinateType = DIDILocation.COORDINATE_TYPE_WGS84;
    /**
     * Created on the first start() and kept across stop(); only release() clears it, so the next
     * start() makes a new one.
     */
    private volatile String sessionId;
    private String appVersionName, appId, channel, uid, phonenum;
    private File logPath;
    private Object extraInfo;
    private DIDIScene scene;
    private Config.LocatePermissonStrategy permissionStrategy;
    private String originId, destId;
    private RpcPoiBaseInfo originPoi, destPoi;
    private List<RpcPoiBaseInfo> multiPoi;
    /** Runs GPS/FLP, the SDK's network location and the system's network location. */
    private DIDILocationStrategy strategy;

    private static final class ListenerRecord {
        final DIDILocationListener listener;
        final long intervalMs;
        final boolean once;
        /**
         * Elapsed-realtime of the fix last given to this listener, or -1 before the first, which
         * lets the first fix through regardless of the interval.
         */
        long lastDeliveredElapsed = -1;

        ListenerRecord(DIDILocationListener listener, long intervalMs, boolean once) {
            this.listener = listener;
            this.intervalMs = intervalMs;
            this.once = once;
        }
    }

    /** GPS fixes, fused by the fusion engine when FLP is on, come through GPSFLPUnifier. */
    private final LocationUpdateInternalListener engineListener = new LocationUpdateInternalListener() {
        @Override
        public void onLocation(DIDILocation loc, long costTime) {
            onEngineLocation(loc);
        }

        // Engine errors go nowhere here; a one-shot locate learns of a failure only through its
        // own callback in startLocate().
        @Override
        public void onError(ErrInfo info, long costTime) {
        }
    };
    /**
     * start() registers it on the network provider and stop() removes it; its fixes are tagged
     * SOURCE_NLP_WIFI.
     */
    private final LocationListener netListener = new SystemListener(DIDILocation.SOURCE_NLP_WIFI);

    private final class SystemListener implements LocationListener {
        private final String source;

        SystemListener(String source) {
            this.source = source;
        }

        @Override
        public void onLocationChanged(Location location) {
            onSystemLocation(location, source);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            dispatchStatus(provider, status, "status");
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Provider changes reach listeners as status 1 for enabled and 0 for disabled;
            // onStatusChanged passes the provider's own status code.
            dispatchStatus(provider, 1, "enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            dispatchStatus(provider, 0, "disabled");
        }
    }

    private DIDILocationManagerImpl(Context context) {
        // Uses the application context when there is one, so the singleton does not hold the
        // caller's shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(Looper.getMainLooper());
        this.systemManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.initialized = true;
        com.didichuxing.bigdata.dp.locsdk.AppContextHolder.init(this.context);
        com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper.getInstance().init(this.context);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static DIDILocationManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DIDILocationManagerImpl.class) {
                if (instance == null) {
                    instance = new DIDILocationManagerImpl(context);
                }
            }
        }
        return instance;
    }

    // ---- fixes ----

    void onSystemLocation(Location location, String source) {
        if (location == null) {
            return;
        }
        // A mock fix is dropped unless mock locations are enabled, except when it reports the GPS
        // provider.
        if (!mockEnabled && location.isFromMockProvider() && !LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return;
        }
        DIDILocation loc = DIDILocation.loadFromSystemLoc(location, source);
        // Replaces the previous network fix whatever its accuracy; fuse() then decides whether it
        // beats the GPS fix.
        lastNetLocation = loc;
        deliver();
    }

    /** A GPS fix, or the fusion engine's location made from it. */
    void onEngineLocation(DIDILocation loc) {
        if (loc == null) {
            return;
        }
        lastGpsLocation = loc;
        deliver();
    }

    private void deliver() {
        // Both inputs stay set after use, so each new fix is weighed against the latest fix of the
        // other kind.
        DIDILocation best = fuse(lastGpsLocation, lastNetLocation, SystemClock.elapsedRealtime());
        if (best == null) {
            return;
        }
        lastKnownLocation = best;
        // Set once per process, from the first fix deliver() hands out.
        if (coldStartLocation == null) {
            coldStartLocation = best;
        }
        LocationStorage.getInstance().addLocation(best);
        dispatchLocation(best);
    }

    /**
     * The fix to hand out: GPS while it is fresh, or when it is at least as accurate as the
     * network fix and no older than it; the network fix otherwise.
     */
    static DIDILocation fuse(DIDILocation gps, DIDILocation net, long nowElapsed) {
        if (gps == null) {
            return net;
        }
        if (net == null) {
            return gps;
        }
        // Example: at now 30000 ms, a GPS fix from 14000 ms is 16000 ms old and not fresh; against
        // a network fix from 12000 ms with accuracy 30 and GPS accuracy 8, GPS has the smaller
        // accuracy value and is newer, so it wins. With the network fix at 15000 ms instead, the
        // GPS fix is older and the network fix wins.
        boolean gpsFresh = nowElapsed - gps.getElapsedRealtime() <= GPS_FRESH_MS;
        if (gpsFresh || (gps.getAccuracy() <= net.getAccuracy()
                && gps.getElapsedRealtime() >= net.getElapsedRealtime())) {
            return gps;
        }
        return net;
    }

    private void dispatchLocation(DIDILocation loc) {
        ListenerRecord[] records;
        synchronized (listeners) {
            // Copying the records under the lock lets callbacks and removeListener() change the
            // map during the loop without a ConcurrentModificationException.
            records = listeners.values().toArray(new ListenerRecord[0]);
        }
        // Intervals are measured on the fix's own elapsed-realtime stamp, not on the current
        // clock.
        long now = loc.getElapsedRealtime();
        for (ListenerRecord r : records) {
            // Example: with intervalMs 1000 and the last delivery at 5000 ms, a fix at 5600 ms is
            // skipped and one at 6000 ms is delivered; an interval of 0 lets every fix through.
            if (r.lastDeliveredElapsed >= 0 && now - r.lastDeliveredElapsed < r.intervalMs) {
                continue;
            }
            r.lastDeliveredElapsed = now;
            r.listener.onLocationChanged(DIDILocation.cloneFrom(loc));
            if (r.once) {
                // A one-shot listener is removed after its first delivery, which stops the engine
                // if it was the last.
                removeListener(r.listener);
            }
        }
    }

    private void dispatchStatus(String name, int status, String desc) {
        ListenerRecord[] records;
        synchronized (listeners) {
            records = listeners.values().toArray(new ListenerRecord[0]);
        }
        for (ListenerRecord r : records) {
            r.listener.onStatusUpdate(name, status, desc);
        }
    }

    // ---- listeners ----

    private int addListener(DIDILocationListener listener, long intervalMs, boolean once) {
        // Returns -1 for a null listener, the permission error number after reporting it to the
        // listener, or 0 once registered.
        if (listener == null) {
            return -1;
        }
        // Both the flag from resetLocPermission() and the runtime permission must allow location;
        // otherwise nothing is registered or started.
        if (!locPermissionAllowed || !Utils.hasLocationPermission(context)) {
            ErrInfo err = ErrInfo.buildLocationPermissionError();
            listener.onLocationError(err.getErrNo(), err);
            return err.getErrNo();
        }
        synchronized (listeners) {
            listeners.put(listener, new ListenerRecord(listener, intervalMs, once));
        }
        // start() returns at once when already running, so only the first listener actually starts
        // the engine.
        start();
        DIDILocation last = lastKnownLocation;
        if (last != null) {
            ListenerRecord r;
            synchronized (listeners) {
                r = listeners.get(listener);
            }
            if (r != null) {
                // Seeding with the cached fix's time makes the next engine fix respect this
                // listener's interval, as if the cached fix had been delivered normally.
                r.lastDeliveredElapsed = last.getElapsedRealtime();
            }
            listener.onLocationChanged(DIDILocation.cloneFrom(last));
            if (once) {
                // A one-shot listener answered from the cache is done; startLocate() then finds it
                // gone and skips the single-fix request.
                removeListener(listener);
            }
        }
        return 0;
    }

    @Override
    public int startLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
        // A null option falls back to a default DIDILocationUpdateOption, whose interval mode sets
        // how often this listener hears.
        DIDILocationUpdateOption o = option != null ? option : getDefaultLocationUpdateOption();
        return addListener(listener, o.getInterval().getInterval(), false);
    }

    @Override
    public int startLocate(final DIDILocationListener listener, String key) {
        // Interval 0 so the next fix of any kind answers it; once means it is removed right after
        // that fix.
        int ret = addListener(listener, 0, true);
        DIDILocationStrategy s = strategy;
        synchronized (listeners) {
            // Returns without a single-fix request on a permission error, before start() has built
            // a strategy, or when the cached fix already answered and removed the listener.
            if (ret != 0 || s == null || !listeners.containsKey(listener)) {
                return ret;
            }
        }
        // no fix yet: the strategy answers with its last GPS/FLP fix or asks the network location
        s.locateOnce(new LocConfessor.RetrieveLocationCallback() {
            @Override
            public void onLocationChanged(final DIDILocation loc) {
                handler.post(() -> {
                    // GPS and flp-prefixed sources count as GPS fixes and go through
                    // onEngineLocation(); any other source replaces the network fix. Posting to
                    // the main looper runs this on the same thread as the system network listener.
                    if (DIDILocation.SOURCE_GPS.equals(loc.getSource()) || String.valueOf(loc.getSource()).startsWith("flp")) {
                        onEngineLocation(loc);
                    } else {
                        lastNetLocation = loc;
                        deliver();
                    }
                });
            }

            @Override
            public void onLocationError(final int errType, final ErrInfo errMsg) {
                handler.post(() -> {
                    boolean waiting;
                    synchronized (listeners) {
                        waiting = listeners.containsKey(listener);
                    }
                    // The error reaches the listener only if no fix has answered it yet; it is
                    // removed first, which may stop the engine.
                    if (waiting) {
                        removeListener(listener);
                        listener.onLocationError(errType, errMsg);
                    }
                });
            }
        });
        return ret;
    }

    @Override
    public int startNavLocate(DIDILocationListener listener, String key) {
        // A continuous listener throttled to the high-frequency interval.
        return addListener(listener, DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getInterval(), false);
    }

    @Override
    public int removeListener(DIDILocationListener listener) {
        boolean empty;
        synchronized (listeners) {
            // Removing an unknown listener changes nothing, but the engine still stops if the map
            // is empty.
            listeners.remove(listener);
            empty = listeners.isEmpty();
        }
        if (empty) {
            stop();
        }
        return 0;
    }

    public void removeAllListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        stop();
    }

    // ---- engine ----

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void start() {
        // Without a LocationManager the engine never starts, so running stays false and stop()
        // returns at once.
        if (running || systemManager == null) {
            return;
        }
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        // The network provider is always polled at the high-frequency interval; slower listeners
        // are throttled in dispatchLocation() instead.
        long interval = DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getInterval();
        try {
            // The strategy is built and initialised on the first start() and reused across later
            // stop() and start() calls.
            if (strategy == null) {
                strategy = new DIDILocationStrategy(context);
                strategy.setUpdateListener(engineListener);
                strategy.init();
            }
            // FLP stays on whenever BuildConfig.ENABLED_FLAG is set, whatever useFlp says.
            GPSFLPUnifier.getInstance().setUseFlp(useFlp || BuildConfig.ENABLED_FLAG);
            strategy.start();
            // System network fixes are requested only with cell location enabled and a network
            // provider present.
            if (useCellLocation && systemManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                systemManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0f, netListener, Looper.getMainLooper());
            }
            // Set only after every step returned; a caught permission or init failure leaves
            // running false.
            running = true;
        } catch (SecurityException e) {
            LogHelper.e("start: no permission " + e);
        } catch (java.text.ParseException e) {
            LogHelper.e("start: strategy init failed " + e);
        }
    }

    @Override
    public synchronized void stop() {
        if (!running || systemManager == null) {
            return;
        }
        // running is true only after start() built the strategy, so strategy is set here.
        strategy.stop();
        systemManager.removeUpdates(netListener);
        running = false;
    }

    @Override
    public void release() {
        removeAllListeners();
        // Clearing the id makes the next start() create a new session.
        sessionId = null;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getStatus() {
        return running ? STATUS_RUNNING : STATUS_STOPPED;
    }

    @Override
    public DIDILocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    @Override
    public DIDILocation getLastKnownColdStartLocation() {
        return coldStartLocation;
    }

    /** Up to count recent fixes, newest first. */
    public List<DIDILocation> getHistoryLocations(int count) {
        return LocationStorage.getInstance().getLocationHistory(count);
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLocationByProvider(String providerName) {
        try {
            // Reads the system's cached fix for that provider directly, outside fuse(); a missing
            // permission yields null.
            return systemManager == null ? null : systemManager.getLastKnownLocation(providerName);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public boolean isLocationAvailable() {
        return lastKnownLocation != null;
    }

    @Override
    public boolean isGpsLocationAvailable() {
        DIDILocation gps = lastGpsLocation;
        // Uses the same 10-second freshness window as fuse().
        return gps != null && SystemClock.elapsedRealtime() - gps.getElapsedRealtime() <= GPS_FRESH_MS;
    }

    @Override
    public boolean isNetLocationAvailable() {
        return lastNetLocation != null;
    }

    @Override
    public boolean isHighAccuracyLocationAvailable() {
        return isGpsLocationAvailable();
    }

    @Override
    public int getGpsStatus() {
        return systemManager != null && systemManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }

    @Override
    public int getWifiStatus() {
        return systemManager != null && systemManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
    }

    @Override
    public int getCellStatus() {
        // Reports the network provider's state, and 0 while cell location is turned off.
        return useCellLocation ? getWifiStatus() : 0;
    }

    // ---- reverse geocoding of the last fix (its city) ----

    @Override
    public ReverseGeoResult getReverseGeoResult() {
        return reverseGeoResult;
    }

    @Override
    public void setReverseGeo(ReverseGeoResult rgcResult, String token) {
        // Stored as given; nothing here checks it against the current fix.
        this.reverseGeoResult = rgcResult;
        this.reverseGeoToken = token;
    }

    // ---- settings ----

    @Override
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return new DIDILocationUpdateOption();
    }

    @Override
    public void setNavigationPoi(String originId, String destId, RpcPoiBaseInfo originPoi, RpcPoiBaseInfo destPoi, List<RpcPoiBaseInfo> multiPoi) {
        this.originId = originId;
        this.destId = destId;
        this.originPoi = originPoi;
        this.destPoi = destPoi;
        this.multiPoi = multiPoi;
    }

    @Override
    public void setOnlyOSLocationAbroad(boolean value) {
        onlyOSLocationAbroad = value;
    }

    @Override
    public void resetLocPermission(boolean isAllow) {
        locPermissionAllowed = isAllow;
        // Revoking stops the engine but keeps the registered listeners; they hear again only once
        // start() runs, as on a later addListener().
        if (!isAllow) {
            stop();
        }
    }

    @Override
    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    @Override
    public void enableMockLocation(boolean enabled) {
        mockEnabled = enabled;
    }

    @Override
    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    @Override
    public void setAppid(String appid) {
        this.appId = appid;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setLocatePermissionStrategy(Config.LocatePermissonStrategy strategy) {
        this.permissionStrategy = strategy;
    }

    @Override
    public void setUseCellLocation(boolean enabled) {
        useCellLocation = enabled;
    }

    @Override
    public void setScene(DIDIScene scene) {
        this.scene = scene;
    }

    @Override
    public void setLocateMode(Config.LocateMode mode) {
        Config.setLocateMode(mode);
    }

    @Override
    public void setUseFlp(boolean useFlp) {
        this.useFlp = useFlp;
        Config.setUseFlp(useFlp);
        // Applies to GPSFLPUnifier at once, not only on the next start().
        GPSFLPUnifier.getInstance().setUseFlp(useFlp || BuildConfig.ENABLED_FLAG);
    }

    @Override
    public boolean isUseFlp() {
        return useFlp;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getBuildVersion() {
        return BuildConfig.BUILD_TIME;
    }

    @Override
    public String getBuildBranch() {
        return BuildConfig.BUILD_TYPE;
    }

    @Override
    public void setExtraInfo(Object object) {
        this.extraInfo = object;
    }

    @Override
    public void setLogPath(File file) {
        this.logPath = file;
    }

    @Override
    public void setCoordinateType(int type) {
        this.coordinateType = type;
    }
}
