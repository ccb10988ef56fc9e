/*
 * Declares the package-private contract shared by DIDILocationManager and every
 * DIDILocationProvider. It covers setup of app identity, user, log path, coordinate type, locate
 * mode and time service; status and availability queries; and registration of listeners for
 * continuous or one-shot updates. Its int results are returned from the backend unchanged.
 */
package com.didi.sdk.location;

import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;

interface DIDILocationApi {
    void enableMockLocation(boolean enable);

    String getBuildBranch();

    String getBuildVersion();

    int getCellStatus();

    DIDILocationUpdateOption getDefaultLocationUpdateOption();

    int getGpsStatus();

    DIDILocation getLastKnownLocation();

    String getVersion();

    int getWifiStatus();

    boolean isGpsLocationAvailable();

    boolean isHighAccuracyLocationAvailable();

    boolean isNetLocationAvailable();

    boolean isRunning();

    int removeLocationUpdates(DIDILocationListener listener);

    int requestLocationUpdateOnce(DIDILocationListener listener, String moduleKey);

    int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option);

    void resetLocPermission(boolean enabled);

    void setAppVersionName(String versionName);

    void setAppid(String appId);

    void setCoordinateType(int coordinateType);

    void setLocationMode(com.didichuxing.bigdata.dp.locsdk.Config.LocateMode locateMode);

    void setLogPath(File file);

    void setOnlyOSLocationAbroad(boolean onlyOS);

    void setPhonenum(String phoneNum);

    void setTimeServiceImpl(TimeService timeService);

    void setUid(String uid);
}
