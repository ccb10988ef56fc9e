/*
 * Legacy GpsStatus counterpart of GnssStatusWrapper. It caches the latest status with its elapsed
 * time, sums SNR over the listed satellites and over those used in the fix, and counts the
 * satellites used. The counters read -1 until the first update. valid reports whether the last
 * update is under five seconds old.
 */
package com.didi.flp.data_structure;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.SystemClock;

import java.util.Iterator;

public class GpsStatusWrapper {
    private GpsStatus gpsStatus;
    private long elapsedRealtime;

    // 卫星数
    private int fixSatelliteNum;
    // 信号强度
    private float gpsSignalLevel;
    // 使用的卫星的信号强度
    private float fixSignalLevel;

    public GpsStatusWrapper() {
        gpsStatus = null;
        fixSatelliteNum = -1;
        gpsSignalLevel = -1;
        fixSignalLevel = -1;
    }

    public GpsStatus getGpsStatus() {
        return gpsStatus;
    }

    /**
     * elapsedRealtime should use the SystemClock.elapsedRealtime millisecond base checked by
     * valid.
     */
    public void update(GpsStatus gpsStatus, long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
        this.gpsStatus = gpsStatus;
        computeSignal(gpsStatus);
    }

    /**
     * The loop condition uses <=, so up to maxSatellites + 1 satellites are read, e.g. with a
     * maximum of 2 the counts 0, 1 and 2 each pass and three are summed.
     */
    private void computeSignal(GpsStatus gpsStatus) {
        gpsSignalLevel = 0;
        fixSignalLevel = 0;


        int maxSatellites = gpsStatus.getMaxSatellites();
        Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
        int count = 0;
        fixSatelliteNum = 0;
        while (it.hasNext() && count <= maxSatellites) {
            GpsSatellite gpsSatellite = it.next();
            gpsSignalLevel += gpsSatellite.getSnr();
            count++;

            if (gpsSatellite.usedInFix()) {
                fixSatelliteNum += 1;
                fixSignalLevel += gpsSatellite.getSnr();
            }
        }
    }

    /**
     * The gpsStatus argument is not used; only the stored time is compared for exact equality.
     */
    public boolean matchesTime(GpsStatus gpsStatus, long elapsedRealtime) {
        return this.elapsedRealtime == elapsedRealtime;

    }

    /**
     * 是否可以用
     */
    public boolean valid() {
        // Older than 5000 ms is invalid. Before any update the stored time is 0, so this is true
        // only in the first five seconds after boot.
        if (SystemClock.elapsedRealtime() - elapsedRealtime > 5000) {
            return false;
        }
        return true;
    }

    public int getFixSatelliteNum() {
        return fixSatelliteNum;
    }

    public float getSignalLevel() {
        return gpsSignalLevel;
    }

    public float getFixSignalLevel() {
        return fixSignalLevel;
    }

    @Override
    public String toString() {
        return "GpsStatusWrapper{" +
                "fixSatelliteNum=" + fixSatelliteNum +
                ", gpsSignalLevel=" + gpsSignalLevel +
                '}';
    }

}
