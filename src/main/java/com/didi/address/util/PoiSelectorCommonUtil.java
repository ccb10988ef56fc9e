package com.didi.address.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.common.map.model.LatLng;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * What every request of the address pages carries besides its own fields, and small checks the
 * pages share.
 */
public final class PoiSelectorCommonUtil {

    private static long lastIntervalCheck;

    private PoiSelectorCommonUtil() {
    }

    /**
     * Fills the fields common to all requests that the caller left empty: map and coordinate
     * type, language, and the user's location as the current address.
     */
    public static void addCommonParams(PoiSelectParam param) {
        if (param == null) {
            return;
        }
        if (param.mapType == null || param.mapType.isEmpty()) {
            param.mapType = "dmap";
        }
        if (param.coordinateType == null || param.coordinateType.isEmpty()) {
            param.coordinateType = "gcj02";
        }
        if (param.lang == null || param.lang.isEmpty()) {
            param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        }
        if (param.currentAddress == null) {
            LatLng here = LocationUtil.getLastKnownLatLng(PulsarContext.getAppContext());
            if (here != null) {
                RpcPoiBaseInfo current = new RpcPoiBaseInfo();
                current.lat = here.latitude;
                current.lng = here.longitude;
                current.coordinate_type = param.coordinateType;
                param.currentAddress = current;
            }
        }
    }

    public static void fillCommonParams(PoiSelectParam param) {
        addCommonParams(param);
    }

    public static void fillCommonParam(PoiSelectParam param) {
        addCommonParams(param);
    }

    /** Work started off the main thread runs there at once; from the main thread it is queued. */
    public static boolean shouldInitSynchronously() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /** True once the given time has passed since the last call that returned true. */
    public static synchronized boolean checkInterval(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastIntervalCheck != 0 && now - lastIntervalCheck < intervalMs) {
            return false;
        }
        lastIntervalCheck = now;
        return true;
    }

    /** Whether the app may read the device location. */
    public static boolean checkLocationState() {
        Context context = PulsarContext.getAppContext();
        return context != null
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The Wi-Fi networks the location part last scanned, as JSON, sent with recommendation requests. */
    public static String getWifiInfo() {
        return DIDILocBusinessHelper.getInstance().getWifiInfoJson();
    }

    /** Logs the user's switch of the home and company cloud sync. */
    public static void onCloudSyncToggle(PoiSelectParam param) {
        PoiBaseLog.info("PoiSelectorCommonUtil", "cloud sync toggled by " + (param == null ? null : param.callerId));
    }
}
