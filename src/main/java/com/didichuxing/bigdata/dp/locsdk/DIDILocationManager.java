/*
 * Serves as the public entry point for location services: a lazily created singleton whose
 * interface methods forward to a process-wide IDIDILocationManager, the v3 DIDILocationManagerImpl
 * for the application context. Loading the class first tries to load a native library and reports
 * success to GCJ02Transform. Constructing an instance records the start time through Utils, both
 * as elapsed realtime and as wall-clock time. The forwarding methods call getImpl() with no null
 * check, so getInstance with a non-null context must come first; requestLocationUpdateOnce builds
 * a one-shot listener on top of startLocate and removeListener.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl;
import com.didichuxing.coordinate.transformation.GCJ02Transform;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;
import java.util.List;

public class DIDILocationManager implements IDIDILocationManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static DIDILocationManager instance;
    /**
     * Static and shared by the whole process; getInstance reassigns it on every call.
     */
    public static IDIDILocationManager impl;

    static {
        // Any Throwable, including UnsatisfiedLinkError, is logged and swallowed, so the class
        // still loads and setNativeLibLoaded(true) is reached only when loading succeeded.
        try {
            System.loadLibrary("flp-vdr-trans-v2p");
            GCJ02Transform.setNativeLibLoaded(true);
            LogHelper.d("[OLDSO] --> load flp-vdr-trans-v2p so success");
        } catch (Throwable e) {
            LogHelper.d("[FLP] --> load so exception : " + e.toString());
        }
    }

    public DIDILocationManager() {
        // Runs once for each constructed instance and records both the monotonic clock and the
        // wall clock through Utils.
        Utils.setStartElapsedRealtime(SystemClock.elapsedRealtime());
        Utils.setStartTimeMillis(System.currentTimeMillis());
    }

    public static DIDILocationManager getInstance(Context context) {
        // A null context is logged and yields null rather than an exception, so callers must check
        // the result.
        if (context == null) {
            LogHelper.log("DIDILocationManager getInstance => The context cannot be null");
            return null;
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (DIDILocationManager.class) {
                if (instance == null) {
                    instance = new DIDILocationManager();
                }
            }
        }
        // Runs on every call, not just the first, so impl is fetched again from
        // DIDILocationManagerImpl.getInstance with the application context each time.
        initImpl(context.getApplicationContext());
        return instance;
    }

    /**
     * getImpl and initImpl lock the class, so a reader sees the impl most recently assigned by
     * initImpl.
     */
    public static synchronized IDIDILocationManager getImpl() {
        return impl;
    }

    public static synchronized void initImpl(@NonNull Context context) {
        impl = DIDILocationManagerImpl.getInstance(context);
    }

    /**
     * 设置日志打印
     */
    public static void setLogEnabled(boolean enabled) {
        LogHelper.setLogEnabled(enabled);
    }

    private void removeAllListeners() {
        // Logs the caller's stack trace, then clears listeners only when the implementation is a
        // DIDILocationManagerImpl; any other implementation is left untouched.
        LogHelper.d("DIDILocationManager removeAllListeners trace=" + Log.getStackTraceString(new Throwable()));
        IDIDILocationManager iImpl = getImpl();
        if (iImpl instanceof DIDILocationManagerImpl) {
            ((DIDILocationManagerImpl) iImpl).removeAllListeners();
        }
    }

    @Override
    public int startNavLocate(DIDILocationListener locationListener, String key) {
        // The error code comes from the implementation and is returned unchanged after being
        // logged.
        int errorNo = getImpl().startNavLocate(locationListener, key);
        LogHelper.d("startNavLocate errCode=" + errorNo);
        return errorNo;
    }

    @Override
    public boolean isInitialized() {
        return getImpl().isInitialized();
    }

    @Override
    public boolean isActive() {
        return getImpl().isActive();
    }

    @Override
    public boolean isRunning() {
        return getImpl().isRunning();
    }

    @Override
    public void setNavigationPoi(String originId,
                                 String destId,
                                 RpcPoiBaseInfo originPoi,
                                 RpcPoiBaseInfo destPoi,
                                 List<RpcPoiBaseInfo> multiPoi) {
        getImpl().setNavigationPoi(originId, destId, originPoi, destPoi, multiPoi);
    }

    @Override
    public void setOnlyOSLocationAbroad(boolean value) {
        LogHelper.log("setOnlyOSLocationAbroad " + value);
        getImpl().setOnlyOSLocationAbroad(value);
    }

    @Override
    public void resetLocPermission(boolean isAllow) {
        getImpl().resetLocPermission(isAllow);
    }

    @Override
    public void setPhonenum(String phonenum) {
        getImpl().setPhonenum(phonenum);
    }

    @Override
    public void enableMockLocation(boolean enabled) {
        getImpl().enableMockLocation(enabled);
    }

    @Override
    public int startLocate(final DIDILocationListener listener, String key) {
        return getImpl().startLocate(listener, key);
    }

    /**
     * Locates once: the listener gets the first fix or error, then is removed.
     */
    public int requestLocationUpdateOnce(final DIDILocationListener listener, String key) {
        // The anonymous listener removes itself, because this refers to the wrapper and not the
        // manager, before forwarding the first fix or error, so later results do not reach the
        // caller. Status updates pass through without removing it.
        return startLocate(new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                removeListener(this);
                listener.onLocationChanged(location);
            }

            @Override
            public void onLocationError(int errCode, ErrInfo errInfo) {
                removeListener(this);
                listener.onLocationError(errCode, errInfo);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                listener.onStatusUpdate(name, status, desc);
            }
        }, key);
    }

    @Override
    public int startLocationUpdates(DIDILocationListener didiLocationListener, DIDILocationUpdateOption didiLocationUpdateOption) {
        return getImpl().startLocationUpdates(didiLocationListener, didiLocationUpdateOption);
    }

    @Override
    public void setAppVersionName(String appVersionName) {
        getImpl().setAppVersionName(appVersionName);
    }

    @Override
    public void setAppid(String appid) {
        getImpl().setAppid(appid);
    }

    @Override
    public void setChannel(String channel) {
        getImpl().setChannel(channel);
    }

    @Override
    public void setUid(String uid) {
        getImpl().setUid(uid);
    }

    @Override
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return getImpl().getDefaultLocationUpdateOption();
    }

    @Override
    public void start() {
        getImpl().start();
    }

    @Override
    public void stop() {
        getImpl().stop();
    }

    @Override
    public void setLocatePermissionStrategy(Config.LocatePermissonStrategy locatePermissionStrategy) {
        // Logged before forwarding, as are the locate mode, the FLP setting and the abroad flag,
        // so these setting changes appear in the log.
        LogHelper.log("setLocatePermissonStrategy strategy=" + locatePermissionStrategy);
        getImpl().setLocatePermissionStrategy(locatePermissionStrategy);
    }

    @Override
    public void setUseCellLocation(boolean enabled) {
        getImpl().setUseCellLocation(enabled);
    }

    @Nullable
    @Override
    public Location getLocationByProvider(@NonNull String providerName) {
        // Returns whatever the implementation returns for the provider, which may be null as the
        // @Nullable annotation marks.
        return getImpl().getLocationByProvider(providerName);
    }

    @Override
    @Deprecated
    public void setScene(final DIDIScene scene) {
        getImpl().setScene(scene);
    }

    @Override
    public int getStatus() {
        return getImpl().getStatus();
    }

    @Override
    public boolean isLocationAvailable() {
        return getImpl().isLocationAvailable();
    }

    @Override
    public boolean isGpsLocationAvailable() {
        return getImpl().isGpsLocationAvailable();
    }

    @Override
    public boolean isNetLocationAvailable() {
        return getImpl().isNetLocationAvailable();
    }

    @Override
    public boolean isHighAccuracyLocationAvailable() {
        return getImpl().isHighAccuracyLocationAvailable();
    }

    @Override
    public void setLocateMode(Config.LocateMode mode) {
        LogHelper.log("setLocateMode mode=" + mode);
        getImpl().setLocateMode(mode);
    }

    @Override
    public void setUseFlp(boolean useFlp) {
        LogHelper.log("set use flp:" + useFlp);
        getImpl().setUseFlp(useFlp);
    }

    @Override
    public boolean isUseFlp() {
        return getImpl().isUseFlp();
    }

    @Override
    public DIDILocation getLastKnownLocation() {
        return getImpl().getLastKnownLocation();
    }

    @Override
    public DIDILocation getLastKnownColdStartLocation() {
        return getImpl().getLastKnownColdStartLocation();
    }

    @Override
    public int removeListener(DIDILocationListener didiLocationListener) {
        // The return code comes directly from the implementation; requestLocationUpdateOnce relies
        // on this method to detach its wrapper.
        return getImpl().removeListener(didiLocationListener);
    }

    @Override
    public void release() {
        // impl is not cleared here, so later calls still reach the same implementation unless
        // getInstance rebinds it.
        getImpl().release();
    }

    @Override
    public String getSessionId() {
        return getImpl().getSessionId();
    }

    @Override
    public String getVersion() {
        return getImpl().getVersion();
    }

    @Override
    public String getBuildVersion() {
        return getImpl().getBuildVersion();
    }

    @Override
    public String getBuildBranch() {
        return getImpl().getBuildBranch();
    }

    @Override
    public int getWifiStatus() {
        return getImpl().getWifiStatus();
    }

    @Override
    public int getGpsStatus() {
        return getImpl().getGpsStatus();
    }

    @Override
    public int getCellStatus() {
        return getImpl().getCellStatus();
    }

    @Override
    @Deprecated
    public void setExtraInfo(Object object) {
        getImpl().setExtraInfo(object);
    }

    @Nullable
    @Override
    public ReverseGeoResult getReverseGeoResult() {
        return getImpl().getReverseGeoResult();
    }

    @Override
    public void setReverseGeo(@NonNull ReverseGeoResult rgcResult, @NonNull String token) {
        // Both arguments are marked @NonNull and are passed on unchecked.
        getImpl().setReverseGeo(rgcResult, token);
    }

    @Override
    public void setLogPath(File File) {
        getImpl().setLogPath(File);
    }

    @Override
    public void setCoordinateType(int type) {
        getImpl().setCoordinateType(type);
    }
}
