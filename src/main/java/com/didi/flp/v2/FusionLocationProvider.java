/*
 * Fuses GPS, Bluetooth positions, network positions and dead-reckoning output into one location
 * stream for an FLPLocationListener. Most public entry points only post work to a private
 * HandlerThread, so the fusion state is mostly read and written on that one thread; route,
 * road-graph, order and navigation-stop data go on to the VDR handler instead. With eskfEnabled
 * false, each accepted GPS fix is filtered (jump, tunnel and map-link checks), fed to VDRManager2
 * and JniUtils, and the result of JniUtils.getFuseLocation is emitted. With eskfEnabled true, ESKF
 * locations from dLocationListener are converted and emitted instead. Delayed runnables on the
 * same thread handle lost GPS, lost ESKF output, the switch to Bluetooth relative positions and
 * the NLP timeout; stop resets state so start can run again.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.didi.flp.Const;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.NmeaInfoManager;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GnssStatusWrapper;
import com.didi.flp.data_structure.GpsStatusWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.events.HawiisdkEventSetSlopeStatus;
import com.didi.flp.events.HawiisdkEventSetTunnelFlag;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.vdr.FileUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;
import com.didi.flp.v2.omega.LocCrashMonitorOmegaUtils;
import com.didi.flp.v2.omega.LocRecAlgoOmegaUtils;
import com.didi.flp.v2.omega.MemoryCollectOmegaUtils;
import com.didi.flp.v2.omega.VdrErrorCodeOmegaUtils;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didi.flp.v3.VDRThreadDispatcherKt;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationError;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.weltetor.loc.transfer.adapter.BTLocTransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * FusionLocationProvider 融合定位
 */
public class FusionLocationProvider extends com.didi.flp.FusionLocationProvider {

    /**
     * Source ids written into InternalLocation by transEskfToInternal: eskfSrc 1, 2, 3 and 4 map
     * to 1, 2, 4 and 6, and anything else, or an unusable ESKF location, stays POS_SOURCE_NONE
     * (0). Ids 3 and 5 are never produced by this class.
     */
    public static final int POS_SOURCE_NONE = 0;
    public static final int POS_SOURCE_DUGPS = 1;
    public static final int POS_SOURCE_GNSS_OFFLINE = 2;
    public static final int POS_SOURCE_RESERVED_3 = 3;
    public static final int POS_SOURCE_GAODE = 4;
    public static final int POS_SOURCE_RESERVED_5 = 5;
    public static final int POS_SOURCE_TF = 6;
    private static final float DEFAULT_ACCURACY_RATIO = 0.5f;
    /**
     * Every dispatched GPS fix re-arms gpsLostRunnable with this delay, so it first fires 1500 ms
     * after the last fix and then every LOST_CHECK_INTERVAL_MS, for example at 1.5 s, 2.5 s and
     * 3.5 s of silence.
     */
    private static final long GPS_LOST_DELAY_MS = 1500;
    /**
     * Each ESKF location re-arms eskfLostRunnable with this delay; after 1500 ms without one,
     * lastEskfLocation is cleared and the check repeats each second until output resumes.
     */
    private static final long ESKF_LOST_DELAY_MS = 1500;
    /**
     * Delay after the last untrusted GPS fix before btOutputRunnable switches output to Bluetooth
     * relative positions; each new untrusted fix pushes the switch back by another 1200 ms.
     */
    private static final long BT_OUTPUT_DELAY_MS = 1200L;
    private static final long LOST_CHECK_INTERVAL_MS = 1000;//丢失gps和eskf检测的时间间隔
    private static final long RETRY_INTERVAL_MS = 1000;
    /**
     * fusionTimeoutRunnable is re-armed by every dispatched fix, so the NLP manager is stopped
     * only after 8000 ms with no fix at all.
     */
    private static final long FUSION_TIMEOUT_MS = 8000;//收不到gps后停止nlp的超时时间
    /**
     * Static and shared by every instance; written by onDriverStateChanged and copied into each
     * error-code tracking event, with -1 until a state arrives.
     */
    public static int driverState = -1;
    public static final int INVALID_DRIVER_STATE = -1;
    /**
     * Number of GPS fixes after leaving a tunnel (flag 2 to 0) during which isFilteredByTunnelLink
     * may reject fixes. Because the countdown is decremented before it is tested, at most 7 fixes
     * are actually checked.
     */
    private static final int TUNNEL_FILTER_COUNT = 8;
    /**
     * Static, so the experiment toggle is queried once per process, not once per provider or per
     * start.
     */
    private static boolean eskfExperimentPending = true;
    /**
     * Static order id shared with the tracking payloads; onDriverStateChanged replaces null with
     * an empty string before storing it.
     */
    public static String mOrderId = "";


    //location
    private volatile VDRLinkInfo mmLinkInfo;//匹配link的信息
    private FLPLocation lastFlpLocation;//上一次的融合定位结果
    private DidiVDRLocation lastVdrLocation;//上一个VDR的位置
    private DidiVDRLocation lastEskfLocation;//上一个eskf的位置
    /**
     * Maximum age, in elapsed-realtime milliseconds, of the newest cached Bluetooth position for
     * btOutputRunnable to emit a relative position; the constructor overrides the 300 ms default
     * from ApolloProxy.
     */
    private long btRelativeTimeMs = 300;//bt输出相对定位时，默认300ms之前
    //缓存起来的蓝牙位置
    private ArrayList<Location> btLocations = new ArrayList<>();

    //apollo
    private boolean useBtLocation = true;
    private boolean useLocInTunnel = true;
    private boolean useLocExitingTunnel = true;
    /**
     * True while output has switched to Bluetooth relative positions: set by btOutputRunnable,
     * cleared by gpsLostRunnable, by any untrusted fix in dispatchLocation and by stopInternal.
     * While true, each accepted Bluetooth position triggers outputBtRelativeLocation.
     */
    private boolean btOutputActive = false;
    private boolean useBtAbsoluteLoc = false;

    /**
     * Cleared by handleBtLocation when a tunnel exit is seen and useLocExitingTunnel is off, which
     * drops Bluetooth positions until the next GPS fix reaches processGpsLocation and sets it
     * back.
     */
    private boolean btLocEnabled = true;
    private FLPLocationListener locationListener;//融合定位输出回调
    private String uid;
    private Context mContext;//系统环境

    //threads
    private HandlerThread handlerThread;
    /**
     * Volatile because it is read on caller threads by the public methods and nulled on the
     * internal thread by destroy; a null handler turns those methods into no-ops.
     */
    private volatile Handler handler;

    //starting flag
    private volatile boolean mIsRunning = false;

    //VDR & sensors
    private VDRManager2 vdrManager;
    private EskfManager eskfManager;
    /**
     * Initialized to RETRY_INTERVAL_MS and read nowhere in this class.
     */
    private long pollIntervalMs = RETRY_INTERVAL_MS;

    private NLPManager nlpManager;
    /**
     * Registered with NLPManager in startFlp; it passes network positions to updateNetLocation
     * only while eskfEnabled is false.
     */
    @Deprecated
    private NLPManager.NetLocationListener netLocationListener = new NLPManager.NetLocationListener() {
        @Override
        public void onNetLocation(NetLocation netLoc) {
            if (eskfEnabled) {
                return; // Skip if eskf enabled
            }
            updateNetLocation(netLoc);
        }
    };

    /**
     * Current tunnel state as stored by applyTunnelFlag: 0 outside, 1 and 2 inside, where 2 is the
     * state that enables filterGpsInTunnel and that stays fixed while JniUtils reports a
     * continuous tunnel.
     */
    private volatile int tunnelFlag = 0;//隧道标记
    private volatile int lastTunnelFlag = 0;//上一个tunnelFlag
    private boolean filterParamsLogged = false;
    private boolean satelliteParamsLogged = false;

    //v2 features
    private boolean uploadBtLocStats = false;
    private boolean tunnelEstimateEnabled = false;

    /**
     * Set from the presence of NLP params in loadApolloGnssParams; when true, dispatchLocation
     * starts the NLP manager on the first accepted fix after it stopped.
     */
    private volatile boolean nlpAutoStart = false;
    private String vdrConfigKey = "";
    private String deviceFingerprint = "";

    //model dir
    private String modelBaseDir = "";//模型文件存储路径

    //slope status
    private volatile int slopeStatus = 0;

    //fusion history
    private ArrayList<FLPLocation> flpHistory = new ArrayList<>();

    //last gps location
    private Location lastGpsLocation = null;
    /**
     * Wall-clock time (System.currentTimeMillis) when the last GPS fix was stored on the ESKF
     * path; -1 means none yet, which makes both validity windows below fail.
     */
    private long lastGpsTime = -1;
    /**
     * A stored GPS fix is copied into ESKF output by transEskfToInternal only if it arrived less
     * than 1400 ms ago.
     */
    private long vdrValidWindowMs = 1400L;

    //last eskf location
    private float lastBearing = -1.0F;
    /**
     * Timestamp of the last GPS fix turned into output by toInternalLocation, used so the same fix
     * is never emitted twice.
     */
    private long lastTransGnssTime = -1;
    /**
     * toInternalLocation accepts a fix only if the previous GPS arrival was less than 1700 ms ago.
     */
    private long gnssValidWindowMs = 1700L;

    private GpsStatusWrapper gpsStatusWrapper = new GpsStatusWrapper();
    private GnssStatusWrapper gnssStatusWrapper = new GnssStatusWrapper();

    private NmeaInfoManager nmeaInfoManager = null;
    /**
     * Counts down with each GPS fix after a tunnel exit; see TUNNEL_FILTER_COUNT and
     * isFilteredByTunnelLink.
     */
    private int tunnelFilterCountdown = 0;
    /**
     * Elapsed-realtime of the last tunnel exit (flag 2 to 0), despite its name; 0 means no exit
     * recorded since start or stop.
     */
    private long tunnelEnterTime = 0L;
    private boolean gpsOutTunnelEnabled = false;
    /**
     * Read once in the constructor and fixed for the life of the instance; it selects between the
     * JniUtils fusion path and the ESKF path in almost every method.
     */
    private boolean eskfEnabled = false;
    /**
     * Given to BadGPSFusion in startFlp; when called it forces the JniUtils engine into not fusing
     * bad GPS (only off the ESKF path) and tells GPSQualityEstimator, with native failures only
     * logged.
     */
    private NoFusionListener noFusionListener = new NoFusionListener() {
        @Override
        public void onNoFusion() {
            try {
                if (!eskfEnabled) {
                    JniUtils.forceNotFusionOnBadGps();
                }
            } catch (Throwable e) {
                StringUtils.logW("[FLP] --> JniUtils.forceNotFusionOnBadGps:" + e.getMessage());
            }
            GPSQualityEstimator.getInstance().onForceNotFusion();
        }
    };

    /**
     * Receives ESKF output; DLocation is converted twice, once to a Location for the sensor trace
     * and once to a DidiVDRLocation for onEskfLocation, which does the real work on the internal
     * thread.
     */
    private final DLocationListener dLocationListener = new DLocationListener() {
        @Override
        public void onLocationChanged(DLocation dLocation) {
            if (eskfEnabled) {
                VDRSensorTraceManager.getInstance().traceLocation(EskfManager.toLocation(dLocation));
                onEskfLocation(EskfManager.toVdrLocation(dLocation));
            }
        }

        @Override
        public void onLocationError(DLocationError error) {
        }
    };
    //retry runnable
    private Runnable eskfLostRunnable = new Runnable() {
        // Re-posts itself first so the check keeps running each second while ESKF output is
        // missing. The justLostEskf flag makes the error-code report happen once per outage;
        // onEskfLocation clears the flag when output resumes.
        @Override
        public void run() {
            StringUtils.logW("[FLP] --> lost eskf!");
            if (handler != null) {
                handler.postDelayed(eskfLostRunnable, LOST_CHECK_INTERVAL_MS);
            }
            // With lastEskfLocation null, dispatchLocation may emit raw GPS fixes directly if
            // ApolloProxy.isUseGnssOnLostEskf allows it.
            lastEskfLocation = null;
            if (!VdrErrorCodeOmegaUtils.justLostEskf) {
                VdrErrorCodeOmegaUtils.justLostEskf = true;
                StringUtils.logW("VdrErrorCodeOmegaUtils update justLostEskf");
                reportErrorCodesOnLost();
            }
        }
    };

    private Runnable gpsLostRunnable = new Runnable() {
        // Runs 1500 ms after the last dispatched fix and then each second: it leaves Bluetooth
        // relative output, tells the JniUtils engine GPS is lost, and fuses with the latest VDR
        // position so output keeps flowing without GPS.
        @Override
        public void run() {
            StringUtils.logW("[FLP] --> lost gps !");
            btOutputActive = false;
            if (!eskfEnabled) {
                try {
                    JniUtils.lostGps();
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> JniUtils.lostGps:" + e.getMessage());
                }
            }
            if (handler != null) {
                handler.postDelayed(gpsLostRunnable, LOST_CHECK_INTERVAL_MS);
            }
            fuseWithVdr();
        }
    };

    private Runnable btOutputRunnable = new Runnable() {
        // Fires only if no untrusted GPS fix arrived for BT_OUTPUT_DELAY_MS. It enables Bluetooth
        // output first, so later Bluetooth positions go out through handleBtLocation even when
        // this first attempt returns early.
        @Override
        public void run() {
            StringUtils.logV("[FLP] try output bluetooth location ");
            useBtLocation = true;
            btOutputActive = true;
            // Two cached positions are needed because JniUtils works on the pair; index 1 is the
            // newest.
            if (btLocations.size() < 2) {
                return;
            }
            long btTime = btLocations.get(1).getExtras().getLong(
                    "didi_bt_loc_elapsed_realtime");
            long intervalT = SystemClock.elapsedRealtime() - btTime;
            // Example with the default 300 ms: a newest Bluetooth position stamped 250 ms ago is
            // emitted, one stamped 400 ms ago is skipped and the next Bluetooth arrival gets its
            // turn.
            if (intervalT > btRelativeTimeMs) {
                StringUtils.logV("[FLP] last bluetooth location time > 800");
                return;
            }
            // 输出相对定位位置
            outputBtRelativeLocation();
        }
    };


    /**
     * Posted 8000 ms after the last dispatched fix; it stops the NLP manager and clears
     * GPSQualityEstimator so stale network and quality data are not reused when GPS returns.
     */
    private Runnable fusionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            nlpManager.stop();
            GPSQualityEstimator.getInstance().clear();
        }
    };

    @Override
    public void destroy() {
        // stop() only posts stopInternal, so the check is posted too and runs after it.
        // This does nothing while mIsRunning is true.
        final Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                // Quitting the looper ends the internal thread; nulling handler makes every later
                // public call that checks it return without doing anything.
                if (!mIsRunning && handlerThread != null) {
                    handlerThread.quit();
                    handlerThread = null;
                    handler = null;
                }
            }
        });
    }

    /**
     * With a null context nothing is created, handler stays null and the instance ignores every
     * call that checks handler.
     */
    public FusionLocationProvider(Context context) {
        if (context == null) {
            return;
        }

        this.mContext = context;
        // All fusion work is posted to this one thread, which is why most fields need no locking.
        handlerThread = new HandlerThread("FLP_INTERNAL_THREAD");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        //set up apollo
        loadApolloGnssParams();
        // Needs mContext, so it must come after the assignment above.
        initVdrConfigKey();
        useBtAbsoluteLoc = ApolloProxy.getInstance().isUseBtAbsoluteLoc();
        useLocInTunnel = ApolloProxy.getInstance().isUseLocInTunnel();
        useLocExitingTunnel = ApolloProxy.getInstance().isUseLocExitingTunnel();
        uploadBtLocStats = ApolloProxy.getInstance().isUploadBtLocStatistics();
        btRelativeTimeMs = ApolloProxy.getInstance().getBtLocRelativeTime();
        tunnelEstimateEnabled = ApolloProxy.getInstance().isUpdateTunnelEnabled();
        // The ESKF switch is latched here, before start; changing the toggle later has no effect
        // on this instance.
        eskfEnabled = VDRApolloProxy.isEskfEnabled();
        //set up internal variables
        nmeaInfoManager = new NmeaInfoManager(mContext);
        // Copies the model assets to disk now, so startFlp can load them; an empty result makes
        // startFlp abort.
        modelBaseDir = getModelDir();
        StringUtils.logV("[FLP] --> V2 Init and Create Thread");
        gpsOutTunnelEnabled = ApolloProxy.getInstance().isGpsOutTunnelEnabled();
    }


    /**
     * Only posts to the internal thread, so startFlp runs after any work already queued; calling
     * start twice is harmless because startFlp checks mIsRunning.
     */
    @Override
    public void start() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startFlp();
                }
            });
        }
    }

    /**
     * Builds the pipeline on the internal thread. Components are wired first, models loaded, then
     * ESKF and VDR started, and only after that is mIsRunning set, so fixes that arrive earlier
     * are passed through unfused by dispatchLocation.
     */
    private void startFlp() {
        logApolloToggles();
        if (!mIsRunning) {
            StringUtils.logW("[FLP] --> FLP V2 start");
            // Runs once per process because of the static eskfExperimentPending flag.
            requestEskfExperiment();
            MemoryCollectOmegaUtils.loadCollectParams();
            BadGPSFusion.getInstance().setNoFusionListener(noFusionListener);
            BadGPSFusion.getInstance().setHandler(handler);
            // eskfManager stays null when ESKF is off, and the later start guard checks both
            // conditions.
            if (eskfEnabled) {
                eskfManager = EskfManager.getInstance();
            }
            vdrManager = VDRManager2.getInstance();
            // VDR callbacks are given the same handler, so they run on the internal thread as
            // well.
            vdrManager.initProvider(mContext, handler);
            vdrManager.setProviderTag(vdrConfigKey);
            if (StringUtils.bamaiLogInterface != null) {
                vdrManager.setLogInterface(StringUtils.bamaiLogInterface);
            }
            vdrManager.initSensorTrace(handler);

            nlpManager = NLPManager.getInstance();
            nlpManager.setPostInterval(Const.NLP_POST_INTERVAL);
            nlpManager.setHandler(handler);
            nlpManager.setLocationListener(netLocationListener);
            // Returning here leaves mIsRunning false: no engine is started and GPS fixes keep
            // flowing raw to the listener through dispatchLocation.
            if (modelBaseDir.equals("")) {
                StringUtils.logW("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                return;
            }

            // Both file names are appended to modelBaseDir, which getModelDir ends with a
            // separator; native load failures are logged and tracked but do not stop the start.
            if (!eskfEnabled) {
                try {
                    String gpsModelPath = modelBaseDir + "gps_quality_flp4.model";
                    String obsModelPath = modelBaseDir + "obs_flp4.model";
                    boolean res = JniUtils.initModel(gpsModelPath);
                    boolean res2 = JniUtils.initObsModel(obsModelPath);
                    StringUtils.logV("quality model" + modelBaseDir + " , " + res + " , " + res2);
                } catch (Throwable e) {
                    StringUtils.logW("quality model" + modelBaseDir + " , " + e.toString());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.toString());
                }
            }
            if (eskfEnabled && eskfManager != null) {
                eskfManager.setLocationListener(dLocationListener);
                eskfManager.start();
            }
            vdrManager.startVDR();
            // Set after startVDR and before JniUtils.startFlp, so a failing native start still
            // leaves the provider marked running.
            mIsRunning = true;

            if (!eskfEnabled) {
                try {
                    JniUtils.startFlp();
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> JniUtils.startFlp:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }

            StringUtils.logW("[FLP] --> start sensor trace");
            // Sensor tagging uses uid only if setUid was called before this point.
            vdrManager.startSensorTrace();
            if (!TextUtils.isEmpty(uid)) {
                vdrManager.setSensorTag(uid);
            }
        }
    }

    /**
     * Logs the toggle values read in the constructor, at each start attempt, even when the
     * provider is already running.
     */
    private void logApolloToggles() {
        StringUtils.logW("[FLP] --> apollo : flpsdk_upload_bluetooth_location_4_statistics - "
                + uploadBtLocStats);
        StringUtils.logW("[FLP] --> apollo : flpsdk_use_bluetooth_absolute_loc - "
                + useBtAbsoluteLoc);
        StringUtils.logW("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_in_tunnel - "
                + useLocInTunnel);
        StringUtils.logW("[FLP] --> apollo : locsdk_start_bluetooth_transfer" +
                "#flp_use_loc_exiting_tunnel - "
                + useLocExitingTunnel);
        StringUtils.logW("[FLP] --> apollo : flpsdk_use_bt_loc_relative_time#time_ms - "
                + btRelativeTimeMs);
        StringUtils.logW("[FLP] --> apollo : flpsdk_update_tunnel#enable - "
                + tunnelEstimateEnabled);
        StringUtils.logW("[FLP] --> apollo :flp_sdk_gps_out_tunnel - "
                + gpsOutTunnelEnabled);
    }

    /**
     * Reads the experiment toggle only on the first call in the process and logs the group; the
     * result does not change eskfEnabled or any other state.
     */
    private void requestEskfExperiment() {
        if (eskfExperimentPending) {
            eskfExperimentPending = false;
            IToggle toggle = Apollo.getToggle("map_loc_duid_locsdk_use_eskf_experiment");
            if (toggle.allow()) {
                StringUtils.logW("requestOnceEskfExperiment => group:" + toggle.getExperiment().getParam("group", 0));
            } else {
                StringUtils.logW("requestOnceEskfExperiment is not allow");
                return;
            }
        }
    }

    /**
     * Null fixes are dropped before posting; the memory collector is fed the fix time after
     * processing, on the internal thread.
     */
    @Override
    public void updateGpsLocation(final Location loc) {
        if (loc == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    processGpsLocation(loc);
                    MemoryCollectOmegaUtils.onGpsTimestamp(loc.getTime());
                }
            });
        }
    }

    /**
     * Runs on the internal thread. It first lets FilterGpsInUsingBtLocEstimator veto the fix using
     * recent fused history, then stamps satellite count, signal level and HDOP into the extras and
     * hands the fix to dispatchLocation.
     */
    private void processGpsLocation(Location gpsLoc) {
        Location location = gpsLoc;
        if (nmeaInfoManager != null) {
            nmeaInfoManager.setLocation(location);
        }
        if (!eskfEnabled) {
            FilterGpsInUsingBtLocEstimator filterGpsInUsingBtLocEstimator =
                    FilterGpsInUsingBtLocEstimator.getInstance();
            // A missing nmeaInfoManager is passed as HDOP -1.0; a fix that passes resets the
            // estimator so its state starts fresh for the next decision.
            if (filterGpsInUsingBtLocEstimator.shouldFilter(flpHistory, lastFlpLocation,
                    location, nmeaInfoManager == null ? -1.0 : nmeaInfoManager.getHdop())) {
                return;
            } else {
                filterGpsInUsingBtLocEstimator.reset();
            }
        }

        // Any GPS fix that gets this far re-enables Bluetooth positions after handleBtLocation
        // disabled them on a tunnel exit.
        if (!btLocEnabled) {
            btLocEnabled = true;
        }
        //modify extras 添加卫星数、信号强度和hdop
        if (location.getExtras() == null) {
            location.setExtras(new Bundle());
        }
        Bundle extras = location.getExtras();
        // GnssStatus data is used from Android N, GpsStatus data before it; both wrappers are fed
        // by the status callbacks below.
        int satelliteNum = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? gnssStatusWrapper.getFixSatelliteNum()
                : gpsStatusWrapper.getFixSatelliteNum();
        float snr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? gnssStatusWrapper.getSignalLevel()
                : gpsStatusWrapper.getSignalLevel();
        float hdop = nmeaInfoManager.getHdop();
        // The three keys are replaced with current values so downstream readers, such as the
        // satellite filter's log, see this fix's status.
        if (extras.containsKey("didi_fix_satellite_num")) {
            extras.remove("didi_fix_satellite_num");
        }
        if (extras.containsKey("didi_signal_level")) {
            extras.remove("didi_signal_level");
        }
        if (extras.containsKey("didi_nmea_gga_hdop")) {
            extras.remove("didi_nmea_gga_hdop");
        }
        extras.putInt("didi_fix_satellite_num", satelliteNum);
        extras.putFloat("didi_signal_level", snr);
        extras.putFloat("didi_nmea_gga_hdop", hdop);
        dispatchLocation(location);
    }


    /**
     * 输出gps点
     *
     * @param gpsLoc
     */
    private void dispatchLocation(Location gpsLoc) {
        // Core per-fix path. Before start, fixes go straight to the listener; when running, fixes
        // may be rejected by jump, tunnel and link filters, then re-arm the lost and timeout
        // timers, feed ESKF or VDR and JniUtils, and finally emit a fused location.
        if (gpsLoc == null) {
            return;
        }
        // A fix that is not trusted per LocUtils.isTrustedSource cancels Bluetooth output and also
        // blocks handleBtLocation from outputting until btOutputRunnable fires again.
        boolean trustedSource = LocUtils.isTrustedSource(gpsLoc);
        if (!trustedSource) {
            this.useBtLocation = false;
            this.btOutputActive = false;
        }
        // Untrusted fixes always pass through unfused; trusted ones only if useBtAbsoluteLoc is
        // set. The listener check is done here, so the error event below covers only the
        // running-without-listener case and stop/start windows.
        if (!mIsRunning && locationListener != null) {
            // 未启动时直接输出原始位置
            if (!trustedSource) {
                locationListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(gpsLoc));
            } else if (useBtAbsoluteLoc) {
                locationListener.onLocationChanged(FLPLocation.transBTGPS2FLP(gpsLoc));
            }
            return;
        }
        // Reached when not running with no listener, or running with no listener; the event
        // records which of the two held.
        if (!mIsRunning || locationListener == null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("running", String.valueOf(mIsRunning));
            map.put("loc_null", String.valueOf(gpsLoc == null));
            map.put("listener", String.valueOf(locationListener == null));
            OmegaSDK.trackEvent("flp_update_gps_error", map);
            return;
        }

        // The three filters only run off the ESKF path; a rejected fix does not re-arm the
        // lost-GPS timer, so a run of rejected fixes ends in gpsLostRunnable firing.
        if (!eskfEnabled && isJumpGps(gpsLoc)) {
            return;
        }
        if (!eskfEnabled && filterGpsInTunnel(gpsLoc)) {
            return;
        }

        if (!eskfEnabled && isFilteredByTunnelLink(gpsLoc)) {
            return;
        }

        //gps丢失回调
        if (handler != null) {
            // Remove-then-post keeps a single pending instance, so the timer always measures from
            // the latest accepted fix.
            handler.removeCallbacks(gpsLostRunnable);
            handler.postDelayed(gpsLostRunnable, GPS_LOST_DELAY_MS);
        }
        //蓝牙位置不走这个逻辑
        if (!eskfEnabled) {
            // Only untrusted fixes delay the Bluetooth switch; Bluetooth fixes dispatched here
            // must not postpone their own takeover.
            if (handler != null && !trustedSource) {
                handler.removeCallbacks(btOutputRunnable);
                handler.postDelayed(btOutputRunnable, BT_OUTPUT_DELAY_MS);
            }
        }

        if (eskfEnabled && eskfManager != null) {
            eskfManager.pushLocation(gpsLoc);
        }
        // The VDR manager gets every accepted fix on both paths; only off the ESKF path is its
        // position pushed into JniUtils.
        vdrManager.onLocationChanged(gpsLoc);
        if (!eskfEnabled) {
            // Stored even when null, so BadGPSFusion and outputFusedLocation see no VDR position
            // rather than a stale one.
            DidiVDRLocation vdrLocation = vdrManager.getVdrLocation();//用于融合的vdr位置
            //output VDR location to jni
            if (vdrLocation != null) {
                try {
                    JniUtils.updateVDRLocation(vdrLocation);
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }
            lastVdrLocation = vdrLocation;
        } else {
            // On the ESKF path with no live ESKF location, the raw fix is emitted directly;
            // toInternalLocation returns null for repeats or if the previous fix is too old, and
            // outputFusedLocation ignores null.
            if (ApolloProxy.isUseGnssOnLostEskf() && lastEskfLocation == null) {
                final InternalLocation loc = toInternalLocation(gpsLoc);
                outputFusedLocation(loc);
            }
        }

        // The fix goes to JniUtils after the VDR position, so the engine has the latest VDR state
        // when the fix is applied.
        if (!eskfEnabled) {
            updateGpsToJni(gpsLoc);
        }
        // Stored after the direct emission above, so toInternalLocation checks the age of the
        // previous fix's arrival, not this one.
        if (eskfEnabled) {
            this.lastGpsLocation = gpsLoc;
            this.lastGpsTime = System.currentTimeMillis();
        }
        //start nlp
        nlpManager.setLastLocation(gpsLoc);
        // Any accepted fix postpones the NLP timeout by a fresh 8000 ms.
        if (handler != null) {
            handler.removeCallbacks(fusionTimeoutRunnable);
            handler.postDelayed(fusionTimeoutRunnable, FUSION_TIMEOUT_MS);
        }
        // Restarts NLP after fusionTimeoutRunnable stopped it, as long as NLP params were
        // configured.
        if (nlpAutoStart && !nlpManager.isRunning()) {
            nlpManager.start();
            StringUtils.logV("[FLP] --> get GPS and start NL " + gpsLoc.getTime() + " , "
                    + gpsLoc.getLongitude() + " , " + gpsLoc.getLatitude());
        }

        if (!eskfEnabled) {
            // BadGPSFusion sees the fix before the fused result is read, and the engine's fused
            // location is emitted once per accepted fix.
            BadGPSFusion.getInstance().updateGps(gpsLoc, lastVdrLocation, System.currentTimeMillis());
            try {
                final InternalLocation loc = JniUtils.getFuseLocation();
                outputFusedLocation(loc);
            } catch (Throwable e) {
                StringUtils.logW("[FLP] --> JniUtils.getFuseLocation:" + e.getMessage());
                LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
            }
        }
    }

    /**
     * Rejects a fix shortly after leaving a tunnel if it lies behind the matched link. It needs
     * map-match info, a recent 2-to-0 tunnel exit and a remaining countdown; outside those
     * conditions fixes pass.
     */
    private boolean isFilteredByTunnelLink(Location gpsLoc) {
        if (mmLinkInfo == null) {
            return false;
        }
        // With link info present, a null fix counts as filtered.
        if (gpsLoc == null) {
            return true;
        }
        // The countdown only moves while out of the tunnel, once per fix; after 5000 ms since the
        // exit it is forced to 0, ending the filter.
        if (this.tunnelFlag == 0 && gpsOutTunnelEnabled) {
            if (tunnelFilterCountdown > 0) {
                tunnelFilterCountdown--;
            }
            if (SystemClock.elapsedRealtime() - tunnelEnterTime >= 5000) {
                tunnelFilterCountdown = 0;
            }

            // A planned link id of 0 or less means no usable link, so no check is made.
            if (mmLinkInfo.mPlanLinkID > 0 && tunnelFilterCountdown > 0
                    && tunnelEnterTime > 0
                    && SystemClock.elapsedRealtime() - tunnelEnterTime < 5000) {
                // The link projection point is converted with CoordinateUtils before the bearing
                // to the fix is computed, so both ends of the bearing use the same coordinates as
                // the fix.
                double[] linkStartLngLat = CoordinateUtils.convertCoordinate(mmLinkInfo.mPlanProjLon,
                        mmLinkInfo.mPLanProjLat);
                double linkDir = CoordinateUtils.calculateBearing(linkStartLngLat[0], linkStartLngLat[1],
                        gpsLoc.getLongitude(), gpsLoc.getLatitude());
                double anglediff = CoordinateUtils.angleDiff(linkDir, mmLinkInfo.mPlanDirection);
                StringUtils.logW("[FLP] --> filterGpsOutInTunnel:" + anglediff
                        + "," + mmLinkInfo.mPlanProjLon + "," + mmLinkInfo.mPLanProjLat
                        + "," + gpsLoc.getLongitude() + "," + gpsLoc.getLatitude());
                // Example: planned direction 10 degrees, bearing from projection to fix 200
                // degrees, difference 170, so the fix is behind the projection and dropped; a 40
                // degree difference keeps it.
                return anglediff >= 90.0;
            }
        }
        return false;
    }

    /**
     * A null fix counts as a jump; the JniUtils check is given the fix time in elapsed
     * nanoseconds.
     */
    private boolean isJumpGps(Location gpsLoc) {
        if (gpsLoc == null) {
            return true;
        }
        try {
            return JniUtils.isJump4Gps(gpsLoc, getElapsedNanos(gpsLoc));
        } catch (Throwable e) {
            // A native failure lets the fix through rather than dropping it.
            StringUtils.logW("[FLP] --> JniUtils.isJump4Gps:" + e.getMessage());
            return false;
        }
    }

    /**
     * From API 17 the fix's own elapsed-realtime nanos are used. Before that, trusted fixes use
     * their Bluetooth elapsed-realtime extra and others the current time, in ms times 1,000,000,
     * for example 5000 ms becomes 5,000,000,000 ns.
     */
    private long getElapsedNanos(Location gpsLoc) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? gpsLoc.getElapsedRealtimeNanos()
                : (LocUtils.isTrustedSource(gpsLoc)
                ? gpsLoc.getExtras().getLong("didi_bt_loc_elapsed_realtime")
                : SystemClock.elapsedRealtime()
        ) * 1000000;
    }

    /**
     * A failing native call is treated as not being in a continuous tunnel.
     */
    private boolean inContinuousTunnel() {
        boolean inContinuousTunnel = false;
        try {
            inContinuousTunnel = JniUtils.inContinuousTunnel();
        } catch (Throwable e) {
        }
        return inContinuousTunnel;
    }

    /**
     * 隧道gps点过滤
     *
     * @param location
     * @return true: 不输出gps
     */
    private boolean filterGpsInTunnel(Location location) {
        // Applies only when tunnelFlag is 2. A fix the engine reports outside the tunnel passes;
        // otherwise, outside a continuous tunnel, a distant inaccurate fix is dropped, and a fix
        // within 200 m of the tunnel also goes through the satellite filter.
        if (tunnelFlag == 2) {
            if (nmeaInfoManager != null) {
                NmeaInfoManager.NmeaMessage nmeaMessage = nmeaInfoManager.getLatestMessage();
                if (nmeaMessage != null) {
                    StringUtils.logV(nmeaMessage.toString());
                }
            }
            // Default result if the native call throws: distance -1 and not out of tunnel, which
            // passes both distance tests below.
            Pos2TunnelDistResult result = new Pos2TunnelDistResult(-1, false);
            try {
                result = JniUtils.mapPos2TunnelDist(location);
            } catch (Throwable e) {
                StringUtils.logV("exception when compute dist:\n" + Log.getStackTraceString(e));
                e.printStackTrace();
            }
            //不应该发生
            if (result == null) {
                return false;
            }

            if (result.isOutTunnel()) {
                return false;
            }

            // The params are read as: [0] enables the check, [1] accuracy limit, [2] distance
            // limit. For example with [2]=100 and [1]=30, a fix 150 m away with accuracy 40 is
            // tracked and dropped, while accuracy 20 is tracked but kept.
            if (!inContinuousTunnel()) {
                long[] long_mm_dist = ApolloProxy.getLongMmDistParams();
                if (!filterParamsLogged) {
                    StringUtils.logW("FLP:v2 filter gps params:"
                            + long_mm_dist[0] + "," + long_mm_dist[1] + "," + long_mm_dist[2]);
                    filterParamsLogged = true;
                }
                // Every fix over the distance limit is tracked, whether or not it is then dropped
                // for accuracy.
                if (long_mm_dist[0] == 1 && (result.getDist() > long_mm_dist[2])) {
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("acc", location.getAccuracy());
                    paramsMap.put("lon", location.getLongitude());
                    paramsMap.put("lat", location.getLatitude());
                    paramsMap.put("dist", result.getDist());
                    paramsMap.put("out_tunnel", result.isOutTunnel() ? 1 : 0);
                    Omega.trackEvent("long_mm_dist_gps_in_tunnel", paramsMap);
                    if (location.getAccuracy() > long_mm_dist[1]) {
                        StringUtils.logV(String.format("filter gps:%.6f,%.6f,%.6f,%.6f",
                                location.getLongitude(), location.getLatitude(), location.getAccuracy(),
                                result.getDist()));
                        return true;
                    }
                }
            }
            // Only untrusted fixes between 0 and 200 m reach the satellite filter; a -1 distance
            // from a failed call skips it.
            if (result.getDist() < 200 && result.getDist() >= 0 && !LocUtils.isTrustedSource(location)) {
                return filterGpsBySatellites(location, inContinuousTunnel());
            }
        }
        return false;
    }

    /**
     * 在隧道中或者整体根据卫星数过滤gps点
     *
     * @param location
     * @param isInContinuousTunnel 是否在连续隧道
     * @return true ： 过滤；false：不过滤
     */
    private boolean filterGpsBySatellites(Location location, boolean isInContinuousTunnel) {
        // Decides from the latest satellite status, not the fix itself. Params: [3] is the minimum
        // satellite count in a continuous tunnel (0 disables), [0] enables the normal branch, [1]
        // its minimum count and [2] its minimum average signal level.
        if (location == null) {
            return false;
        }

        long[] filterNoSatelliteInTunnelParams = ApolloProxy.getFilterNoSatelliteParams();
        if (!satelliteParamsLogged) {
            StringUtils.logW("[FLP] --> filter no satellites params:" + filterNoSatelliteInTunnelParams[0]
                    + "," + filterNoSatelliteInTunnelParams[1] + "," + filterNoSatelliteInTunnelParams[2] + "," + filterNoSatelliteInTunnelParams[3]);
            satelliteParamsLogged = true;
        }

        int satelliteNum = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? gnssStatusWrapper.getFixSatelliteNum()
                : gpsStatusWrapper.getFixSatelliteNum();
        float fixSignalLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? gnssStatusWrapper.getFixSignalLevel()
                : gpsStatusWrapper.getFixSignalLevel();
        // Both values invalid means no status has been seen, so nothing is filtered.
        if (satelliteNum == -1 && fixSignalLevel < 0) {
            // 卫星数和信号强度均无效时不过滤
            return false;
        }
        try {
            // In either branch a status wrapper that reports not valid drops the fix before the
            // count is checked.
            if (isInContinuousTunnel) {
                if (filterNoSatelliteInTunnelParams[3] == 0) {
                    return false;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!gnssStatusWrapper.valid()) {
                        StringUtils.logW("[FLP] --> GnssStatus has not been callback " +
                                "for a long time in continuous tunnel" + location.getTime());
                        return true;
                    }
                } else {
                    if (!gpsStatusWrapper.valid()) {
                        StringUtils.logW("[FLP] --> GpsStatus has not been callback " +
                                "for a long time in continuous tunnel" + location.getTime());
                        return true;
                    }
                }
                // Example with [3]=4: a fix with 3 satellites in use is dropped, 4 passes.
                if (satelliteNum < filterNoSatelliteInTunnelParams[3]) {
                    StringUtils.logW("[FLP] --> filter no satellites gps use satellite num in continuous tunnel,"
                            + Long.toString(location.getTime()) + ","
                            + Double.toString(location.getLongitude()) + ","
                            + Double.toString(location.getLatitude()) + ","
                            + Integer.toString(location.getExtras().getInt("didi_fix_satellite_num")));
                    return true;
                }
            } else {
                if (filterNoSatelliteInTunnelParams[0] == 0) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!gnssStatusWrapper.valid()) {
                        StringUtils.logW("[FLP] --> GnssStatus has not been callback for a long time" + location.getTime());
                        return true;
                    }
                } else {
                    if (!gpsStatusWrapper.valid()) {
                        StringUtils.logW("[FLP] --> GpsStatus has not been callback for a long time" + location.getTime());
                        return true;
                    }
                }
                // The satellite count from the status wrapper decides; the extras value appears
                // only in the log line.
                if (satelliteNum < filterNoSatelliteInTunnelParams[1]) {
                    StringUtils.logW("[FLP] --> filter no satellites gps use satellite num,"
                            + Long.toString(location.getTime()) + ","
                            + Double.toString(location.getLongitude()) + ","
                            + Double.toString(location.getLatitude()) + ","
                            + Integer.toString(location.getExtras().getInt("didi_fix_satellite_num")));
                    return true;
                }
                // Average signal per used satellite, for example level 120 with 6 satellites gives
                // 20; with [2]=25 the fix is dropped.
                if (satelliteNum > 0 && fixSignalLevel >= 0) {
                    float avgSnr = fixSignalLevel / satelliteNum;
                    if (avgSnr < filterNoSatelliteInTunnelParams[2]) {
                        StringUtils.logW("[FLP] --> filter no satellites gps use snr avg,"
                                + Long.toString(location.getTime()) + ","
                                + Double.toString(location.getLongitude()) + ","
                                + Double.toString(location.getLatitude()) + ","
                                + avgSnr);
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            StringUtils.logW("[FLP] --> filterTunnelGpsWithoutSatellites:" + e.getMessage());
        }
        return false;
    }

    //GNSSLocation转化为InternalLocation
    private InternalLocation toInternalLocation(Location gnssLocation) {
        // Turns a raw GPS fix into output while ESKF is lost. It returns null when the time is not
        // positive, when the previous GPS arrival is at least 1700 ms old or -1, or when this fix
        // was already converted.
        if (gnssLocation == null) {
            return null;
        }

        // On the first fix after start lastGpsTime is -1, so the window test fails and nothing is
        // emitted until the second fix.
        if (gnssLocation.getTime() <= 0
                || System.currentTimeMillis() - this.lastGpsTime >= this.gnssValidWindowMs) {
            return null;
        }
        if (gnssLocation.getTime() == this.lastTransGnssTime) {
            return null;
        }
        this.lastTransGnssTime = gnssLocation.getTime();
        StringUtils.logW("[FLP] --> lost eskf transGnssLocation2InternalLocation:"
                + gnssLocation.getTime() + "," + gnssLocation.getLongitude() + ","
                + gnssLocation.getLatitude());
        float bearing = gnssLocation.getBearing();
        float bearingAcc = -1.0F;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            bearingAcc = gnssLocation.getBearingAccuracyDegrees();
        }
        // Bearing change since the previous converted fix, wrapped into -180..180; -1 if there is
        // no previous bearing. Example: 10 after 350 gives -340, plus 360 is 20.
        float bearingDiff = -1.0F;

        if (this.lastBearing >= 0) {
            bearingDiff = bearing - this.lastBearing;
            if (bearingDiff < -180) {
                bearingDiff += 360;
            } else if (bearingDiff > 180) {
                bearingDiff -= 360;
            }
        }
        this.lastBearing = bearing;
        long timestamp = gnssLocation.getTime();
        double lng = gnssLocation.getLongitude(), lat = gnssLocation.getLatitude();
        double alt = gnssLocation.getAltitude();
        float speed = gnssLocation.getSpeed();
        float gpsBearing = gnssLocation.getBearing();
        float accuracy = gnssLocation.getAccuracy();
        // The GNSS block (timestamp to accuracy) is filled from the same fix, and the elapsed time
        // is taken now, not from the fix.
        InternalLocation som3InternalLocation = new InternalLocation
                (gnssLocation.getLongitude(),
                        gnssLocation.getLatitude(),
                        gnssLocation.getAltitude(),
                        gnssLocation.getTime(),
                        SystemClock.elapsedRealtime(),
                        gnssLocation.getAccuracy(),
                        gnssLocation.getBearing(),
                        gnssLocation.getSpeed(),
                        1,
                        1,
                        bearing,
                        bearingAcc,
                        -1,
                        bearingDiff,
                        -1,
                        1,
                        -1,
                        -1.0F,
                        -1.0F,
                        361.0F,
                        1,
                        1,
                        0,
                        timestamp,
                        lng,
                        lat,
                        alt,
                        speed,
                        gpsBearing,
                        accuracy,
                        -1);
        return som3InternalLocation;
    }

    /**
     * Feeds a quality score from GPSQualityEstimator into JniUtils, only off the ESKF path.
     */
    @Deprecated
    private void updateQualityFromLocation(InternalLocation internalLocation) {
        if (!eskfEnabled) {
            int quality = GPSQualityEstimator.getInstance().estimateQuality(internalLocation);
            try {
                JniUtils.updateQuality(internalLocation.getTimestamp(), quality);
            } catch (Throwable e) {
                StringUtils.logW("[FLP] --> JniUtils.updateQuality:" + e.getMessage());
            }
        }
    }

    /**
     * Used by gpsLostRunnable while GPS is missing: pushes the current VDR position into JniUtils
     * and emits whatever fused location the engine returns; on the ESKF path it does nothing.
     */
    private void fuseWithVdr() {
        if (!eskfEnabled) {
            DidiVDRLocation vdrLocation = vdrManager.getVdrLocation();//用于融合的vdr位置
            //output VDR location to jni
            if (vdrLocation != null) {
                try {
                    JniUtils.updateVDRLocation(vdrLocation);
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }
            // Overwrites lastVdrLocation, even with null, so outputFusedLocation attaches the
            // position used in this fusion.
            this.lastVdrLocation = vdrLocation;

            try {
                final InternalLocation loc = JniUtils.getFuseLocation();
                outputFusedLocation(loc);
            } catch (Throwable e) {
                StringUtils.logW("[FLP] --> JniUtils.getFuseLocation:" + e.getMessage());
                LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
            }
        }
    }

    /**
     * Only posts stopInternal, so work already queued on the internal thread runs before the stop.
     */
    @Override
    public void stop() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopInternal();
                }
            });

        }
    }

    @Override
    public void setBamaiLogInterface(IBamaiLogInterface bamaiLogInterface) {
        // Stored in a static on StringUtils, so it affects logging for every instance; startFlp
        // also passes it to the VDR manager.
        StringUtils.bamaiLogInterface = bamaiLogInterface;
    }

    @Override
    public void setMMInfo(final VDRLinkInfo linkInfo) {
        // Ignored on the ESKF path; otherwise applied on the internal thread in order with GPS
        // fixes.
        if (!eskfEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyMMInfo(linkInfo);
                }
            });
        }
    }

    private void applyMMInfo(final VDRLinkInfo linkInfo) {
        // While running, the link is sent to GnssAssistManager and JniUtils, and the engine's
        // tunnel distances are written back into linkInfo before the VDR manager sees it.
        if (mIsRunning) {
            GnssAssistManager.getInstance().updateMM(linkInfo);
            try {
                JniUtils.updateMM(linkInfo);
                TunnelInfo tunnelInfo = JniUtils.getTunnelInfo();
                linkInfo.mTunnelDistance = tunnelInfo.getCurrentTunnelDistance();
                linkInfo.mTraveledTunnelDistance = tunnelInfo.getCurrentTraveledTunnelDistance();
            } catch (Throwable e) {
                StringUtils.logW("[FLP] --> JniUtils.updateMM:" + e.getMessage());
            }

        }

        // The same linkInfo object, now carrying the tunnel distances, goes to the VDR manager.
        if (mIsRunning && this.vdrManager != null) {
            this.vdrManager.setMMInfo(linkInfo);
        }

        if (tunnelFlag == 1
                || tunnelFlag == 2) {
            StringUtils.logV("[FLP] --> set MM info " + mIsRunning
                    + " , " + linkInfo.mPlanLinkID);
        }
        // The match is sent to BTLocTransferManager as type 2 together with the time of the last
        // fused output, only when one exists.
        if (mIsRunning && lastFlpLocation != null) {
            HashMap<String, String> feed = new HashMap<>();
            feed.put("timestamp_loc", String.valueOf(lastFlpLocation.getTimestamp()));
            feed.put("linkId", String.valueOf(linkInfo.mPlanLinkID));
            feed.put("projLng", String.valueOf(linkInfo.mPlanProjLon));
            feed.put("projLat", String.valueOf(linkInfo.mPLanProjLat));
            BTLocTransferManager.getInstance().updateData(2, feed);
        }
        // Stored even when not running, so isFilteredByTunnelLink can use it once fixes flow.
        this.mmLinkInfo = linkInfo;
    }

    @Override
    public void setNLPModel(final FLPNlpManager.INLPModel model) {
        NLPManager.getInstance().setNlpModel(model);
    }

    /**
     * Common exit for all output. It attaches a recent Bluetooth position and the current ESKF or
     * VDR position, converts to FLPLocation, fills in missing elapsed time and line direction,
     * notifies the listener and VDR manager, and records history.
     */
    private void outputFusedLocation(final InternalLocation loc) {
        // Non-positive latitude or longitude, for example an empty 0,0 result, is never emitted.
        if (loc == null || loc.getLatitude() <= 0 || loc.getLongitude() <= 0) {
            return;
        }
        Location btLocation = null;
        Location lastBtLoc;
        // Attached only for statistics and only if the newest Bluetooth position is at most 20000
        // ms old, measured in elapsed milliseconds from getElapsedNanos.
        if (uploadBtLocStats && btLocations.size() > 0) {
            lastBtLoc = btLocations.get(btLocations.size() - 1);
            long gpsTime = getElapsedNanos(lastBtLoc) / 1000000;
            if (SystemClock.elapsedRealtime() - gpsTime <= 20000) {
                btLocation = lastBtLoc;
            }
        }
        // On the ESKF path this is null while ESKF is lost, so GPS-only output carries no VDR
        // position.
        DidiVDRLocation didiVdrLocation = eskfEnabled ? lastEskfLocation : lastVdrLocation;
        FLPLocation flpLocation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flpLocation = FLPLocation.transInternalLocation2FLP(loc, slopeStatus, tunnelFlag,
                    btLocation, nmeaInfoManager.getHdop(), didiVdrLocation, gnssStatusWrapper.getFixSatelliteNum());
        } else {
            flpLocation = FLPLocation.transInternalLocation2FLP(loc, slopeStatus, tunnelFlag,
                    btLocation, nmeaInfoManager.getHdop(), didiVdrLocation, gpsStatusWrapper.getFixSatelliteNum());
        }

        // The conversion runs before this check, so a missing listener still costs a conversion
        // but emits nothing and leaves history and lastFlpLocation unchanged.
        if (locationListener == null) {
            return;
        }
        if (flpLocation == null
                || flpLocation.getLatitude() <= 0
                || flpLocation.getLongitude() <= 0) {
            return;
        }
        // A converted location without elapsed time is stamped now, so computeLineDirection and
        // later age checks have a value.
        if (flpLocation.getElapsedRealtime() <= 0) {
            flpLocation.setElapsedRealtime(SystemClock.elapsedRealtime());
        }
        // Needs the previous output, so the first location after start has no line direction.
        if (lastFlpLocation != null) {
            computeLineDirection(lastFlpLocation, flpLocation);
        }
        locationListener.onLocationChanged(flpLocation);
        if (vdrManager != null) {
            vdrManager.updateFlpPosition(flpLocation);
        }
        // Removing before adding caps the list at 11: at 11 entries one is removed and the new one
        // brings it back to 11.
        if (flpHistory != null && flpHistory.size() > 10) {
            flpHistory.remove(0);
        }
        flpHistory.add(flpLocation);
        lastFlpLocation = flpLocation;
    }

    /**
     * Sets the bearing from the previous output to the new one only if they are at most 3000 ms
     * apart and both use coordinate type 1; otherwise the new location keeps its default
     * direction.
     */
    private void computeLineDirection(FLPLocation lastFlpLocation, FLPLocation newFlpLocation) {
        if (newFlpLocation.getElapsedRealtime() - lastFlpLocation.getElapsedRealtime()
                > 3000L) {
            return;
        }
        double lng = lastFlpLocation.getLongitude(), lat = lastFlpLocation.getLatitude();
        int coordinateType = lastFlpLocation.getCoordinateType();
        if (coordinateType != 1) {
            return;
        }
        double lng2 = newFlpLocation.getLongitude(), lat2 = newFlpLocation.getLatitude();
        int coordinateType2 = newFlpLocation.getCoordinateType();
        if (coordinateType2 != 1) {
            return;
        }
        double lineDir = CoordinateUtils.calculateBearing(lng, lat, lng2, lat2);
        newFlpLocation.setLineDirection(lineDir);
    }

    /**
     * Passes a network position to GPSQualityEstimator, BadGPSFusion and JniUtils, and only while
     * running; native failures are logged.
     */
    @Deprecated
    private void updateNetLocation(NetLocation netLoc) {
        if (!mIsRunning) {
            return;
        }

        GPSQualityEstimator.getInstance().updateNetLocation(netLoc);
        BadGPSFusion.getInstance().updateNetLocation(netLoc);
        try {
            JniUtils.updateNetLocation(netLoc);
        } catch (Throwable e) {
            StringUtils.logW("[FLP] --> JniUtils.updateNetLocation:" + e.getMessage());
        }
    }

    @Override
    public void setLocationListener(FLPLocationListener locListener) {
        this.locationListener = locListener;
    }

    @Override
    public void updateBtLocation(final Location btLocation) {
        // Bluetooth positions are ignored on the ESKF path.
        if (eskfEnabled || handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleBtLocation(btLocation);
            }
        });

    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Status callbacks are posted so the wrappers are only touched on the internal thread, the
     * same thread that reads them for filtering and output.
     */
    @Override
    public void updateGpsStatus(final GpsStatus gpsStatus, final long timeStamp) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onGpsStatusInternal(gpsStatus, timeStamp);
                }
            });

        }
    }

    @Override
    public void updateNmea(final long timeStamp, final String nmeaStr) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onNmeaInternal(timeStamp, nmeaStr);
                }
            });

        }
    }

    @Override
    public void updateGnssStatus(final GnssStatus gnssStatus, final long eventTime) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onGnssStatusInternal(gnssStatus, eventTime);
                }
            });

        }
    }

    private void onGpsStatusInternal(GpsStatus gpsStatus, final long eventTime) {
        if (gpsStatus == null) {
            StringUtils.logW("gpsStatus is null:" + eventTime);
            return;
        }

        // GnssAssistManager gets every status, including repeats; the wrapper and VDR manager only
        // see a status with a new time.
        GnssAssistManager.getInstance().updateGpsStatus(gpsStatus, eventTime);
        if (gpsStatusWrapper.matchesTime(gpsStatus, eventTime)) {
            return;
        }
        gpsStatusWrapper.update(gpsStatus, eventTime);
        if (vdrManager != null && gpsStatus != null) {
            vdrManager.onGpsStatusChanged(gpsStatus);
        }
    }

    /**
     * Every NMEA sentence updates the HDOP source used by processGpsLocation and
     * outputFusedLocation, then goes to the VDR manager when one exists.
     */
    private void onNmeaInternal(long timestamp, String nmea) {
        nmeaInfoManager.onNmeaReceived(nmea, timestamp);
        if (vdrManager != null) {
            vdrManager.onNavEvent(timestamp, nmea);
        }

    }

    private void onGnssStatusInternal(GnssStatus gnssStatus, long eventTime) {
        if (gnssStatus == null) {
            return;
        }

        GnssAssistManager.getInstance().updateGnssStatus(gnssStatus, eventTime);
        // A status with the same event time as the stored one is not applied twice.
        if (gnssStatusWrapper.matchesTime(eventTime)) {
            return;
        }
        gnssStatusWrapper.update(gnssStatus, eventTime);
        if (vdrManager != null) {
            vdrManager.onGnssStatusChanged(gnssStatus);
        }
    }

    /**
     * Sends the fix with its elapsed nanos; a native failure is logged and tracked but the fix
     * still continues through dispatchLocation.
     */
    private void updateGpsToJni(Location location) {
        if (location == null) {
            return;
        }
        try {
            JniUtils.updateGps(location, getElapsedNanos(location));
        } catch (Throwable e) {
            StringUtils.logW("[FLP] --> JniUtils.updateGps:" + e.getMessage());
            LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
        }
    }

    /**
     * Tears down in a fixed order: ESKF reporting and listener first, then VDR, NLP and helpers,
     * then timers and fields, and the native engine last. mIsRunning is cleared at the end, so a
     * start posted meanwhile runs only after everything is reset.
     */
    private void stopInternal() {
        if (mIsRunning) {
            if (nmeaInfoManager != null) {
                nmeaInfoManager.clear();
            }
            // Error counts are reported before the ESKF listener is removed, while
            // lastEskfLocation still holds the time used as the next report base.
            if (eskfEnabled) {
                reportErrorCodesOnRemove();
                LocRecAlgoOmegaUtils.upload();
                LocRecAlgoOmegaUtils.reset();
                EskfManager.getInstance().removeLocationListener(dLocationListener);
                EskfManager.getInstance().stop();
            }
            vdrManager.stopVDR();
            nlpManager.stop();
            GnssAssistManager.getInstance().clear();
            vdrManager.stopSensorTrace();
            BadGPSFusion.getInstance().clearHistory();
            GPSQualityEstimator.getInstance().clear();
            // Bluetooth flags go back to their initial values so the next start does not inherit
            // Bluetooth output mode.
            useBtLocation = true;
            btOutputActive = false;
            btLocEnabled = true;
            flpHistory.clear();
            lastFlpLocation = null;
            lastVdrLocation = null;
            lastEskfLocation = null;
            // Drops every pending lost-GPS, lost-ESKF, Bluetooth and timeout runnable along with
            // other queued messages on this handler.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // The managers are nulled, so methods that check vdrManager, such as
            // onDriverStateChanged, become no-ops until the next start.
            vdrManager = null;
            eskfManager = null;
            nlpManager = null;
            if (!eskfEnabled) {
                try {
                    JniUtils.freeModel();
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> model free exception : " + e.toString());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.toString());
                }
            }
            // Tunnel, slope and exit-filter state are cleared so the next session starts outside a
            // tunnel.
            tunnelFlag = 0;
            slopeStatus = 0;
            tunnelEnterTime = 0L;
            tunnelFilterCountdown = 0;
            if (!eskfEnabled) {
                try {
                    JniUtils.stopFlp();
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> JniUtils.stopFlp:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }
            // Fresh wrappers discard old satellite status, so the satellite filter skips filtering
            // until new status arrives.
            gpsStatusWrapper = new GpsStatusWrapper();
            gnssStatusWrapper = new GnssStatusWrapper();
            mIsRunning = false;
            StringUtils.logW("[FLP] --> Stop status : run" + mIsRunning);
        }
    }

    /**
     * Returns the last match stored by applyMMInfo, whether or not the provider is running.
     */
    @Override
    public VDRLinkInfo getMMInfo() {
        return mmLinkInfo;
    }

    /**
     * Tunnel geometry goes to JniUtils on the internal thread, only off the ESKF path.
     */
    @Override
    public void setTunnelGeoPoints(final GeoPoint[] geoPoints) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!eskfEnabled) {
                        applyTunnelGeoPoints(geoPoints);
                    }
                }
            });
        }
    }

    private void applyTunnelGeoPoints(GeoPoint[] geoPoints) {
        try {
            JniUtils.setTunnelGeoPoints(geoPoints);
        } catch (Throwable e) {
            StringUtils.logW("[FLP] --> JniUtils.setTunnelGeoPoints:" + e.getMessage());
        }
    }

    /**
     * The event bus post happens at once on the caller thread, even on the ESKF path or with no
     * handler, while the stored flag changes later on the internal thread.
     */
    @Override
    public void setTunnelFlag(final int flag) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!eskfEnabled) {
                        applyTunnelFlag(flag);
                    }
                }
            });
        }
        EventBus.getDefault().post(new HawiisdkEventSetTunnelFlag(flag));
    }

    /**
     * Decides the tunnel flag actually stored. A 0 may become 2 if the engine estimates a tunnel,
     * and a 2 is held while in a continuous tunnel. A 2-to-0 change arms the exit filter, and the
     * result goes to VDR and JniUtils.
     */
    private void applyTunnelFlag(int flag) {
        int estimateType = 0;
        // estimateType 1 tells JniUtils the flag came from its own estimate rather than from the
        // caller.
        if (flag == 0 && tunnelEstimateEnabled) {
            try {
                if (JniUtils.inTunnelByFlpEstimate()) {
                    flag = 2;
                    estimateType = 1;
                    OmegaSDK.trackEvent("tech_locsdk_flp_update_tunnel_flag",
                            new HashMap<String, Object>());
                    StringUtils.logW("[FLP] --> estimate in tunnel , modify tunnel flag "
                            + " to " + flag);

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Example: stored 2, caller sends 0, engine reports a continuous tunnel, so 2 is kept and
        // no tunnel exit is recorded.
        if (tunnelFlag == 2 && inContinuousTunnel()) {
            if (flag != 2) {
                StringUtils.logW("[FLP] --> in continuous tunnel , modify tunnel flag: " + flag + " to 2");
            }
            flag = 2;//已标记过的连续隧道则保持连续隧道标记
        }
        // lastTunnelFlag is also read by handleBtLocation to spot a tunnel exit.
        this.lastTunnelFlag = this.tunnelFlag;
        this.tunnelFlag = flag;
        // Only a direct 2-to-0 change arms the filter; 1 to 0 does not.
        if (gpsOutTunnelEnabled && lastTunnelFlag == 2 &&
                tunnelFlag == 0) {
            tunnelEnterTime = SystemClock.elapsedRealtime();
            tunnelFilterCountdown = TUNNEL_FILTER_COUNT;
        }
        if (vdrManager != null) {
            vdrManager.setTunnelFlag(flag);
        }
        if (tunnelFlag == 1
                || tunnelFlag == 2) {
            StringUtils.logV("[FLP] --> set tunnel flag " + mIsRunning
                    + " , " + flag + " , " + tunnelFlag);
        }
        try {
            JniUtils.updateTunnelStatusAndSource(flag, estimateType);
        } catch (Throwable e) {
            StringUtils.logW("[FLP] --> JniUtils.updateTunnelStatus:" + e.getMessage());
        }

    }

    /**
     * As with the tunnel flag, the event bus post happens at once on the caller thread.
     */
    @Override
    public void setSlopeStatus(final int slopeStatus) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applySlopeStatus(slopeStatus);
                }
            });

        }

        EventBus.getDefault().post(new HawiisdkEventSetSlopeStatus(slopeStatus));
    }

    /**
     * Ignored unless running. When the elevated-road toggle is off, 0 is stored, so fused output
     * reports no slope while GnssAssistManager still gets the raw value.
     */
    private void applySlopeStatus(int slopeStatus) {
        if (!mIsRunning) {
            return;
        }

        GnssAssistManager.getInstance().updateShadeTime(slopeStatus);
        if (vdrManager != null) {
            if (ApolloProxy.getInstance().isElevatedRoadDetectionEnabled()) {
                StringUtils.logW("[FLP] --> apollo : vdrsdk_elevated_road_detaction - true");
                this.slopeStatus = slopeStatus;
                vdrManager.setSlopeStatus(slopeStatus);
            } else {
                this.slopeStatus = 0;
            }
        }
    }

    /**
     * Ignored on the ESKF path; otherwise forwarded to JniUtils on the internal thread, with
     * failures only printed.
     */
    @Override
    public void setVDRInertialConfig(final boolean enabled, final Map<String, String> config) {
        if (eskfEnabled || handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                applyInertialConfig(enabled, config);
            }
        });
    }

    private void applyInertialConfig(boolean enabled, Map<String, String> config) {
        try {
            JniUtils.setInertialConfig(enabled, config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null NLP param array turns on NLP auto-start and copies four values into Const; the
     * first is the post interval startFlp gives to NLPManager.
     */
    private void loadApolloGnssParams() {
        long[] params = ApolloProxy.getInstance().getNlpParams();
        if (params != null) {
            nlpAutoStart = true;
            Const.NLP_POST_INTERVAL = params[0];
            Const.NLP_PARAM_1 = params[1];
            Const.NLP_PARAM_2 = params[2];
            Const.NLP_PARAM_3 = params[3];
        } else {
            nlpAutoStart = false;
        }
    }

    /**
     * The VDR config key is looked up with the device id and the build fingerprint joined by a
     * space.
     */
    private void initVdrConfigKey() {
        deviceFingerprint = WsgSecInfo.deviceId(mContext) + " " + Build.FINGERPRINT;
        vdrConfigKey = ApolloProxy.getInstance().getVdrConfigKey(deviceFingerprint);
    }

    /**
     * Returns the files directory plus FLPSDK/ with a trailing separator, copying the
     * quality_models assets into it on each call; an empty string means no files directory.
     */
    private String getModelDir() {
        File dir = mContext.getFilesDir();
        if (dir != null) {
            String modelBaseDir = dir.getAbsolutePath() + File.separator;
            String modelDirName = "FLPSDK/";
            modelBaseDir += modelDirName;
            FileUtils.copyAssetsDir(mContext, "quality_models", modelBaseDir);
            return modelBaseDir;
        }
        return "";
    }

    /**
     * Sends the error-code counts at most once per 15 minutes (900000 ms) of ESKF timestamps.
     * After each attempt that finds the counters valid, the base time and counters reset, even if
     * tracking is off.
     */
    private void reportVdrErrorCodes(final DidiVDRLocation eskfLocation) {
        final long currentE = eskfLocation.ts;
        // Example: last report at ts 1,000,000 ms; a location at 1,900,000 ms triggers the next
        // report, one at 1,899,999 ms does not.
        if (currentE - VdrErrorCodeOmegaUtils.lastReportTime >= 15 * 60 * 1000) {
            if (VdrErrorCodeOmegaUtils.isValid()) {
                if (VDRApolloProxy.isErrorCodeOmegaEnabled()) {
                    HashMap<String, Object> params = new HashMap();
                    params.put("normal", VdrErrorCodeOmegaUtils.errorCodeCounts[0]);
                    params.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.errorCodeCounts[1]);
                    params.put("imu_not_fixed", VdrErrorCodeOmegaUtils.errorCodeCounts[2]);
                    params.put("filter_check_failed", VdrErrorCodeOmegaUtils.errorCodeCounts[3]);
                    params.put("device_model", WsgSecInfo.model());
                    params.put("order_id", mOrderId);
                    params.put("driver_state", driverState);
                    params.put("is_back_ground", WsgSecInfo.isBackground());
                    OmegaSDK.trackEvent("pub_eskf_error_code_bt", params);
                }
                VdrErrorCodeOmegaUtils.lastReportTime = currentE;
                VdrErrorCodeOmegaUtils.reset();
            } else {
                StringUtils.logW("vdrErrorCode omega is invalid:" + currentE);
            }
        }
    }

    /**
     * Sends the final counts before the ESKF listener is removed; the base time becomes the last
     * ESKF timestamp when one exists.
     */
    private void reportErrorCodesOnRemove() {
        if (VdrErrorCodeOmegaUtils.isValid()) {
            if (VDRApolloProxy.isErrorCodeOmegaEnabled()) {
                HashMap<String, Object> params = new HashMap();
                params.put("normal", VdrErrorCodeOmegaUtils.errorCodeCounts[0]);
                params.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.errorCodeCounts[1]);
                params.put("imu_not_fixed", VdrErrorCodeOmegaUtils.errorCodeCounts[2]);
                params.put("filter_check_failed", VdrErrorCodeOmegaUtils.errorCodeCounts[3]);
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", mOrderId);
                params.put("driver_state", driverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                OmegaSDK.trackEvent("pub_eskf_error_code_bt", params);
            }
            if (lastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastReportTime = lastEskfLocation.ts;
            } else {
                StringUtils.logW("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.reset();
        } else {
            StringUtils.logW("vdrErrorCode omega is invalid before remove mDLocationListener");
        }
    }

    /**
     * Same payload as the periodic report, sent once per ESKF outage by eskfLostRunnable, with the
     * counters reset afterward.
     */
    private void reportErrorCodesOnLost() {
        if (VdrErrorCodeOmegaUtils.isValid()) {
            if (VDRApolloProxy.isErrorCodeOmegaEnabled()) {
                HashMap<String, Object> params = new HashMap();
                params.put("normal", VdrErrorCodeOmegaUtils.errorCodeCounts[0]);
                params.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.errorCodeCounts[1]);
                params.put("imu_not_fixed", VdrErrorCodeOmegaUtils.errorCodeCounts[2]);
                params.put("filter_check_failed", VdrErrorCodeOmegaUtils.errorCodeCounts[3]);
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", mOrderId);
                params.put("driver_state", driverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                OmegaSDK.trackEvent("pub_eskf_error_code_bt", params);
            }
            if (lastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastReportTime = lastEskfLocation.ts;
            } else {
                StringUtils.logW("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.reset();
        } else {
            StringUtils.logW("vdrErrorCode omega is invalid just lost eskf");
        }
    }

    /**
     * Only on the ESKF path. The ids pass through the internal thread to the VDR handler, so they
     * stay in order with other work posted from the internal thread.
     */
    @Override
    public void updateRouteIds(final long[] routeIds, final long routeVersion) {
        if(!eskfEnabled||handler==null)return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Native failures are logged with stack traces and tracked under the ESKF thread
                // name.
                VDRThreadDispatcherKt.getVdrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            com.didi.flp.v3.jni.JniUtils.INSTANCE.updateRouteIds(routeIds, routeVersion);
                        } catch (Throwable e) {
                            StringUtils.logW("[FLP] --> updateRouteIds throwable:" + Log.getStackTraceString(e));
                            LocCrashMonitorOmegaUtils.trackCrash("eskf_work_thread", Log.getStackTraceString(e));
                        }
                    }
                });
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < routeIds.length; i++) {
                    sb.append(routeIds[i]);
                    if (i < routeIds.length - 1) {
                        sb.append(",");
                    }
                }
            }
        });
    }

    /**
     * Same two-hop posting as updateRouteIds; the native call gets the array and its length.
     */
    @Override
    public void updateRgBytes(final byte[] rgBytes) {
        if(!eskfEnabled||handler==null)return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                VDRThreadDispatcherKt.getVdrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            com.didi.flp.v3.jni.JniUtils.INSTANCE.updateRgBytes(rgBytes,rgBytes.length);
                        } catch (Throwable e) {
                            StringUtils.logW("[FLP] --> updateRgBytes throwable:" + Log.getStackTraceString(e));
                            LocCrashMonitorOmegaUtils.trackCrash("eskf_work_thread", Log.getStackTraceString(e));
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller thread and does nothing unless running with a VDR manager. The state and
     * order id are stored in the shared statics before being passed on.
     */
    @Override
    public void onDriverStateChanged(final int driverState, String uid, String orderId) {
        final VDRManager2 manager = vdrManager;
        if (!mIsRunning || manager == null) {
            return;
        }

        if (orderId == null) {
            orderId = "";
        }
        FusionLocationProvider.driverState = driverState;
        FusionLocationProvider.mOrderId = orderId;
        manager.setOrderId(driverState, orderId);

        // States 2, 3 and 4 send flag 1 with the order id to the native side; every other state
        // sends 0.
        if (driverState == 2
                || driverState == 3
                || driverState == 4) {
            postOrderId(1, orderId);
        } else {
            postOrderId(0, orderId);
        }

        StringUtils.logW("FLP::on Driver state changed: driverState="
                + driverState + " uid=" + uid + " orderId=" + orderId);
    }

    @Override
    public int getTunnelFlag() {
        return tunnelFlag;
    }

    /**
     * Posted straight to the VDR handler, without checking eskfEnabled or whether the provider is
     * running.
     */
    @Override
    public void setNaviStop(final int naviStop) {
        VDRThreadDispatcherKt.getVdrHandler().post(new Runnable() {
            @Override
            public void run() {
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setNaviStop(naviStop);
            }
        });
    }

    /**
     * Posts the order flag and id to the native side on the VDR handler, in call order.
     */
    private void postOrderId(final int driverState, final String orderId) {
        VDRThreadDispatcherKt.getVdrHandler().post(new Runnable() {
            @Override
            public void run() {
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setOrderId(driverState, orderId);
            }
        });
    }

    /**
     * Maps an ESKF location to InternalLocation. An invalid or ineffective position is replaced by
     * an empty DidiVDRLocation and source NONE; GNSS fields come from the last GPS fix only if it
     * arrived less than 1400 ms ago.
     */
    private InternalLocation transEskfToInternal(final DidiVDRLocation eskfLocation) {
        DidiVDRLocation loc = eskfLocation;
        DidiVDRLocation duVdrLocation = new DidiVDRLocation();
        boolean useDuPos = false;
        if (!loc.isPosValid() || !loc.isEffective()) {
            loc = duVdrLocation;
        } else {
            useDuPos = true;
        }

        // The source id is set only for a usable position; an eskfSrc outside 1 to 4 leaves it at
        // 0.
        int sourceId = POS_SOURCE_NONE;
        if(useDuPos){
            if(loc.eskfSrc == 1){
                sourceId = POS_SOURCE_DUGPS;
            }else if (loc.eskfSrc == 2){
                sourceId = POS_SOURCE_GNSS_OFFLINE;
            }else if (loc.eskfSrc == 3){
                sourceId = POS_SOURCE_GAODE;
            }else if (loc.eskfSrc == 4){
                sourceId = POS_SOURCE_TF;
            }
        }
        float bearing = -1.0F;
        float bearingAcc = -1.0F;
        int staticStatus = -1;
        float bearingDif = -1.0F;
        int recallStage = -1;
        int accSource = 0;
        int slopeStatus = -1;
        float slopeStatusAcc = -1.0F;
        float altitude = -1.0F;
        int posValidity = 0;
        // Heading, static, slope and altitude fields keep their -1 or 0 defaults unless the chosen
        // location is effective.
        if (loc.isEffective()) {
            bearing = loc.vdr_bearing;
            bearingAcc = loc.vdr_bearing_confidence;
            staticStatus = loc.staticStatus;
            bearingDif = loc.vdr_angle_diff;
            recallStage = loc.vdr_recall_state;
            accSource = loc.as[0];
            slopeStatus = loc.slopeStatus;
            slopeStatusAcc = loc.slopeStatusConfidence;
            altitude = loc.relativeAltitude;
            posValidity = loc.poss[0];
        }
        long gnssTimestamp = 0;
        double gnssLng = 0;
        double gnssLat = 0;
        double gnssAlt = 0;
        float gnssSpeed = 0f;
        float gnssBearing = 0f;
        float gnssAcc = 0f;
        // Example: a fix stored 1000 ms ago is copied in; at 1500 ms the GNSS fields stay 0.
        if (this.lastGpsLocation != null
                && this.lastGpsLocation.getTime() > 0
                && System.currentTimeMillis() - this.lastGpsTime < this.vdrValidWindowMs) {
            gnssTimestamp = this.lastGpsLocation.getTime();
            gnssLng = this.lastGpsLocation.getLongitude();
            gnssLat = this.lastGpsLocation.getLatitude();
            gnssAlt = this.lastGpsLocation.getAltitude();
            gnssSpeed = this.lastGpsLocation.getSpeed();
            gnssBearing = this.lastGpsLocation.getBearing();
            gnssAcc = this.lastGpsLocation.getAccuracy();
        }
        InternalLocation som3InternalLocation = new InternalLocation
                (loc.pos[0],
                        loc.pos[1],
                        loc.pos[2],
                        loc.ts,
                        loc.ts_elapsed_realtime,
                        loc.posa[0],
                        loc.vdr_bearing,
                        loc.s,
                        1,
                        sourceId,
                        bearing,
                        bearingAcc,
                        staticStatus,
                        bearingDif,
                        recallStage,
                        accSource,
                        slopeStatus,
                        slopeStatusAcc,
                        altitude,
                        361.0F,
                        1,
                        posValidity,
                        0,
                        gnssTimestamp,
                        gnssLng,
                        gnssLat,
                        gnssAlt,
                        gnssSpeed,
                        gnssBearing,
                        gnssAcc,
                        -1);
        return som3InternalLocation;
    }

    /**
     * Called from dLocationListener. The work runs on the internal thread: it re-arms the
     * lost-ESKF timer, emits the converted location, ends the outage state, counts the error code
     * and may send the periodic report.
     */
    public void onEskfLocation(final DidiVDRLocation eskfLocation) {
        if (!eskfEnabled || eskfLocation == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.removeCallbacks(eskfLostRunnable);
                    handler.postDelayed(eskfLostRunnable, ESKF_LOST_DELAY_MS);
                }
                // Resetting lastBearing means the next GPS fallback after an outage reports no
                // bearing change.
                lastBearing = -1.0F;
                lastEskfLocation = eskfLocation;
                try {
                    final InternalLocation loc = transEskfToInternal(eskfLocation);
                    outputFusedLocation(loc);
                } catch (Throwable e) {
                    StringUtils.logW("[FLP] --> transEskfLocation2InternalLocation:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }

                // A new ESKF location ends the outage, so the next loss is reported again.
                if (VdrErrorCodeOmegaUtils.justLostEskf) {
                    VdrErrorCodeOmegaUtils.justLostEskf = false;
                }

                // Codes 0 to 3 are counted for the periodic report; any other code is tracked at
                // once as invalid when error-code tracking is on.
                switch (eskfLocation.vdrErrorCode) {
                    case 0:
                        VdrErrorCodeOmegaUtils.errorCodeCounts[0]++;
                        break;
                    case 1:
                        VdrErrorCodeOmegaUtils.errorCodeCounts[1]++;
                        break;
                    case 2:
                        VdrErrorCodeOmegaUtils.errorCodeCounts[2]++;
                        break;
                    case 3:
                        VdrErrorCodeOmegaUtils.errorCodeCounts[3]++;
                        break;
                    default:
                        if (VDRApolloProxy.isErrorCodeOmegaEnabled()) {
                            StringUtils.logW("vdrErrorCode is invalid:" + eskfLocation.vdrErrorCode);
                            HashMap<String, Object> params = new HashMap();
                            params.put("vdr_error_code_invalid", eskfLocation.vdrErrorCode);
                            params.put("device_model", WsgSecInfo.model());
                            params.put("order_id", mOrderId);
                            params.put("driver_state", driverState);
                            params.put("is_back_ground", WsgSecInfo.isBackground());
                            OmegaSDK.trackEvent("pub_eskf_error_code_bt", params);
                        }
                        break;
                }

                reportVdrErrorCodes(eskfLocation);
                LocRecAlgoOmegaUtils.onLocation(eskfLocation);
            }
        });
    }

    /**
     * Gates each Bluetooth position by tunnel toggles, the exit flag and source. It then keeps the
     * last two and either emits a relative position, dispatches it as an absolute fix, or only
     * caches it.
     */
    private void handleBtLocation(Location btLocation) {
        if (tunnelFlag != 0 && !useLocInTunnel) {
            return;
        }
        // With exit use off, a Bluetooth position seen while the last flag change was 2 to 0
        // disables Bluetooth until a GPS fix re-enables it.
        if (!useLocExitingTunnel) {
            if (lastTunnelFlag == 2 &&
                    tunnelFlag == 0) {
                this.btLocEnabled = false;
                return;
            }
        }
        // The gps-source extra is set to 11 only after these checks pass.
        if (!btLocEnabled) {
            return;
        }
        Bundle extras = btLocation.getExtras();
        if (extras == null) {
            StringUtils.logV("[FLP] bt location extras is null");
            return;
        }
        //set gps source to  gps_source_bluetooth = 11
        extras.putInt("didi_gps_source", 11);
        //only handle gps_source_chelian_real(0), gps_source_chelian_fake(1).
        byte btLocSource = extras.getByte("didi_bt_loc_source");

        //筛选车连相对定位和绝对定位
        if (btLocSource != 0
                && btLocSource != 1) {
            return;
        }


        //缓存两个蓝牙位置
        if (btLocations.size() == 2) {
            // Keeps at most two, oldest at index 0, so index 1 is always the newest.
            btLocations.remove(0);
        }
        btLocations.add(btLocation);

        // Still cached while output is blocked, so the pair is ready when btOutputRunnable enables
        // output.
        if (!useBtLocation) {
            return;
        }
        // Relative mode takes priority over absolute output.
        if (btOutputActive) {
            // 输出相对定位位置
            outputBtRelativeLocation();
            return;
        }
        // An absolute Bluetooth fix goes through dispatchLocation as a trusted fix, so it passes
        // the same filters and fusion as GPS.
        if (useBtAbsoluteLoc) {
            //输出绝对定位位置
            StringUtils.logV("[FLP] : use bluetooth absolute location : " + btLocation.toString());
            dispatchLocation(btLocation);
        }
    }


    /**
     * Builds a relative position from the two cached Bluetooth positions and the last fused output
     * through JniUtils, then dispatches it like a GPS fix, stamped with the newest Bluetooth
     * position's times.
     */
    private void outputBtRelativeLocation() {
        if (btLocations.size() < 2) {
            StringUtils.logV("[FLP] outputBluetoothRelativeLoc: bluetooth location size < 2");
            return;
        }
        // The newest cached position supplies both elapsed times copied onto the result below.
        Location btAbsoluteLocation = btLocations.get(1);
        //车连定位时间
        long btElapsedMs = btAbsoluteLocation.getExtras().getLong("didi_bt_loc_elapsed_realtime");
        try {
            boolean useBtLoc = JniUtils.useBtLoc(btLocations);
            if (useBtLoc) {
                Location btLocation = JniUtils.getRelativeBtLocation(btLocations, lastFlpLocation);
                // A null or non-positive result is dropped with no fallback.
                if (btLocation == null || btLocation.getLatitude() <= 0 || btLocation.getLongitude() <= 0) {
                    StringUtils.logV("[FLP] outputBluetoothRelativeLoc: bluetooth relative location error");
                    return;
                }
                StringUtils.logV("[FLP] outputBluetoothRelativeLoc: bluetooth relative location :"
                        + btLocation.toString());
                // Fresh extras replace whatever the engine set, so only the three keys below are
                // present.
                btLocation.setExtras(new Bundle());
                //判断运行Android版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //使用车连位置携带的时间
                    btLocation.setElapsedRealtimeNanos(btAbsoluteLocation.getElapsedRealtimeNanos());
                }
                // Marked as source byte 0 with gps source 12, telling relative output apart from
                // absolute Bluetooth fixes, which carry 11.
                btLocation.getExtras().putByte("didi_bt_loc_source", (byte) 0);
                btLocation.getExtras().putLong("didi_bt_loc_elapsed_realtime", btElapsedMs);
                btLocation.getExtras().putInt("didi_gps_source", 12);
                dispatchLocation(btLocation);
            }
        } catch (Throwable e) {
            StringUtils.logW("[FLP] --> outputBluetoothRelativeLoc:" + e.getMessage());
        }
    }



}
