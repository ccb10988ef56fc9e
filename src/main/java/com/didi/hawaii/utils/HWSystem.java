/*
 * Static accessors for the current time and for app and device details such as package name,
 * version, Android ID, battery level, OS version, model, network type and device identifiers. Most
 * of them pass the context from HWContextProvider to a WsgSecInfo lookup and return its result
 * unchanged, while getOmegaId asks Omega without a context.
 */
package com.didi.hawaii.utils;

import androidx.annotation.Keep;

import com.didi.hawaii.basic.HWContextProvider;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

@Keep
public class HWSystem {

    /**
     * 获取当前时间
     *
     * @return 当前时间
     */
    public static long currentTime() {
        // Wall-clock milliseconds since the epoch, so the value can jump if the device clock is
        // changed.
        return System.currentTimeMillis();
    }

    /**
     * 获取当前包名
     */
    public static String getPackageName() {
        return WsgSecInfo.packageName(HWContextProvider.getContext());
    }

    /**
     * 获取当前应用App的版本号
     */
    public static int appVersionCode() {
        return WsgSecInfo.appVersionCode(HWContextProvider.getContext());
    }

    /**
     * 获取当前应用App的版本名称
     */
    public static String appVersionName() {
        return WsgSecInfo.appVersionName(HWContextProvider.getContext());
    }

    /**
     * 获取设备唯一标识
     */
    public static String getAndroidID() {
        return WsgSecInfo.androidId(HWContextProvider.getContext());
    }

    /**
     * 获取手机电量
     */
    public static String getBatteryLevel() {
        return WsgSecInfo.batteryLevel(HWContextProvider.getContext());
    }

    /**
     * 获取应用版本发布信息
     */
    public static String appVersionIssue() {
        // Reads WsgSecInfo's text form of the version code, not the version name that
        // appVersionName returns.
        return WsgSecInfo.appVersionCodeText(HWContextProvider.getContext());
    }

    /**
     * 获取操作系统
     */
    public static String getOSVersion() {
        return WsgSecInfo.osVersion(HWContextProvider.getContext());
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return WsgSecInfo.getModel(HWContextProvider.getContext());
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType() {
        return WsgSecInfo.networkType(HWContextProvider.getContext());
    }

    /**
     * Omega id
     */
    public static String getOmegaId() {
        return Omega.getOmegaId();
    }

    /**
     * Android ddfp
     */
    public static String getDDFP() {
        // Uses WsgSecInfo.deviceId, which is a different lookup from the androidId call in
        // getAndroidID.
        return WsgSecInfo.deviceId(HWContextProvider.getContext());
    }

}
