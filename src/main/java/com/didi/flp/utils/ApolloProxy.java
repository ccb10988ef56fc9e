package com.didi.flp.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * The fusion engine's remote switches and parameters. A switch that is off (or a parameter that is
 * missing) gives the engine's built-in behaviour; array parameters come as comma-separated lists
 * and a list that is off or malformed gives null where callers handle null, defaults otherwise.
 */
public class ApolloProxy {
    private static final ApolloProxy INSTANCE = new ApolloProxy();

    public static ApolloProxy getInstance() {
        return INSTANCE;
    }

    /** GNSS calibration info in the location extras. */
    public static class GnssCalConfig {
        public boolean enabled;
    }

    private static IExperiment experiment(String name) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle != null && toggle.allow() ? toggle.getExperiment() : null;
    }

    private static boolean allowed(String name) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle != null && toggle.allow();
    }

    private static int intParam(String name, String key, int def) {
        IExperiment e = experiment(name);
        return e == null ? def : e.getIntParam(key, def);
    }

    /** Parses "a,b,c"; null when the toggle is off, the list is missing or has fewer than n values. */
    private static long[] longList(String name, String key, int n) {
        IExperiment e = experiment(name);
        if (e == null) {
            return null;
        }
        String s = e.getStringParam(key, "");
        String[] parts = s == null ? new String[0] : s.split(",");
        if (parts.length < n) {
            return null;
        }
        long[] out = new long[n];
        try {
            for (int i = 0; i < n; i++) {
                out[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        return out;
    }

    private static int[] intList(String name, String key, int n) {
        long[] l = longList(name, key, n);
        if (l == null) {
            return null;
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = (int) l[i];
        }
        return out;
    }

    public boolean isUseBtAbsoluteLoc() {
        return allowed("flpsdk_use_bluetooth_absolute_loc");
    }

    public boolean isUseLocInTunnel() {
        return intParam("locsdk_start_bluetooth_transfer", "flp_use_loc_in_tunnel", 1) == 1;
    }

    public boolean isUseLocExitingTunnel() {
        return intParam("locsdk_start_bluetooth_transfer", "flp_use_loc_exiting_tunnel", 1) == 1;
    }

    public boolean isUploadBtLocStatistics() {
        return allowed("flpsdk_upload_bluetooth_location_4_statistics");
    }

    /** How old (ms) the newest bluetooth fix may be for relative output; 300 by default. */
    public long getBtLocRelativeTime() {
        return intParam("flpsdk_use_bt_loc_relative_time", "time_ms", 300);
    }

    public boolean isUpdateTunnelEnabled() {
        return intParam("flpsdk_update_tunnel", "enable", 0) == 1;
    }

    public boolean isGpsOutTunnelEnabled() {
        return allowed("flp_sdk_gps_out_tunnel");
    }

    public boolean isElevatedRoadDetectionEnabled() {
        return allowed("flpsdk_elevated_road_detection");
    }

    /** {post interval ms, p1, p2, p3}, or null when network fusion is off. */
    public long[] getNlpParams() {
        return longList("flpsdk_nlp_params", "params", 4);
    }

    /** The VDR parameter set for this device: the config names one per fingerprint, else "". */
    public String getVdrConfigKey(String deviceFingerprint) {
        IExperiment e = experiment("flpsdk_vdr_config_key");
        if (e == null || deviceFingerprint == null) {
            return "";
        }
        return e.getStringParam(deviceFingerprint.trim(), "");
    }

    /** {enabled, shade seconds, valid seconds, absolute, relative, change interval, line angle} or null. */
    public int[] getGnssShadeIdentifyConfig() {
        return intList("flpsdk_gnss_shade_identify", "config", 7);
    }

    /** {count max, speed max, hdop max, line angle change max, line count min, angle max} or null. */
    public int[] getFilterGpsUsingBtLocConfig() {
        return intList("flpsdk_filter_gps_using_bt_loc", "config", 6);
    }

    public GnssCalConfig getGnssCalConfig() {
        GnssCalConfig config = new GnssCalConfig();
        config.enabled = allowed("flpsdk_gnss_cal_info");
        return config;
    }

    public static boolean isUseGnssOnLostEskf() {
        return allowed("flpsdk_use_gnss_on_lost_eskf");
    }

    /** {enabled (1), accuracy threshold, distance threshold}; off by default. */
    public static long[] getLongMmDistParams() {
        long[] p = longList("flpsdk_long_mm_dist_filter", "params", 3);
        return p != null ? p : new long[]{0, 0, 0};
    }

    /** {enabled, min satellites, min average snr, min satellites in continuous tunnel}; off by default. */
    public static long[] getFilterNoSatelliteParams() {
        long[] p = longList("flpsdk_filter_no_satellite_gps", "params", 4);
        return p != null ? p : new long[]{0, 0, 0, 0};
    }

    /** Network location while the inertial (dead-reckoning) source is active. */
    public static boolean isInertialNlpEnabled() {
        return allowed("locsdk_inertial_nlp");
    }
}
