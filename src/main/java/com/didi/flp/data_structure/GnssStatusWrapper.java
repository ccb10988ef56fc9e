/*
 * Caches the latest GnssStatus with the elapsed time it was received. On update it sums
 * carrier-to-noise density over all satellites and over those used in the fix, and counts the
 * satellites used. The counters read -1 until the first update on API N or above. valid reports
 * whether the last update is under five seconds old.
 */
package com.didi.flp.data_structure;

import android.location.GnssStatus;
import android.os.Build;
import android.os.SystemClock;

public class GnssStatusWrapper {
    private GnssStatus gnssStatus;
    private long elapsedRealtime;

    // 卫星数
    private int fixSatelliteNum;
    // 信号强度
    private float signalLevel;
    // 使用的卫星的信号强度
    private float fixSignalLevel;

    public GnssStatusWrapper() {
        gnssStatus = null;
        fixSatelliteNum = -1;
        signalLevel = -1;
        fixSignalLevel = -1;
    }

    public GnssStatus getGnssStatus() {
        return gnssStatus;
    }

    /**
     * elapsedRealtime should be on the SystemClock.elapsedRealtime millisecond base, since valid
     * compares against it.
     */
    public void update(GnssStatus gpsStatus, long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
        this.gnssStatus = gpsStatus;
        computeSignal(gpsStatus);
    }

    /**
     * Produces sums, not averages, e.g. satellites at 30, 35 and 40 dB-Hz with the first and last
     * used give signalLevel 105, fixSignalLevel 70 and fixSatelliteNum 2. Below API N the counters
     * are left untouched.
     */
    private void computeSignal(GnssStatus gnssStatus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            signalLevel = 0;
            fixSignalLevel = 0;
            fixSatelliteNum = 0;
            int svcount = gnssStatus.getSatelliteCount();
            for (int i = 0; i < svcount; i++) {
                signalLevel += gnssStatus.getCn0DbHz(i);
                if (gnssStatus.usedInFix(i)) {
                    fixSatelliteNum++;
                    fixSignalLevel += gnssStatus.getCn0DbHz(i);
                }
            }
        }
    }

    /**
     * Exact equality with the time of the last update; the status itself is not compared.
     */
    public boolean matchesTime(long elapsedRealtime) {
        return this.elapsedRealtime == elapsedRealtime;
    }

    /**
     * 是否可以用
     */
    public boolean valid() {
        // Older than 5000 ms is invalid. Before any update the stored time is 0, so valid is true
        // only during the first five seconds after boot.
        if (SystemClock.elapsedRealtime() - elapsedRealtime > 5000) {
            return false;
        }
        return true;
    }

    public int getFixSatelliteNum() {
        return fixSatelliteNum;
    }

    public float getSignalLevel() {
        return signalLevel;
    }

    public float getFixSignalLevel() {
        return fixSignalLevel;
    }

    @Override
    public String toString() {
        return "GpsStatusWrapper{" +
                "fixSatelliteNum=" + fixSatelliteNum +
                ", gpsSignalLevel=" + signalLevel +
                '}';
    }

}
