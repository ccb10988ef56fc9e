/*
 * Connects the device's sensors, GPS fixes and FLP positions to a location engine reached through
 * static VDRUtils calls, and reads fused positions back. start() needs a phone type from
 * setOrderId. It then registers sensorListener with VDRSensorManager, initialises the engine and
 * its model paths, and sets mIsRunning. stop() undoes this and resets the timing fields. Each
 * sensor sample carries its gap since the previous sample in element 3. Accelerometer gaps alone
 * advance the shared microsecond clocks timestampUs and gpsTimeUs, which updateLocation, updateFLP
 * and getDidiVDRLocation use to stamp data. When the parameter read in the constructor enables it,
 * a model is fetched through AoeSDK, retried on the supplied Handler or after a connectivity
 * broadcast.
 */
package com.didi.vdr.v2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.didivdr.AoeSDK;
import com.didi.aoe.maplib.IFXLicenseManger;
import com.didi.aoe.utils.MD5Util;
import com.didi.vdr.FileUtils;
import com.didi.vdr.LogHelper;
import com.didi.vdr.TCNVersionSelector;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLocationListener;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorManager;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.EKFVdrPosition;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;
import com.didi.vdr.omegautils.OmegaUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DidiVDRLocationProvider extends com.didi.vdr.DidiVDRLocationProvider {

    private Context mContext;
    /**
     * Set true only after the engine is initialised and setTimeManagerType succeeds;
     * updateLocation, updateFLP, getDidiVDRLocation and stop all check it.
     */
    private boolean mIsRunning = false;
    private VDRSensorManager sensorManager;

    /**
     * Result of initDiDiVDR; a negative value aborts start(). It is copied into the v field of
     * every built location.
     */
    private float vdrVersion = 0.0f;
    /**
     * Running sum of accelerometer gaps in microseconds, starting at 0 each run. It is the clock
     * that GPS data and FLP positions are stamped with, as timestampUs / 1000 milliseconds.
     */
    private long timestampUs = 0L;

    /**
     * In-range gaps are collected here while no estimate exists; estimateSensorGap empties a list
     * once it reaches 200 entries.
     */
    private List<Float> accelGaps = new ArrayList<Float>();
    private List<Float> gyroGaps = new ArrayList<Float>();
    private List<Float> magGaps = new ArrayList<Float>();

    /**
     * Gaps above five times this value, 100000 µs, are treated as abnormal; gaps between 0 and
     * that bound are collected for estimation.
     */
    private int maxSensorGap = 20000; // Microseconds
    /**
     * -1 means no estimate yet; it becomes the average of 200 collected gaps, after which
     * collection stops.
     */
    private float accelEstimatedGap = -1;
    private float gyroEstimatedGap = -1;
    private float magEstimatedGap = -1;

    /**
     * Wall-clock milliseconds of the previous sample; 0 means no sample yet, so the first sample's
     * gap is never replaced.
     */
    private long lastAccelTime = 0L;
    private long lastGyroTime = 0L;
    private long lastMagTime = 0L;
    /**
     * Last whole GPS second pushed to the engine, so setTimeManagerCurGPSMS is called at most once
     * per second.
     */
    private long lastGpsSecond = 0L;

    /**
     * Fix time in microseconds taken from Location.getTime, then advanced by each accelerometer
     * gap; 0 until the first fix, and getDidiVDRLocation returns null while it is 0.
     */
    private long gpsTimeUs;

    private long lastGpsTimeMs;

    /**
     * Set by setOrderId; start() refuses to run while it is empty.
     */
    private String phoneType = "";
    /**
     * Static, so the last constructed instance's setting is shared by all instances.
     */
    private static boolean useTcn;

    /**
     * Only the first location built by this instance is logged as JSON; stop() does not reset it.
     */
    private boolean firstUpdate = true;
    private final int defaultMode = 2;
    /**
     * Supplied by the caller; model-ready work and the 2 s retries are posted to it, so it must be
     * non-null when the model is loaded.
     */
    private volatile Handler handler = null;
    private int tunnelFlag = 0;
    private TCNVersionSelector.TCNConfig tcnConfig = null;

    //注册网络监听广播变量
    private boolean receiverRegistered = false;
    /**
     * Counts listenReady registrations and is never reset, so an instance makes at most three
     * attempts in total.
     */
    private int retryCount = 0;
    private final int maxRetryCount = 3;

    private boolean traceEnabled = false;

    /**
     * A null context returns at once, leaving mContext, handler and the model setup unset.
     * tcnConfig is read before initAoe, which rejects a null or invalid config. Model setup
     * failures are logged rather than thrown.
     */
    public DidiVDRLocationProvider(Context hContext,Handler hHandler) {
        if (hContext == null) {
            return;
        }
        mContext = hContext;
        handler =hHandler;
        FileUtils.setContext(hContext);
        tcnConfig = TCNVersionSelector.getConfig(VDRApolloProxy.getTcnVersionConfig());

        // Only a first element equal to 1 enables the model path.
        useTcn = VDRApolloProxy.getTcnParams()[0] == 1;
        if (useTcn) {
            try {
                initAoe();
            } catch (Throwable e) {
                logError("aoe init fail : " + e.getMessage());
            }
        }
        traceEnabled = VDRApolloProxy.isSensorTraceEnabled();
    }

    @Override
    public void setTunnelFlag(int tunnelFlag) {
        this.tunnelFlag = tunnelFlag;
        // Engine errors are swallowed so callers are never interrupted; the flag is stored first,
        // so logging still sees the new value.
        try {
            VDRUtils.setTunnelStatus(tunnelFlag);
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public void setSlopeStatus(int slopeStatus) {
        try {
            VDRUtils.setSlopeStatus(slopeStatus);
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public void setMMInfo(VDRLinkInfo linkInfo) {
        try {
            VDRUtils.setMMInfo(linkInfo);
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public void setLogInterface(VDRLogInterface logInterface) {
        LogHelper.getInstance().setLogInterface(logInterface);
    }

    /**
     * Each early return reports its own code to OmegaUtils (101 already running, 102 no phone
     * type, 103 sensors, 104 engine init, 105 time manager) and leaves mIsRunning false. Sensors
     * are registered before the engine is initialised, so failures after that point call
     * disableSensors.
     */
    @Override
    public void start() {
        if (mIsRunning) {
            OmegaUtils.trackStartResult(mContext, 101, "running=true", null);
            return;
        }
        logInfo("VDR: Recognize phone type: " + phoneType);
        if (phoneType.length() == 0) {
            logError("VDR: Unspport phone type!");
            OmegaUtils.trackStartResult(mContext, 102, "unsupported phone type", null);
            return;
        }
        // Phone parameters are applied before the engine is initialised.
        setCustomPhoneParams();
        if (!enableSensors()) {
            disableSensors();
            logError("VDR: Failed to enable VDR sensor!");
            OmegaUtils.trackStartResult(mContext, 103, "failed to enable vdr sensor", null);
            return;
        }

        // The model assets are copied before initDiDiVDR, which is given the training model path
        // inside the same SDK directory.
        FileUtils.copyAssetsDir(mContext.getApplicationContext(), "models", FileUtils.getSdkDir());

        Throwable lastExcetion = null;
        try {
            vdrVersion = VDRUtils.initDiDiVDR(phoneType, FileUtils.getTrainModelPath(), true);
        } catch (Throwable e) {
            lastExcetion = e;
            logError("VDR: Failed to init VDR:\n" + android.util.Log.getStackTraceString(e));
            // Forces a negative version, so a thrown init is handled by the same check as an error
            // result.
            vdrVersion = -2147483648.00f;
        }

        if (vdrVersion < 0) {
            logError("VDR: Failed to init VDR mVersion=" + vdrVersion);
            disableSensors();
            OmegaUtils.trackStartResult(mContext, 104, "invaild version=" + vdrVersion, lastExcetion);
            return;
        }

        try {
            VDRUtils.setTimeManagerType(1);
            // Running is set only if setTimeManagerType returns normally; otherwise the catch
            // clears it and reports 105.
            mIsRunning = true;
            OmegaUtils.trackStartResult(mContext, 0, "succ", null);
        } catch (Throwable e) {
            logError("VDR: Failed to init VDR setTimeManagerType fail");
            mIsRunning = false;
            OmegaUtils.trackStartResult(mContext, 105, "set time manager error", e);
            return;
        }

        // Failures in these optional model paths are only logged; start still counts as a success.
        try {
            VDRUtils.setModelPath(FileUtils.getElevatedRoadModelPath());
            VDRUtils.setTcnXgbPath(FileUtils.getTcnXgbModelPath());
            VDRUtils.setTcnDnnPath(FileUtils.getTcnDnnModelPath());
        } catch (Throwable e) {
            logError("VDR: Failed to init elev or TcnXgb model:\n" + android.util.Log.getStackTraceString(e));
        }

        applySpeedLimitToggle();

        logError("VDR: V2P Succeed to start!");

        logError("use tcn:" + useTcn);
    }

    /**
     * An invalid or missing config reports 106 and skips loading. Otherwise AoeSDK is initialised
     * with the chosen version, the engine is told the matching engine version, and loading begins.
     * Exceptions propagate to the constructor, which logs them.
     */
    private void initAoe() throws Throwable {
        if (tcnConfig == null || tcnConfig.isInvalid()) {
            OmegaUtils.trackStartResult(mContext, 106, "unknown tcn version", null);
            return;
        }
        AoeSDK.getInstance().init(mContext, tcnConfig.getAoeVersion());
        VDRUtils.setAoeVersion(tcnConfig.getTcnEngineVersion());

        loadTcnModelWithRetry();
    }

    /**
     * Each call below the limit registers one ready listener and increments retryCount
     * immediately, before the callback runs. On success the work moves to the handler. On failure
     * while online, another call is scheduled 2000 ms later. While offline, the network receiver
     * is registered once and -2 is reported. Example: three failures while online give retryCount
     * 1, 2 and 3, and the fourth call reports -3.
     */
    private void loadTcnModelWithRetry() {
        if (retryCount < maxRetryCount) {
            AoeSDK.getInstance().listenReady(new AoeClient.ReadyListener() {
                @Override
                public void onReady(boolean readySucc) {
                    if (readySucc) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                String path = AoeSDK.getInstance().getModelPath();
                                // The MD5 is only logged; acceptance rests on the license check
                                // below.
                                String md5 = MD5Util.getFileMd5(path);
                                logInfo(String.format("VDR:tcn model md5: %s;choosed tcn version: %s", md5, tcnConfig == null ? "null" : tcnConfig.toString()));
                                IFXLicenseManger licenseManager = IFXLicenseManger.getInstance(mContext);
                                // The engine gets the model path only when the license check
                                // passes; otherwise -1 is reported.
                                if (licenseManager.checkLicense(path)) {
                                    try {
                                        VDRUtils.setTCNModelPath(path);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //violate
                                    reportTcnLoadError(-1, false);
                                }

                                // Once a model is ready, the connectivity receiver has no further
                                // use.
                                if (receiverRegistered) {
                                    unregisterNetworkReceiver();
                                }
                            }
                        });
                        return;
                    } else {
                        if (checkNetworkConnected(mContext)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTcnModelWithRetry();
                                }
                            }, 2000);
                        } else {
                            //do register
                            if (!receiverRegistered) {
                                registerNetworkReceiver();
                                // The flag is set here so that later offline failures do not
                                // register the receiver again.
                                receiverRegistered = true;
                                reportTcnLoadError(-2, true);
                            }
                        }
                    }
                }
            });
            retryCount++;
        } else {
            if (receiverRegistered) {
                unregisterNetworkReceiver();
            }
            // receiverRegistered is not cleared by unregistering, so monitored is reported as 1
            // whenever the receiver was ever registered.
            reportTcnLoadError(-3, receiverRegistered);
        }
    }

    /**
     * err_no is -1 for a failed license check, -2 when offline and -3 when attempts are exhausted;
     * monitored tells whether the receiver was registered.
     */
    private void reportTcnLoadError(int loadResult, boolean hasRegister) {
        Map<String, Integer> extras = new HashMap<String, Integer>();
        extras.put("err_no", loadResult);
        extras.put("monitored", hasRegister ? 1 : 0);
        OmegaUtils.trackTcnLoadFail(extras);
        LogHelper.getInstance().logInfo("load tcn file fail:" + loadResult);
    }

    /**
     * Expects at least two elements; the parameters reach the engine only when both of the first
     * two are positive.
     */
    private void setCustomPhoneParams() {
        long [] customPhoneParams = VDRApolloProxy.getPhoneModelCustomParams();
        if(customPhoneParams[0] > 0 && customPhoneParams[1] > 0){
            try {
                VDRUtils.setPhoneModelCustomParams(customPhoneParams);
                logError(String.format("VDR:model: %s, customization: %d, %d",WsgSecInfo.getModel(mContext),customPhoneParams[0],customPhoneParams[1]));
            } catch (Throwable e) {
                logInfo("VDR: exception when set custom params 4 phone model:\n" + android.util.Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is removed before the engine is released, so no sample reaches a released
     * engine. The timing fields are then reset so the next start's clocks begin from zero.
     */
    @Override
    public void stop() {
        if (!mIsRunning) {
            return;
        }

        disableSensors();

        VDRUtils.releaseDiDiVDR();
        mIsRunning = false;
        logError("VDR: Release VDR!");

        resetFilterState();
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * The gap lists and firstUpdate are left as they are, so a gap estimate collected in an
     * earlier run is not kept but partially collected gaps are.
     */
    private void resetFilterState() {
        lastGpsSecond = 0;
        gpsTimeUs = 0L;

        accelEstimatedGap = -1;
        gyroEstimatedGap = -1;
        magEstimatedGap = -1;

        lastAccelTime = 0L;
        lastGyroTime = 0L;
        lastMagTime = 0L;

        timestampUs = 0L;
        lastGpsTimeMs = 0L;
    }

    /**
     * sensorManager may already be assigned when addListener throws, which is why start() calls
     * disableSensors after a false result.
     */
    private boolean enableSensors() {
        try {
            sensorManager = VDRSensorManager.getInstance();
            sensorManager.addListener(sensorListener);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    private void disableSensors() {
        if (sensorManager != null) {
            sensorManager.removeListener(sensorListener);
            sensorManager = null;
        }
    }

    private DidiVDRLocation convertLocation(Location location) {
        DidiVDRLocation vdrLocation = new DidiVDRLocation();
        vdrLocation.a[0] = location.getBearing();
        vdrLocation.a[1] = 0.0f;
        vdrLocation.a[2] = 0.0f;

        vdrLocation.ac[0] = 0.0f;
        vdrLocation.ac[1] = 0.0f;
        vdrLocation.ac[2] = 0.0f;
        vdrLocation.as[0] = 0;
        vdrLocation.as[1] = 0;
        vdrLocation.as[2] = 0;
        vdrLocation.pos[0] = location.getLongitude();
        vdrLocation.pos[1] = location.getLatitude();
        vdrLocation.pos[2] = location.getAltitude();
        vdrLocation.posa[0] = location.getAccuracy();
        vdrLocation.phoa[1] = location.getAccuracy();

        vdrLocation.poss[0] = 0;
        vdrLocation.poss[1] = 0;

        vdrLocation.phoa[0] = 0.0f;
        vdrLocation.phoa[1] = 0.0f;
        vdrLocation.phoa[2] = 0.0f;
        vdrLocation.phoac[0] = 0.0f;
        vdrLocation.phoac[1] = 0.0f;
        vdrLocation.phoac[2] = 0.0f;

        vdrLocation.s = location.getSpeed();
        vdrLocation.sc = 0.0f;
        vdrLocation.ss = 0;

        vdrLocation.cs = 0;
        vdrLocation.csc = 0.0f;
        vdrLocation.ps = 0;
        vdrLocation.psc = 0.0f;

        vdrLocation.tg = location.getTime();
        vdrLocation.ts = location.getTime();
        vdrLocation.v = vdrVersion;
        vdrLocation.src = 1;

        return vdrLocation;
    }

    /**
     * Builds GPSData from the fix. A bearing of 360 or more becomes 0, and a missing bearing or
     * speed becomes -1. The fix time seeds gpsTimeUs, and the data is then sent stamped on the
     * accelerometer clock.
     */
    @Override
    public void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        if (!mIsRunning) {
            logInfo("VDR: called updateGps but vdr not running");
            return;
        }
        GPSData gpsData = new GPSData();
        gpsData.mLon = location.getLongitude();
        gpsData.mLat = location.getLatitude();
        gpsData.mAltitude = location.getAltitude();
        gpsData.mAccuracy = location.getAccuracy();
        gpsData.mTimestamps = location.getTime();
        if (location.hasBearing()) {
            gpsData.mBearing = location.getBearing();
            if (gpsData.mBearing >= 360) {
                gpsData.mBearing = 0;
            }
        } else {
            gpsData.mBearing = -1;
        }
        if (location.hasSpeed()) {
            gpsData.mSpeed = location.getSpeed();
        } else {
            gpsData.mSpeed = -1;
        }

        // Example: a fix at 12000 ms sets gpsTimeUs to 12000000, which accelerometer gaps then
        // advance until the next fix.
        gpsTimeUs = location.getTime() * 1000l;
        lastGpsTimeMs = location.getTime();

        Bundle extras = location.getExtras();
        if (extras != null) {
            // Keys absent from the extras read as -1.
            gpsData.mUseInFixNumber = extras.getInt("didi_fix_satellite_num", -1);
            gpsData.hdop = extras.getFloat("didi_nmea_gga_hdop", -1);
        }

        // Overwrites the fix time set above, so the engine sees the fix on the same clock as the
        // sensors; after 50000 gaps of 5000 µs, timestampUs is 250000000 and the stamp is 250000
        // ms.
        gpsData.mTimestamps = timestampUs / 1000;
        try {
            VDRUtils.updateGps(gpsData);
        } catch (Throwable e) {
            logInfo("VDR：updateGps error : " + e.getMessage());
        }
    }

    /**
     * Returns null when stopped, before any fix, or when buildLocation fails. The timestamp is
     * gpsTimeUs in milliseconds, which keeps moving between fixes as accelerometer gaps
     * accumulate.
     */
    @Override
    public DidiVDRLocation getDidiVDRLocation() {
        if (!mIsRunning) {
            return null;
        }
        DidiVDRLocation dvl = null;
        if (lastGpsTimeMs != 0 && gpsTimeUs != 0) {
            dvl = buildLocation(defaultMode, gpsTimeUs / 1000, SystemClock.elapsedRealtime());
        }
        if (dvl != null) {
            if (this.traceEnabled) {
                VDRSensorTraceManager.getInstance().updateVDRLocation(dvl);
            }
            return  dvl;
        }
        return null;
    }

    /**
     * The position is read first because its mLonLatSrc selects which attitude and speed are read.
     * Any throw or null in either read block makes the whole result null. Values are truncated,
     * not rounded, toward zero: a yaw of 123.456 gives (int) 12345.6 = 12345, so 123.45.
     */
    private DidiVDRLocation buildLocation(int mode, long timestamp, long ts_elapsed_realtime) {
        DidiVDRLocation location = new DidiVDRLocation();
        location.ts = timestamp;
        location.ts_elapsed_realtime = ts_elapsed_realtime;
        location.v = vdrVersion;
        VDRPosition vdrPosition;
        CarAttitude vdrCarAttitude;
        Speed speed;
        try {
            vdrPosition = VDRUtils.getPosition(mode);
            vdrCarAttitude = VDRUtils.getCarAttitude(mode, vdrPosition.mLonLatSrc);
            speed = VDRUtils.getSpeed(vdrPosition.mLonLatSrc);
        } catch (Throwable e) {
            return null;
        }
        if (vdrCarAttitude == null || speed == null || vdrPosition == null) {
            return null;
        }
        // A non-negative value from the position object replaces the engine's yaw and its
        // confidence, and marks the yaw source as 3.
        if (vdrPosition.mTCNYaw >= 0) {
            vdrCarAttitude.mYaw = vdrPosition.mTCNYaw;
            vdrCarAttitude.mYawVDR = vdrPosition.mTCNYaw;
            vdrCarAttitude.mYawSrc = 3;
            vdrCarAttitude.mYawConfidence = vdrPosition.mTCNYawConfidence;
            vdrCarAttitude.mYawVDRConfidence = vdrPosition.mTCNYawConfidence;
        }
        // Likewise, a non-negative speed from the position object replaces the speed and its
        // confidence.
        if (vdrPosition.mTCNSpeed >= 0) {
            speed.mSpeed = vdrPosition.mTCNSpeed;
            speed.mConfidence = vdrPosition.mTCNSpeedConfidence;
        }
        //round to 0.00
        location.a[0] = (int) (100 * vdrCarAttitude.mYaw) / 100.0f;
        location.a[1] = (int) (100 * vdrCarAttitude.mPitch) / 100.0f;
        location.a[2] = (int) (100 * vdrCarAttitude.mRoll) / 100.0f;

        location.ac[0] = (int) (100 * vdrCarAttitude.mYawConfidence) / 100.0f;
        location.ac[1] = (int) (100 * vdrCarAttitude.mPitchConfidence) / 100.0f;
        location.ac[2] = (int) (100 * vdrCarAttitude.mRollConfidence) / 100.0f;

        location.as[0] = vdrCarAttitude.mYawSrc;
        location.as[1] = vdrCarAttitude.mPitchSrc;
        location.as[2] = vdrCarAttitude.mRollSrc;
        location.phoa[0] = (int) (100 * vdrCarAttitude.mGyroscopeYaw) / 100.0f;
        location.phoa[1] = (int) (100 * vdrCarAttitude.mGyroscopePitch) / 100.0f;
        location.phoa[2] = (int) (100 * vdrCarAttitude.mGyroscopeRoll) / 100.0f;

        location.phoac[0] = (int) (100 * vdrCarAttitude.mGyroscopeYawConfidence) / 100.0f;
        location.phoac[1] = (int) (100 * vdrCarAttitude.mGyroscopePitchConfidence) / 100.0f;
        location.phoac[2] = (int) (100 * vdrCarAttitude.mGyroscopeRollConfidence) / 100.0f;

        // Six decimals are kept by truncating through int: a longitude of 116.3974219 gives
        // 116397421, so 116.397421. Altitude goes through long instead of int.
        location.pos[0] = (int) (1000000.0 * vdrPosition.mLon) / 1000000.0;
        location.pos[1] = (int) (1000000.0 * vdrPosition.mLat) / 1000000.0;
        location.pos[2] = (long) (1000000.0 * vdrPosition.mAltitude) / 1000000.0;
        location.poss[0] = vdrPosition.mLonLatSrc;
        location.poss[1] = vdrPosition.mAltitudeSrc;
        location.posa[0] = (int) (100 * vdrPosition.mHorizontalAccuracy) / 100.0f;
        location.posa[1] = (int) (100 * vdrPosition.mVerticalAccuracy) / 100.0f;
        location.confidence4Use = vdrPosition.mConfidence4Use;

        location.s = (int) (100 * speed.mSpeed) / 100.0f;
        location.ss = speed.mSrc;
        location.sc = (int) (100 * speed.mConfidence) / 100.0f;

        int quality;
        try {
            //round to 0.00
            location.cs = VDRUtils.getCarState();
            location.csc = (int) (100 * VDRUtils.getCarStateConfidence()) / 100.0f;
            location.ps = VDRUtils.getPhoneState();
            location.psc = (int) (100 * VDRUtils.getPhoneStateConfidence()) / 100.0f;
            location.tg = VDRUtils.getTimeGapForLastGpsUpdate();
            location.src = VDRUtils.getVDRStatus();
            // The bearing is copied before the clamping loops below, so it keeps values that the
            // loops change, such as a negative yaw.
            location.vdr_bearing = location.a[0];
            location.vdr_bearing_confidence = location.ac[0];
            location.staticStatus = VDRUtils.getStaticStatus();
            // Four decimals are kept here instead of two.
            location.vdr_angle_diff = (int) (10000 * VDRUtils.getRelativeDiffAngle(mode)) / 10000.0f;
            location.vdr_recall_state = VDRUtils.getRecallState();
            quality = VDRUtils.getVDRStatus();
            VDRElevatedRoadDecRes elevatedRoadDecRes = VDRUtils.getElevatedRoadDetectionResult();
            location.slopeStatus = (int) elevatedRoadDecRes.isElevated;
            location.slopeStatusConfidence = elevatedRoadDecRes.confidence;
            location.relativeAltitude = elevatedRoadDecRes.relativeAltitude;
            DidiVDRLocation extraVdrPostion = new DidiVDRLocation();

            EKFVdrPosition ekfVdr = VDRUtils.getEKFPostion();
            extraVdrPostion.pos[0] = (int) (1000000.0 * ekfVdr.mLon) / 1000000.0;
            extraVdrPostion.pos[1] = (int) (1000000.0 * ekfVdr.mLat) / 1000000.0;
            extraVdrPostion.ekfGpsAccuracy = ekfVdr.mGpsAccuracy;
            location.extraVdrPos = extraVdrPostion;
        } catch (Throwable e) {
            return null;
        }

        // A status of 3 is logged and tracked together with the tunnel flag and the mode used.
        if (quality == 3) {
            String locA = location.getCSV();
            logInfo("VDR loc filter : tunnel flag is " + tunnelFlag + ";vdr loc is " + locA);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tf", String.valueOf(tunnelFlag));
            map.put("vdrloc", String.valueOf(locA));
            map.put("channel", String.valueOf(mode));
            OmegaUtils.trackVdrLocFilter(map);
        }

        // Negative angles become 0, and values in [0, 0.01) become 0.01, so an exact 0.0 is
        // returned as 0.01 while -3.2 is returned as 0.
        for (int i = 0; i < location.a.length; i++) {
            if (location.a[i] < 0) {
                location.a[i] = 0;
            } else if (location.a[i] < 0.01f) {
                location.a[i] = 0.01f;
            }
        }
        for (int i = 0; i < location.phoa.length; i++) {
            if (location.phoa[i] < 0) {
                location.phoa[i] = 0;
            } else if (location.phoa[i] < 0.01f) {
                location.phoa[i] = 0.01f;
            }
        }

        // The flag is cleared before logging, so only one location per instance is ever logged
        // this way.
        if (this.firstUpdate) {
            this.firstUpdate = false;
            String firstLoc = "VDR: first update gps " + location.toJson();
            try {
                VDRUtils.printSDKLog(firstLoc);
            } catch (Throwable e) {
                //do noting
            }
            logInfo(firstLoc);
        }

        return location;
    }

    private void logInfo(String info) {
        LogHelper.getInstance().logInfo(info);
    }

    private void logError(String error) {
        LogHelper.getInstance().logError(error);
    }

    /**
     * The sample is dropped when element 3 equals the sentinel compared here. A positive gap below
     * 100000 µs is collected while no estimate exists. An abnormal gap after an earlier sample is
     * replaced, first by the estimate, else by the wall-clock difference. Example: with an
     * estimate of 5000, a gap of 300000 becomes 5000; with none and 40 ms since the last sample,
     * it becomes 40000.
     */
    private void updateAcceleration(float[] values) {
        if (values[3] == 2147483648.00f) {
            return;
        }

        if (accelEstimatedGap < 0 && values[3] < maxSensorGap * 5 && values[3] > 0.0f) {
            accelGaps.add(values[3]);
            accelEstimatedGap = estimateSensorGap(accelGaps);
            if (accelEstimatedGap > 0) {
                logInfo("[VDR] acce estimated gap " + accelEstimatedGap);
            }
        }

        long time = System.currentTimeMillis();
        if (lastAccelTime != 0 && values[3] > maxSensorGap * 5) {
            if (accelEstimatedGap > 0) {
                logInfo("[VDR] acce time gap exception, adjust by estimated gap from " + values[3] + " to " + accelEstimatedGap);
                values[3] = accelEstimatedGap;
            } else {
                float systemGap = (time - lastAccelTime) * 1000;
                logInfo("[VDR] acce time gap exception, adjust by system time from " + values[3] + " to " + systemGap);
                values[3] = systemGap;
            }
        }

        // Only the accelerometer advances this clock, so every other stamp depends on
        // accelerometer samples arriving.
        timestampUs += (long) values[3];

        try {
            // The engine's current time is set before the sample is delivered, so the sample is
            // processed at its own time.
            VDRUtils.setTimeManagerCurUS(timestampUs);
            VDRUtils.updateAcceleration(values);
        } catch (Throwable e) {
        }

        // Updated even when the engine call threw, so the next wall-clock fallback measures from
        // this sample.
        lastAccelTime = time;

        if (gpsTimeUs > 0) {
            gpsTimeUs += (long) values[3];
            // Shifted back 0.2 s before flooring: gpsTimeUs 10150000 gives 9.95, so 9; at 10200000
            // it gives 10, so second 10 is pushed 0.2 s after the boundary.
            long gpsSecond = (long) (gpsTimeUs / 1000000.0 - 0.2);
            if (gpsSecond > lastGpsSecond) {
                try {
                    VDRUtils.setTimeManagerCurGPSMS(gpsSecond * 1000);
                } catch (Throwable e) {
                }
                lastGpsSecond = gpsSecond;
            }
        }
    }

    /**
     * Works like updateAcceleration but advances no clock. An abnormal gap arriving more than 1 s
     * after the previous sample triggers handleSensorException, and the gap is passed on
     * unchanged.
     */
    private void updateGyroscope(float[] values) {
        if (values[3] == 2147483648.00f) {
            return;
        }

        if (gyroEstimatedGap < 0 && values[3] < maxSensorGap * 5 && values[3] > 0.0f) {
            gyroGaps.add(values[3]);
            gyroEstimatedGap = estimateSensorGap(gyroGaps);
            if (gyroEstimatedGap > 0) {
                logInfo("[VDR] gyro estimated gap " + gyroEstimatedGap);
            }
        }

        long time = System.currentTimeMillis();
        if (lastGyroTime != 0 && values[3] > maxSensorGap * 5) {
            if (time - lastGyroTime > 1000) {
                try {
                    VDRUtils.handleSensorException();
                } catch (Throwable e) {
                }
                logInfo("[VDR] handleSensorException 1s");
            } else {
                if (gyroEstimatedGap > 0) {
                    values[3] = gyroEstimatedGap;
                } else {
                    values[3] = (time - lastGyroTime) * 1000;
                }
            }
        }

        try {
            VDRUtils.updateGyroscope(values);
        } catch (Throwable e) {
        }

        lastGyroTime = time;
    }

    /**
     * Works like updateGyroscope: an abnormal gap more than 1 s after the previous sample triggers
     * handleSensorException, and otherwise the gap is replaced by the estimate or the wall-clock
     * difference.
     */
    private void updateMagnetometer(float[] values) {
        if (values[3] == 2147483648.00f) {
            return;
        }

        if (magEstimatedGap < 0 && values[3] < maxSensorGap * 5 && values[3] > 0.0f) {
            magGaps.add(values[3]);
            magEstimatedGap = estimateSensorGap(magGaps);
            if (magEstimatedGap > 0) {
                logInfo("[VDR] gyro estimated gap " + magEstimatedGap);
            }
        }

        long time = System.currentTimeMillis();
        if (lastMagTime != 0 && values[3] > maxSensorGap * 5) {
            if (time - lastMagTime > 1000) {
                try {
                    VDRUtils.handleSensorException();
                } catch (Throwable e) {
                }
                logInfo("[VDR] handleSensorException 1s");
            } else {
                if (magEstimatedGap > 0) {
                    values[3] = magEstimatedGap;
                } else {
                    values[3] = (time - lastMagTime) * 1000;
                }
            }
        }

        try {
            VDRUtils.updateMag(values);
        } catch (Throwable e) {
        }

        lastMagTime = time;
    }

    /**
     * The position's own timestamp is overwritten with the accelerometer clock in milliseconds, so
     * it lines up with GPS data and sensor samples.
     */
    @Override
    public void updateFLP(FLPPosition flpPosition) {
        if (!mIsRunning) {
            return;
        }

        try {
            flpPosition.setTimestamp(timestampUs / 1000);
            VDRUtils.updateFLP(flpPosition);
        } catch (Throwable e) {
        }
    }

    /**
     * Pressure samples are only filtered for the sentinel; their gaps are neither collected nor
     * replaced.
     */
    private void updatePressure(float[] values) {
        if (values[3] == 2147483648.00f) {
            return;
        }

        try {
            VDRUtils.updatePressure(values);
        } catch (Throwable e) {
        }
    }

    /**
     * Averages the collected gaps only once at least 200 are present, then clears the list. Below
     * that it returns -1, which callers read as "no estimate yet". The sum starts from 0, so 200
     * gaps of 5000 µs give (200 × 5) / 200 × 1000 = 5000 µs.
     */
    private static float estimateSensorGap(List<Float> gaps) {
        float gap = -1;
        if (gaps.size() >= 200) {
            gap = 0;
            for (int i = 0; i < gaps.size(); i++) {
                gap += gaps.get(i) / 1000;
            }
            gap = gap / gaps.size() * 1000;

            gaps.clear();
        }
        return gap;
    }

    private long getSystemLocationElapsedRealtime(Location newLocation) {
//		elapsedRealtimeNanos这个字段提供了距离system boot开始时，单位是纳秒
        if (newLocation != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return newLocation.getElapsedRealtimeNanos() / 1000000;
        }
        return SystemClock.elapsedRealtime();
    }

    /**
     * When the toggle allows it, four parameters (low limit, high limit, percentage, enable flag)
     * are read as strings with fallbacks, the enable flag defaulting to 0. Any parse or engine
     * error is logged and the limit is left unset.
     */
    private void applySpeedLimitToggle() {
        //设置限速
        IToggle SpeedLimittoggle = Apollo.getToggle("vdrsdk_tunnel_speed_limit");
        if (SpeedLimittoggle.allow()) {
            IExperiment exp = SpeedLimittoggle.getExperiment();
            try {
                VDRUtils.setSpeedLimit(Float.parseFloat(exp.getStringParam("speed_low_limit", "2.78")),
                        Float.parseFloat(exp.getStringParam("speed_high_limit", "41.67")),
                        Float.parseFloat(exp.getStringParam("speed_percent", "0.9")),
                        Integer.parseInt(exp.getStringParam("enable_speed_limit", "0")));
            } catch (Throwable ex) {
                logError("set Apollo Speed Limit Error");
            }
        } else {
            logError("check SpeedLimit apollo toggle.allow=false");
        }
    }

    /**
     * The value becomes phoneType, so it must be non-empty and set before start().
     */
    @Override
    public void setOrderId(String type) {
        phoneType = type;
    }

    @Override
    @Deprecated
    public void setLocationListener(VDRLocationListener listener){
    }

    @Override
    @Deprecated
    public void setTunnelGeoPoints(GeoPoint[] geoPnts) {

    }

    @Override
    @Deprecated
    public void setVDRInertialConfig(boolean useInertial, Map<String, String> phoneParams) {

    }

    /**
     * Does nothing without a context. On API levels above 33 the receiver is registered with
     * RECEIVER_EXPORTED. Registration errors are swallowed, so loadTcnModelWithRetry still marks
     * the receiver as registered.
     */
    public void registerNetworkReceiver() {
        if (mContext == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            if (Build.VERSION.SDK_INT > 33) {//android 14
                mContext.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(networkReceiver, intentFilter);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Context.unregisterReceiver throws when the receiver is not registered; that and any other
     * exception is swallowed.
     */
    public void unregisterNetworkReceiver() {
        if (mContext == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(networkReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * True only when an active network exists and is both available and connected.
     */
    private boolean checkNetworkConnected(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null != info && info.isAvailable() && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the *Sample callbacks forward data, and null samples are dropped; the timed and raw
     * variants are left empty.
     */
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {
        @Override
        public void onAccelerometer(float[] sample, long time) {
        }

        @Override
        public void onAccelerometerTimed(float[] sample, long time, long elapsedRealtime) {

        }

        @Override
        public void onAccelerationSample(float[] sample) {
            if (sample != null) {
                updateAcceleration(sample);
            }
        }

        @Override
        public void onMagneticField(float[] sample, long time) {

        }

        @Override
        public void onMagneticSample(float[] sample) {
            if (sample != null) {
                updateMagnetometer(sample);
            }
        }

        @Override
        public void onGyroscope(float[] sample, long time) {

        }

        @Override
        public void onGyroscopeTimed(float[] sample, long time, long elapsedRealtime) {

        }

        @Override
        public void onUncalibratedGyroscope(float[] sample, long time) {

        }

        @Override
        public void onGyroscopeSample(float[] sample) {
            if (sample != null) {
                updateGyroscope(sample);
            }
        }

        @Override
        public void onPressure(float[] sample, long time) {

        }

        @Override
        public void onPressureTimed(float[] sample, long time, long elapsedRealtime) {

        }

        @Override
        public void onPressureSample(float[] sample) {
            if (sample != null) {
                updatePressure(sample);
            }
        }
    };

    /**
     * reconnected makes only the first connected broadcast retry the load; later attempts still
     * count against the limit of three.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        private boolean reconnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (checkNetworkConnected(context) && !reconnected) {
                    loadTcnModelWithRetry();
                    reconnected = true;
                }
            }

        }
    };
}
