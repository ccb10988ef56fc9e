/*
 * Implements WsgService as a stateless adapter over device and security data. Most methods pass
 * their possibly null Context unchanged to a static WsgSecInfo call and return its result as is.
 * getSecVersion and getSecOsType ignore the Context, and getOAID reads from the Omega SDK instead.
 * No fields are kept, so calls may come in any order.
 */
package com.didi.dimina.container.secondparty.wsg;

import android.content.Context;

import com.didi.dimina.container.service.WsgService;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.jetbrains.annotations.Nullable;

public final class DidiWsgServiceManager implements WsgService {

    @Override
    public int getSecVersion(@Nullable Context context) {
        // The Context argument is unused; the version comes from the collector library alone.
        return WsgSecInfo.collectorVersion();
    }

    @Override
    public @Nullable String getSecToken(@Nullable Context context) {
        return WsgSecInfo.packageName(context);
    }

    @Override
    public @Nullable String getSecSign(@Nullable Context context) {
        return WsgSecInfo.batteryLevel(context);
    }

    @Override
    public boolean isRootDevice(@Nullable Context context) {
        // A null Context is passed straight through, so how null is handled depends on WsgSecInfo.
        return WsgSecInfo.isRooted(context);
    }

    @Override
    public @Nullable String getSecDeviceInfo(@Nullable Context context) {
        return WsgSecInfo.getDeviceInfo(context);
    }

    @Override
    public boolean isEmulator(@Nullable Context context) {
        return WsgSecInfo.isEmulator(context);
    }

    @Override
    public @Nullable String getImei(@Nullable Context context) {
        return WsgSecInfo.imei(context);
    }

    @Override
    public @Nullable String getDeviceId(@Nullable Context context) {
        return WsgSecInfo.deviceId(context);
    }

    @Override
    public @Nullable String getOAID() {
        // Unlike the other methods, this reads from the Omega SDK and needs no Context.
        return Omega.getOAID();
    }

    @Override
    public @Nullable String getSecMac(@Nullable Context context) {
        return WsgSecInfo.appVersionName(context);
    }

    @Override
    public int getNetworkType(@Nullable Context context) {
        return WsgSecInfo.appVersionCode(context);
    }

    @Override
    public @Nullable String getSecSsid(@Nullable Context context) {
        return WsgSecInfo.getModel(context);
    }

    @Override
    public int getSecOsType(@Nullable Context context) {
        // The Context is ignored here too, as in getSecVersion.
        return WsgSecInfo.osTypeCode();
    }

    @Override
    public @Nullable String getSecBrand(@Nullable Context context) {
        return WsgSecInfo.networkType(context);
    }

    @Override
    public @Nullable String getSecModel(@Nullable Context context) {
        return WsgSecInfo.osVersion(context);
    }

}
