/*
 * Coordinates several location sources behind ILocationStrategy: a GPS/FLP unifier, an NLP manager
 * and an OS NLP manager, plus wifi tracing, the start-point helper and network utilities. init()
 * must run first because it builds the three sources, and every later method dereferences them.
 * start() and stop() switch all sources together, and refreshConfig decides which of the two to
 * call from current settings. locateOnce answers a one-shot request with the last GPS/FLP fix, or
 * else with an NLP request that falls back to the OS NLP last fix. The shared location field holds
 * the most recent fix delivered and suppresses late NLP answers.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.ddtaxi.common.tracesdk.BluetoothListener;
import com.ddtaxi.common.tracesdk.IBamaiLogInterface;
import com.ddtaxi.common.tracesdk.LocInfoProtoBuf.BluetoothInfo;
import com.ddtaxi.common.tracesdk.TraceManager;
import com.didi.flp.utils.DailyRandomService;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.BuildConfig;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.DNetWorkUtils;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.EvilTransform;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class DIDILocationStrategy implements ILocationStrategy {

    /**
     * Most recent fix handed out, either by locateOnce or by the listener wrapper; null means none
     * yet. requestNlpLocation forwards results only while this is null, and destroy resets it.
     */
    public DIDILocation location;

    /**
     * Written from a ThreadDispatcher task in setUpdateInterval, so it is volatile to make the new
     * value visible to threads other than the writer.
     */
    public volatile long intervalMs = DIDILocationUpdateOption.IntervalMode.NORMAL.getInterval();

    /**
     * Guards start and stop so each body runs only on a real transition; repeated start calls do
     * nothing until stop runs.
     */
    public boolean started;
    public Context appContext;
    public GPSFLPUnifier gpsFlpUnifier;
    public OSNLPManager osNlpManager;
    public DIDINLPManager nlpManager;
    public Config.LocateMode locateMode;
    public LocationUpdateInternalListener listener;
    public boolean wifiTraceEnabled = false;

    /**
     * Captured once in init from the permission check and only reported to tracking by locateOnce,
     * so it can lag behind the live permission state.
     */
    public boolean locEnabled;
    /**
     * Kept between locateOnce calls: a fix whose source is none of the four checked leaves the
     * previous value in place.
     */
    public boolean inertialActive;

    public DIDILocationStrategy(Context context){
        appContext = context.getApplicationContext();
        started = false;
        locateMode = Config.getFinalLocateMode();
        inertialActive = false;
    }


    private void stopNlp() {
        if (nlpManager != null) {
            nlpManager.stop();
        }
    }

    private void stopGpsFlp() {
        if (gpsFlpUnifier != null) {
            gpsFlpUnifier.stop(listener);
        }
    }

    private void stopOsNlp(){
        if (osNlpManager != null) {
            osNlpManager.stop();
        }
    }


    /**
     * Stops the trace whether or not startWifiTrace actually started it.
     */
    private void stopWifiTrace() {
        LogHelper.d("[WIFI AP]stopTrace");
        if (appContext != null) {
            TraceManager.getInstance(appContext).stopTrace();
        }
    }


    private void clearNlpManager() {
        nlpManager = null;
    }

    /**
     * The cached fix is dropped with the unifier so that no stale location survives destroy.
     */
    private void clearGpsFlpAndLocation(){
        gpsFlpUnifier = null;
        location = null;
    }

    private void clearOsNlpManager() {
        osNlpManager = null;
    }

    @Override
    public void locateOnce(@NonNull final LocConfessor.RetrieveLocationCallback callback) {

        // The result of isLocationDisabled is stored as wifiEnabled and forwarded to the business
        // helper; true here fails the request exactly like missing permission.
        boolean wifiEnabled = Utils.isLocationDisabled(appContext);
        DIDILocBusinessHelper.getInstance().onSwitchChanged(wifiEnabled);
        boolean locationEnabled = Utils.hasLocationPermission(appContext);

        OmegaUtils.trackLocateOnce(appContext, locEnabled, wifiEnabled);
        // Either failure yields error 101 through setErrorInfo and returns before any source is
        // touched or any scan is started.
        if (!locationEnabled || wifiEnabled) {
            ErrInfo errInfo = new ErrInfo();
            setErrorInfo(appContext, 101, errInfo);
            callback.onLocationError(errInfo.getErrNo(), errInfo);
            return;
        }

        //先去获取最新的蓝牙启动点
        BluetoothScanManager.Companion.getInstance(appContext).tryScan();
        // The Bluetooth scan, the state refresh and the wifi start-point request are only
        // triggered here; their results are not awaited by this method.
        com.didi.flp.v3.Utils.refreshState();
        //去获取一个 wifi 起始点
        DIDIStartPointRequestWifiLocHelper.getInstance().requestStartPoint();
        // Requires init to have run and destroy not since, because gpsFlpUnifier is dereferenced
        // without a null check.
        GPSFLPLocationWrapper gpsFlpWrapper = gpsFlpUnifier.getLastLocationWrapper();
        final DIDILocation gpslocation;
        if (gpsFlpWrapper != null) {
            gpslocation = gpsFlpWrapper.getLocation();
        } else {
            gpslocation = null;
        }
        // With inertial NLP enabled, an inertial-sourced fix turns inertialActive on, while a null
        // fix or a GPS, FLP or FLP-GPS fix turns it off.
        if (com.didi.flp.utils.ApolloProxy.isInertialNlpEnabled()) {
            if (gpslocation != null) {

                if (gpslocation.getSource().equals(DIDILocation.SOURCE_FLP_INERTIAL)) {
                    inertialActive = true;
                } else if (gpslocation.getSource().equals(DIDILocation.SOURCE_GPS) || gpslocation.getSource().equals(DIDILocation.SOURCE_FLP_FLP)
                        || gpslocation.getSource().equals(DIDILocation.SOURCE_FLP_GPS)) {
                    inertialActive = false;
                }
            } else {
                inertialActive = false;
            }

            if (inertialActive) {
                // In inertial mode only an NLP request is triggered, with the empty callback, and
                // the method returns without ever calling the caller's callback.
                locateWithNlp(emptyCallback);
                return;
            }
        }
        DNetWorkUtils.getInstance().refresh(appContext);
        if (gpslocation != null) {
            // The cloned fix goes to the caller, becomes the shared location and is cached in the
            // NLP manager; a non-null location also makes later callbacks in requestNlpLocation
            // drop their results.
            DIDILocation loc = DIDILocation.cloneFrom(gpslocation);
            callback.onLocationChanged(loc);
            location = loc;
            nlpManager.cacheLocation(loc);
        } else {
            // location is cleared before the NLP request so that requestNlpLocation's callbacks
            // will forward results.
            location = null;
            gpsFlpUnifier.notifyNoLocation();
            requestNlpLocation(callback);
        }
    }

    /**
     * Forwards the NLP result only while no other fix has been stored. On an NLP error it falls
     * back to the OS NLP manager's last fix, which it also caches. It reports the original error
     * if that manager is null or has no fix.
     */
    private void requestNlpLocation(final LocConfessor.RetrieveLocationCallback callback) {

        DIDINLPManager.DIDINLPLocationCallback nlpCallback = new DIDINLPManager.DIDINLPLocationCallback() {
            @Override
            public void onLocationChanged(DIDILocation loc) {
                if (location == null) {
                    callback.onLocationChanged(loc);
                }
            }

            @Override
            public void onLocationError(ErrInfo error) {
                if (location == null) {
                    if (osNlpManager == null) {
                        callback.onLocationError(error.getErrNo(), error);
                        return;
                    }
                    OSLocationWrapper osLocationWrapper = osNlpManager.getLastLocation();
                    if (osLocationWrapper != null) {
                        DIDILocation loc = DIDILocation.loadFromSystemLoc(osLocationWrapper, ETraceSource.nlp, 1);
                        callback.onLocationChanged(loc);
                        LogHelper.logInfo("[network locate]: use nlp as backup");
                        nlpManager.cacheLocation(loc);
                    } else {
                        callback.onLocationError(error.getErrNo(), error);
                    }
                }
            }
        };
        // The OS NLP last fix is handed to the NLP manager before the request is issued.
        nlpManager.setSystemNlpLocation(DIDILocation.loadFromSystemLoc(osNlpManager.getLastLocation(), ETraceSource.nlp, 1));
        nlpManager.requestLocation(nlpCallback);
    }

    /**
     * Discards both results; used where a request is wanted only for its side effects, as in the
     * inertial path of locateOnce.
     */
    public LocConfessor.RetrieveLocationCallback emptyCallback = new LocConfessor.RetrieveLocationCallback() {
        @Override
        public void onLocationChanged(DIDILocation loc) {

        }

        @Override
        public void onLocationError(int errType, ErrInfo errMsg) {

        }
    };

    /**
     * The passed callback is not used and the NLP callback bodies are empty, so this only seeds
     * the OS NLP fix and triggers a request.
     */
    public final void locateWithNlp(LocConfessor.RetrieveLocationCallback callback) {

        DIDINLPManager.DIDINLPLocationCallback nlpCallback = new DIDINLPManager.DIDINLPLocationCallback() {
            @Override
            public void onLocationChanged(DIDILocation loc) {
            }

            @Override
            public void onLocationError(ErrInfo error) {
            }
        };
        nlpManager.setSystemNlpLocation(DIDILocation.loadFromSystemLoc(osNlpManager.getLastLocation(), ETraceSource.nlp, 1));
        nlpManager.requestLocation(nlpCallback);
    }

    public BluetoothListener bluetoothListener = new BluetoothListener() {
        @Override
        public void onBluetoothScanned(List<BluetoothInfo.Bluetooth> bluetoothList) {

        }

        @Override
        public void onBluetoothUpdated(List<BluetoothInfo.Bluetooth> bluetoothList) {

        }
    };

    /**
     * Runs in this order: start or stop the sources, reconcile wifi tracing, then push the FLP
     * flag and locate mode with the given interval. The unifier is configured even after stop, so
     * init must have run.
     */
    @Override
    public void refreshConfig(long interval) {
        if (Utils.shouldStopLocating(appContext)) {
            stop();
        } else {
            start();
        }

        TraceManager traceManager = TraceManager.getInstance(appContext);
        // Tracing is toggled only when its running state disagrees with whether it is allowed;
        // matching states change nothing.
        if (traceManager.isTracing() && !(Utils.isWifiTraceAllowed(appContext))) {
            stopWifiTrace();
        } else if (!(traceManager.isTracing()) && Utils.isWifiTraceAllowed(appContext)) {
            startWifiTrace();
        } else if (traceManager.isTracing()) {

        } else {

        }
        // FLP is used when either the runtime config or the build flag enables it.
        gpsFlpUnifier.setUseFlp(Config.getUseFlp() || BuildConfig.ENABLED_FLAG);
        GpsManager.getInstance().refreshConfig();

        gpsFlpUnifier.updateLocateMode(Config.getFinalLocateMode(), interval);

        // The cached mode follows the configured final mode so that later comparisons use the
        // latest value.
        if (locateMode != Config.getFinalLocateMode()) {
            locateMode = Config.getFinalLocateMode();
        }

    }

    private void initNlpManager() {
        // Config chooses between the shared NLP manager instance and a private one owned by this
        // strategy.
        if (ApolloProxy.getNlpConfig().useSharedNlpManager) {
            nlpManager = DIDINLPManager.getInstance(appContext);
        } else {
            nlpManager = new DIDINLPManager(appContext);
        }
    }

    private void initGpsFlpUnifier() {
        gpsFlpUnifier = GPSFLPUnifier.getInstance();
        gpsFlpUnifier.init(appContext);
    }

    private void initOsNlpManager(){
        osNlpManager = OSNLPManager.getInstance();
        osNlpManager.init(appContext);
    }

    private void startNlp() {
        nlpManager.start();

        // Every NLP start is followed by a one-off wifi location request when config enables it.
        requestFirstWifiLocation();
    }

    private void requestFirstWifiLocation() {
        if (appContext != null && ApolloProxy.isFirstWifiRequestEnabled()) {
            // Results of the first request are only logged; it reuses requestNlpLocation, so it is
            // dropped once location is non-null.
            requestNlpLocation(new LocConfessor.RetrieveLocationCallback() {
                @Override
                public void onLocationChanged(DIDILocation location) {
                    LogHelper.d("first request wifi success = " + location.toString());
                }

                @Override
                public void onLocationError(int errType, ErrInfo errMsg) {
                    LogHelper.d("first request wifi fail= " + errMsg.toString());
                }
            });
        }
    }

    private void startGpsFlp(){
        gpsFlpUnifier.start(listener);
    }

    private void startOsNlp(){
        osNlpManager.start();
    }

    private void startWifiTrace() {
        // Remote trace config is checked here as well, and the result is stored in
        // wifiTraceEnabled, so start() can call this and still do nothing.
        wifiTraceEnabled = ApolloProxy.getTraceConfig().isWifiTraceEnabled();
        if (!wifiTraceEnabled) {
            return;
        }
        if (appContext != null) {
            LogHelper.d("[WIFI AP]startTrace");
            com.ddtaxi.common.tracesdk.Config.setLogEnabled(false);
            TraceManager traceManager = TraceManager.getInstance(appContext);
            // The trace SDK's own logging is switched off and its messages are routed through
            // LogHelper instead.
            traceManager.setLogInterface(new IBamaiLogInterface() {
                @Override
                public void log(String s) {
                    LogHelper.d(s);
                }
            });
            traceManager.setMode(0x0000002);
            traceManager.setDebugMode(false);
            traceManager.startTrace();
        }
    }

    @Override
    public void setUpdateInterval(final long interval) {
        // Applied asynchronously on the dispatcher: the field is set before GpsManager is
        // notified, and the NLP manager is skipped when it is null before init or after destroy.
        ThreadDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DIDILocationStrategy.this.intervalMs = interval;
                GpsManager.getInstance().onIntervalChanged();
                if (nlpManager != null) {
                    nlpManager.setInterval(interval);
                }
            }
        });

    }

    @Override
    public void setUpdateListener(LocationUpdateInternalListener listener) {
        // Each fix passes through the wrapper, which enriches and records it; a null delegate
        // makes the wrapper drop both fixes and errors.
        this.listener = new DirectLocationListenerWrapper(listener);
    }

    @Override
    public void start() {
        // Sources start in the order GPS/FLP, NLP, OS NLP, and started is set only after all
        // helpers have been started.
        if (!started) {
            startGpsFlp();
            startNlp();
            startOsNlp();

            if (Utils.isWifiTraceAllowed(appContext)) {
                startWifiTrace();
            }

            DIDIStartPointRequestWifiLocHelper.getInstance().start();
            DNetWorkUtils.getInstance().start();
            started = true;
        }
    }

    @Override
    public void stop() {
        if (started) {
            TraceManager.getInstance(appContext);
            stopGpsFlp();
            stopNlp();
            stopOsNlp();

            // Wifi tracing is stopped unconditionally, even if it was never allowed or started.
            stopWifiTrace();

            DIDIStartPointRequestWifiLocHelper.getInstance().stop();
            DNetWorkUtils.getInstance().stop();
            started = false;
        }
    }

    @Override
    public void dump(StringBuilder builder) {

    }

    @Override
    public void init() throws ParseException {
        // Must precede start, refreshConfig and locateOnce. The sensor monitor started here is
        // stopped in destroy.
        locateMode = Config.getFinalLocateMode();
        initGpsFlpUnifier();
        initNlpManager();
        initOsNlpManager();

        SensorMonitor.getInstance(appContext).start();
        locEnabled = Utils.hasLocationPermission(appContext);

        DailyRandomService.INSTANCE.init(appContext);
    }

    @Override
    public void destroy() {
        // stop runs before the managers are nulled, because its helpers only skip null managers
        // and would otherwise leave sources running.
        stop();
        clearGpsFlpAndLocation();
        clearNlpManager();
        clearOsNlpManager();
        SensorMonitor.getInstance(appContext).stop();
    }


    /**
     * Checks whether the GPS/FLP location, or else the NLP location, lies near the boundary.
     */
    public final boolean isBoundaryLocation(Location gpsLoc, Location nlpLocation) {
        // NLP is checked only when gpsLoc is null: a non-null GPS fix away from the boundary
        // returns false without looking at the NLP fix. For example, gps null with an NLP fix near
        // the boundary logs "boundary nlp" and returns true.
        if (gpsLoc != null) {
            if (EvilTransform.isNearBoundary(gpsLoc.getLongitude(), gpsLoc.getLatitude())) {
                LogHelper.logInfo(String.format(Locale.ENGLISH, "boundary flp: %.6f, %.6f, %d", gpsLoc.getLongitude(), gpsLoc.getLatitude(), gpsLoc.getTime()));
                return true;
            }
        } else if (nlpLocation != null){
            if (EvilTransform.isNearBoundary(nlpLocation.getLongitude(), nlpLocation.getLatitude())) {
                LogHelper.logInfo(String.format(Locale.ENGLISH, "boundary nlp: %.6f, %.6f, %d", nlpLocation.getLongitude(), nlpLocation.getLatitude(), nlpLocation.getTime()));
                return true;
            }
        }
        return false;
    }

    public class DirectLocationListenerWrapper implements LocationUpdateInternalListener {

        public LocationUpdateInternalListener delegate;

        public DirectLocationListenerWrapper(LocationUpdateInternalListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLocation(DIDILocation loc, long costTime) {
            if (null == delegate)
                return;

            // Satellite count and signal level from GpsManager are added to the extras before the
            // fix is stored or forwarded; loc must therefore be non-null.
            loc.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", GpsManager.getInstance().getFixSatelliteNum());
            loc.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL", GpsManager.getInstance().getGpsSignalLevel());

            // Storing the fix here makes any pending requestNlpLocation callback drop its later
            // result.
            DIDILocationStrategy.this.location = loc;
            delegate.onLocation(loc, costTime);
        }

        @Override
        public void onError(ErrInfo info, long costTime) {
            if (null == delegate)
                return;

            delegate.onError(info, costTime);
        }

    }

    // Fills in the error code and message that explain why locating failed.
    public final void checkErrorReason(ErrInfo errInfo, LocationServiceRequest request, Context context) {
        // Checks run in this order: permission, then location switch, then scan content, then
        // network, then a default. Example: permission granted, switch on, two wifis, network up
        // and errNo 0 ends at 1000. A non-zero errNo in that last case is kept.
        if (!Utils.hasLocationPermission(context)) {
            setErrorInfo(context, 101, errInfo);
        } else if (SensorMonitor.getInstance(context).isLocationSwitchOn()) {
            // A null request skips the empty-scan check. Otherwise 103 needs no wifis, a zero cell
            // id and no neighbour cells at once.
            if (request != null && request.wifis.size() == 0 && request.cell.cellid_bsid == 0 && request.cell.neighcells.size() == 0 ){
                setErrorInfo(context, 103, errInfo);
            } else if (!NetUtils.isNetworkAvailable(context)) {
                setErrorInfo(context, 301, errInfo);
            } else if (errInfo.getErrNo() == 0) {
                setErrorInfo(context, 1000, errInfo);
            }
        } else {
            setErrorInfo(context, 101, errInfo);
        }
    }

    private void setErrorInfo(Context context, int errNo, ErrInfo errInfo) {
        // The code is always set, but only the four codes listed get a message; any other code
        // keeps the previous message.
        errInfo.setErrNo(errNo);
        switch (errNo){
            case 103 : {
                errInfo.setErrMessage("\u65e0\u6cd5\u83b7\u53d6\u7528\u4e8e\u5b9a\u4f4d\u7684wifi\u70ed\u70b9\u6216\u57fa\u7ad9\u4fe1\u606f\u3002");
                break;
            }
            case 101 : {
                errInfo.setErrMessage("\u65e0\u5b9a\u4f4d\u6743\u9650\uff0c\u8bf7\u6388\u4e88\u5e94\u7528\u5b9a\u4f4d\u76f8\u5173\u6743\u9650,\u5e76\u5f00\u542f\u5b9a\u4f4d\u5f00\u5173\u548cGPS\u3002");
                break;
            }
            case 301 : {
                errInfo.setErrMessage("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002");
                break;
            }
            case 1000 : {
                errInfo.setErrMessage("\u5176\u4ed6\u539f\u56e0\u5f15\u8d77\u7684\u5b9a\u4f4d\u5931\u8d25\u3002");
                break;
            }

        }
    }
}
