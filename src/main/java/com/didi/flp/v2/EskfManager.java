/*
 * Single-instance facade that forwards listener registration, start and stop to
 * VDRLocationPlugin.INSTANCE and feeds raw Android locations into LocationDataCenter.instance. Two
 * static helpers convert a DLocation: one copies its VDR extra into the array-based
 * DidiVDRLocation, and the other builds an Android Location tagged as source 14 in its extras. The
 * helpers keep no instance state; the only shared state is the static timestamp that throttles the
 * error log.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v3.LocationDataCenter;
import com.didi.flp.v3.VDRLocationPlugin;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;

public class EskfManager {

    /**
     * Shared across all conversions; it starts at 0, so the first out-of-range value is always
     * logged.
     */
    private static long lastLogTime = 0;
    private static long logIntervalMs = 60000;

    private EskfManager() {
    }

    public static EskfManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and
        // once, relying on the class loader's thread safety.
        return EskfManager.InstanceHolder.instance;
    }

    public void setLocationListener(DLocationListener locationListener) {
        VDRLocationPlugin.INSTANCE.setLocationListener(locationListener);
    }

    public void removeLocationListener(DLocationListener locationListener) {
        VDRLocationPlugin.INSTANCE.removeLocationListener(locationListener);
    }

    public void start() {
        VDRLocationPlugin.INSTANCE.start();
    }

    public void stop() {
        VDRLocationPlugin.INSTANCE.stop();
    }

    public void pushLocation(Location location) {
        if (location != null) {
            LocationDataCenter.instance.updateLocation(location);
        }
    }

    private static class InstanceHolder {
        static final EskfManager instance = new EskfManager();
    }

    public static DidiVDRLocation toVdrLocation(DLocation didiLocation) {
        DidiVDRLocation vdrLocation = null;
        // Returns null when the DLocation has no VDR extra; didiLocation itself must be non-null
        // or this line throws NullPointerException.
        DLocationExtraVDRInfo vdrInfo = didiLocation.getDLocationExtra(DLocationExtraVDRInfo.class);
        if (vdrInfo != null) {
            vdrLocation = new DidiVDRLocation();
            // Index layout: pos holds longitude, latitude and altitude, and posa holds horizontal
            // and vertical accuracy; a, ac and as hold bearing, pitch and roll with their
            // confidence and source.
            vdrLocation.pos[0] = vdrInfo.getLongitude();
            vdrLocation.pos[1] = vdrInfo.getLatitude();
            vdrLocation.pos[2] = vdrInfo.getAltitude();
            vdrLocation.posa[0] = vdrInfo.getHorizontalAccuracy();
            vdrLocation.posa[1] = vdrInfo.getVerticalAccuracy();
            vdrLocation.a[0] = vdrInfo.getVdrBearing();
            vdrLocation.a[1] = vdrInfo.getPitch();
            vdrLocation.a[2] = vdrInfo.getRoll();
            vdrLocation.ac[0] = vdrInfo.getVdrBearingConfidence();
            vdrLocation.ac[1] = vdrInfo.getPitchConfidence();
            vdrLocation.ac[2] = vdrInfo.getRollConfidence();
            vdrLocation.as[0] = vdrInfo.getVdrBearingSrc();
            vdrLocation.as[1] = vdrInfo.getPitchSrc();
            vdrLocation.as[2] = vdrInfo.getRollSrc();
            vdrLocation.poss[0] = vdrInfo.getHorizontalSrc();
            vdrLocation.poss[1] = vdrInfo.getVerticalSrc();
            vdrLocation.s = vdrInfo.getSpeed();
            vdrLocation.sc = vdrInfo.getSpeedConfidence();
            vdrLocation.ss = vdrInfo.getSpeedSrc();
            vdrLocation.tg = vdrInfo.getTimeGap();
            vdrLocation.ts = vdrInfo.getTimestampMs();
            // Stamped with the device's elapsed time at conversion, not taken from the extra as ts
            // is.
            vdrLocation.ts_elapsed_realtime = SystemClock.elapsedRealtime();
            vdrLocation.src = vdrInfo.getVdrSource4Statistics();
            vdrLocation.eskfSrc = vdrInfo.getEskfSrc();
            // Bearing, its confidence and horizontal accuracy are copied a second time into named
            // fields, so a[0], ac[0] and posa[0] equal these.
            vdrLocation.vdr_bearing = vdrInfo.getVdrBearing();
            vdrLocation.vdr_bearing_confidence = vdrInfo.getVdrBearingConfidence();
            vdrLocation.staticStatus = vdrInfo.getStaticStatus();
            vdrLocation.vdr_angle_diff = vdrInfo.getVdrAngleDiff();
            vdrLocation.vdr_recall_state = vdrInfo.getVdrRecallState();
            vdrLocation.confidence4Use = vdrInfo.getVdrAllSceneConfidence4Use();
            vdrLocation.ekfGpsAccuracy = vdrInfo.getHorizontalAccuracy();
            vdrLocation.vdrErrorCode = vdrInfo.getVdrErrorCode();
            vdrLocation.fusionStatus = vdrInfo.getFusionStatus();
            vdrLocation.localTime = System.currentTimeMillis();
            // Logs at most once per 60 s when the error code falls outside 0..3 or eskfSrc falls
            // outside 0..4. For example, code 5 arriving 30 s after a previous log is skipped,
            // while at 61 s it is logged.
            if ((vdrLocation.vdrErrorCode < 0 || vdrLocation.vdrErrorCode > 3 ||
                    vdrLocation.eskfSrc < 0 || vdrLocation.eskfSrc > 4) &&
                    System.currentTimeMillis() - lastLogTime > logIntervalMs) {
                StringUtils.info("[FLP_JAVA]vdrErrorCode,eskfSrc:" + vdrLocation.vdrErrorCode + "," + vdrLocation.eskfSrc);
                lastLogTime = System.currentTimeMillis();
            }
        }
        return vdrLocation;
    }

    public static Location toLocation(DLocation didiLocation) {
        // The provider string is fixed to gps whatever the DLocation's origin; the extras key set
        // below carries the source tag instead.
        Location dLocation = new Location("gps");
        dLocation.setLongitude(didiLocation.getLongitude());
        dLocation.setLatitude(didiLocation.getLatitude());
        dLocation.setAccuracy(didiLocation.getAccuracy());
        dLocation.setSpeed(didiLocation.getSpeed());
        dLocation.setBearing(didiLocation.getBearing());
        dLocation.setTime(didiLocation.getTime());
        // setElapsedRealtimeNanos exists only from API 17, so older devices keep the default. The
        // value passed is getElapsedRealtimeMs() * 1000000 minus 1000; for 5000 that gives 4999999000.
        if (Build.VERSION.SDK_INT >= 17) {
            dLocation.setElapsedRealtimeNanos(didiLocation.getElapsedRealtimeMs() * 1000000L - 1000L);
        }
        dLocation.setExtras(didiLocation.getExtraInfo());
        // The extras getter returns null when getExtraInfo was null, so the source tag is only
        // added when a bundle exists.
        if (dLocation.getExtras() != null) {
            dLocation.getExtras().putInt("didi_gps_source", 14);
        }
        return dLocation;
    }
}
