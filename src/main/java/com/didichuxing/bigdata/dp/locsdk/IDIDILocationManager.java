/*
 * Declares what a location manager offers its callers. Listeners of type DIDILocationListener are
 * attached through startLocate, startNavLocate or startLocationUpdates and detached with
 * removeListener, and each of these returns an int. Setters carry identity data (app id, uid,
 * phone number, channel, version name), locating policy (mode, scene, permission strategy, FLP,
 * cell and mock use, OS-only abroad) and navigation POIs. Queries report running state, provider
 * availability, Wi-Fi, GPS and cell status codes, and last known fixes. start, stop and release
 * bound the lifecycle.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;
import java.util.List;

/** What a location manager offers: start/stop, listeners, last known fix, settings. */
public interface IDIDILocationManager {
    int startNavLocate(DIDILocationListener locationListener, String key);

    boolean isInitialized();

    boolean isActive();

    boolean isRunning();

    void setNavigationPoi(String originId, String destId, RpcPoiBaseInfo originPoi, RpcPoiBaseInfo destPoi, List<RpcPoiBaseInfo> multiPoi);

    void setOnlyOSLocationAbroad(boolean value);

    void resetLocPermission(boolean isAllow);

    void setPhonenum(String phonenum);

    void enableMockLocation(boolean enabled);

    int startLocate(DIDILocationListener listener, String key);

    /**
     * Unlike startLocate and startNavLocate, this takes an explicit update option;
     * getDefaultLocationUpdateOption returns a value of the same option type.
     */
    int startLocationUpdates(DIDILocationListener didiLocationListener, DIDILocationUpdateOption didiLocationUpdateOption);

    void setAppVersionName(String appVersionName);

    void setAppid(String appid);

    void setChannel(String channel);

    void setUid(String uid);

    DIDILocationUpdateOption getDefaultLocationUpdateOption();

    void start();

    void stop();

    void setLocatePermissionStrategy(Config.LocatePermissonStrategy locatePermissionStrategy);

    void setUseCellLocation(boolean enabled);

    /**
     * Looks up by a provider name string and returns a platform Location rather than a
     * DIDILocation.
     */
    Location getLocationByProvider(String providerName);

    void setScene(DIDIScene scene);

    int getStatus();

    boolean isLocationAvailable();

    boolean isGpsLocationAvailable();

    boolean isNetLocationAvailable();

    boolean isHighAccuracyLocationAvailable();

    void setLocateMode(Config.LocateMode mode);

    void setUseFlp(boolean useFlp);

    boolean isUseFlp();

    DIDILocation getLastKnownLocation();

    /** The first fix of this process, or null before there is one. */
    DIDILocation getLastKnownColdStartLocation();

    int removeListener(DIDILocationListener didiLocationListener);

    void release();

    String getSessionId();

    String getVersion();

    String getBuildVersion();

    String getBuildBranch();

    int getWifiStatus();

    int getGpsStatus();

    int getCellStatus();

    void setExtraInfo(Object object);

    ReverseGeoResult getReverseGeoResult();

    void setReverseGeo(ReverseGeoResult rgcResult, String token);

    void setLogPath(File File);

    void setCoordinateType(int type);
}
