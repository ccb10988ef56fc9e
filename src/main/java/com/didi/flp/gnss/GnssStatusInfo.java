/*
 * Captures one satellite status event, from either GnssStatus or the older GpsStatus, as a list of
 * per-satellite records with its elapsedRealtime. The manager later adds a base direction and
 * clockwise and anticlockwise SNR averages. All three start at -1, which identifyShade treats as
 * missing. The nested record holds the per-satellite values, and the manager reads its azimuth,
 * SNR and used-in-fix flag.
 */
package com.didi.flp.gnss;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GnssStatusInfo {
    /**
     * 收到GnssStatus的时间
     */
    private long elapsedRealtime;

    /**
     * getSatellites returns this list itself, not a copy, so changes made through it show in the
     * snapshot.
     */
    private List<GnssSatelliteInfo> satellites = new ArrayList<>();
    /**
     * 遮挡识别基准方向
     */
    private float shadeIdentifyBaseDirection = -1;
    /**
     * 顺时针方向信噪比均值
     */
    private float clockwiseSnrAvg = -1;
    /**
     * 逆时针方向信噪比均值
     */
    private float anticlockwiseSnrAvg = -1;

    /**
     * Leaves time at 0, the satellite list empty and the three derived values at -1.
     */
    public GnssStatusInfo() {
    }

    /**
     * Fills the snapshot only on API level N or later. On older versions the time stays 0 and the
     * list stays empty. Satellites are read by index, from 0 to count-1. The C/N0 value in dB-Hz
     * is stored in the snr field and the SVID in the prn field.
     */
    public GnssStatusInfo(GnssStatus event, long et) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setElapsedRealtime(et);
            int satelliteCount = event.getSatelliteCount();
            for (int i = 0; i < satelliteCount; i++) {
                float elevation = event.getElevationDegrees(i);
                float snr = event.getCn0DbHz(i);
                float azimuth = event.getAzimuthDegrees(i);
                boolean usedInFix = event.usedInFix(i);
                boolean hasAlmanac = event.hasAlmanacData(i);
                boolean hasEphemeris = event.hasEphemerisData(i);
                int prn = event.getSvid(i);
                GnssSatelliteInfo satelliteInfo = new GnssSatelliteInfo(hasAlmanac, hasEphemeris, usedInFix,
                        prn, snr, elevation, azimuth);
                addSatellite(satelliteInfo);
            }
        }
    }

    /**
     * Sets the time first, then wraps each satellite from getSatellites in a record. This path has
     * no API level check.
     */
    public GnssStatusInfo(GpsStatus event, long et) {
        setElapsedRealtime(et);
        Iterator<GpsSatellite> it = event.getSatellites().iterator();
        while (it.hasNext()) {
            GpsSatellite satellite = it.next();
            addSatellite(new GnssSatelliteInfo(satellite));
        }
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public List<GnssSatelliteInfo> getSatellites() {
        return satellites;
    }

    /**
     * Appends without clearing, so existing satellites stay and repeated entries are allowed.
     */
    public void addSatellites(List<GnssSatelliteInfo> satellites) {
        this.satellites.addAll(satellites);
    }

    /**
     * Returns -1 until the manager sets a direction. The manager sets one only for a link
     * direction above 0 and up to 360.
     */
    public float getShadeIdentifyBaseDirection() {
        return shadeIdentifyBaseDirection;
    }

    public void setShadeIdentifyBaseDirection(float shadeIdentifyBaseDirection) {
        this.shadeIdentifyBaseDirection = shadeIdentifyBaseDirection;
    }

    public float getClockwiseSnrAvg() {
        return clockwiseSnrAvg;
    }

    public void setClockwiseSnrAvg(float clockwiseSnrAvg) {
        this.clockwiseSnrAvg = clockwiseSnrAvg;
    }

    /**
     * Returns -1 until computeSnrAverages runs, and 0 if no used satellite falls on this side.
     */
    public float getAnticlockwiseSnrAvg() {
        return anticlockwiseSnrAvg;
    }

    public void setAnticlockwiseSnrAvg(float anticlockwiseSnrAvg) {
        this.anticlockwiseSnrAvg = anticlockwiseSnrAvg;
    }

    public void addSatellite(GnssSatelliteInfo satellite) {
        this.satellites.add(satellite);
    }

    @Override
    public String toString() {
        return "GnssStatusInfo{" +
                "elapsedRealtime=" + elapsedRealtime +
                ", satellites=" + satellites +
                ", shadeIdentifyBaseDirection=" + shadeIdentifyBaseDirection +
                ", clockwiseSnrAvg=" + clockwiseSnrAvg +
                ", anticlockwiseSnrAvg=" + anticlockwiseSnrAvg +
                '}';
    }

    /**
     * Per-satellite values with setters. The manager uses azimuth to pick a side, usedInFix to
     * filter and snr for the averages.
     */
    public static class GnssSatelliteInfo {
        /**
         * 是否含有星历信息
         */
        private boolean hasEphemeris;
        /**
         * 是否含有历书信息
         */
        private boolean hasAlmanac;
        /**
         * 是否定位参与因子
         */
        private boolean usedInFix;
        /**
         * 卫星编号(GPS返回PRN码与卫星空间基准信息对应，GLONASS返回SVID码)
         */
        private int prn;
        /**
         * 卫星信噪比
         * Returns the signal to noise ratio for the satellite.
         */
        private float snr;
        /**
         * 卫星仰角(度)
         * Returns the elevation of the satellite in degrees. The elevation can vary between 0 and 90.
         */
        private float elevation;
        /**
         * 卫星方位角(度)
         * Returns the azimuth the satellite in degrees. The azimuth can vary between 0 and 360.
         */
        private float azimuth;

        public GnssSatelliteInfo() {

        }

        /**
         * A null satellite gives the same false and zero values as the empty constructor.
         */
        public GnssSatelliteInfo(GpsSatellite satellite) {
            if (satellite != null) {
                hasAlmanac = satellite.hasAlmanac();
                hasEphemeris = satellite.hasEphemeris();
                usedInFix = satellite.usedInFix();
                prn = satellite.getPrn();
                snr = satellite.getSnr();
                elevation = satellite.getElevation();
                azimuth = satellite.getAzimuth();
            }
        }

        /**
         * hasAlmanac comes before hasEphemeris in this parameter list, and the GnssStatus
         * constructor passes them in that order.
         */
        public GnssSatelliteInfo(boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix,
                                 int prn, float snr, float elevation, float azimuth) {
            this.hasAlmanac = hasAlmanac;
            this.hasEphemeris = hasEphemeris;
            this.usedInFix = usedInFix;
            this.prn = prn;
            this.snr = snr;
            this.elevation = elevation;
            this.azimuth = azimuth;
        }

        public boolean getHasEphemeris() {
            return hasEphemeris;
        }

        public void setHasEphemeris(boolean hasEphemeris) {
            this.hasEphemeris = hasEphemeris;
        }

        public boolean getHasAlmanac() {
            return hasAlmanac;
        }

        public void setHasAlmanac(boolean hasAlmanac) {
            this.hasAlmanac = hasAlmanac;
        }

        public boolean getUsedInFix() {
            return usedInFix;
        }

        public void setUsedInFix(boolean usedInFix) {
            this.usedInFix = usedInFix;
        }

        public int getPrn() {
            return prn;
        }

        public void setPrn(int prn) {
            this.prn = prn;
        }

        public float getSnr() {
            return snr;
        }

        public void setSnr(float snr) {
            this.snr = snr;
        }

        public float getElevation() {
            return elevation;
        }

        public void setElevation(float elevation) {
            this.elevation = elevation;
        }

        /**
         * In degrees, compared against the base direction in computeSnrAverages.
         */
        public float getAzimuth() {
            return azimuth;
        }

        public void setAzimuth(float azimuth) {
            this.azimuth = azimuth;
        }

        @Override
        public String toString() {
            return "GnssSatelliteInfo{" +
                    "hasEphemeris=" + hasEphemeris +
                    ", hasAlmanac=" + hasAlmanac +
                    ", usedInFix=" + usedInFix +
                    ", prn=" + prn +
                    ", snr=" + snr +
                    ", elevation=" + elevation +
                    ", azimuth=" + azimuth +
                    '}';
        }
    }
}
