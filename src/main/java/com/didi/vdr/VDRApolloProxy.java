package com.didi.vdr;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/** The remote switches and parameters of dead reckoning, read from the toggle service. */
public class VDRApolloProxy {
    static final String TOGGLE_SENSOR = "vdrsdk_sensor_config";
    static final String TOGGLE_TCN = "vdrsdk_tcn_config";
    static final String TOGGLE_TRACE = "vdrsdk_sensor_trace";
    static final String TOGGLE_OMEGA = "vdrsdk_omega";
    static final String TOGGLE_PHONE = "vdrsdk_phone_model_params";

    private static IExperiment experiment(String name) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle != null && toggle.allow() ? toggle.getExperiment() : null;
    }

    private static boolean allowed(String name) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle != null && toggle.allow();
    }

    private static int intParam(String name, String key, int def) {
        IExperiment exp = experiment(name);
        return exp == null ? def : exp.getIntParam(key, def);
    }

    public static boolean isSensorMonitorEnabled() {
        return intParam(TOGGLE_SENSOR, "monitor", 0) == 1;
    }

    public static boolean isSensorRateReportEnabled() {
        return intParam(TOGGLE_SENSOR, "rate_report", 0) == 1;
    }

    public static boolean isVirtualGyroscope() {
        return intParam(TOGGLE_SENSOR, "virtual_gyroscope", 0) == 1;
    }

    /** Sensor delay for SensorManager registration, in microseconds (default 20 ms). */
    public static int getSensorDelay() {
        return intParam(TOGGLE_SENSOR, "sensor_delay", 20000);
    }

    /** Minimum interval between two delivered samples in microseconds; 0 turns throttling off. */
    public static long getSensorSampleInterval() {
        return intParam(TOGGLE_SENSOR, "sample_interval_us", 0);
    }

    /** The TCN model version the server chose, or null for the default. */
    public static String getTcnVersionConfig() {
        IExperiment exp = experiment(TOGGLE_TCN);
        return exp == null ? null : exp.getStringParam("tcn_version", null);
    }

    /** [use tcn (1/0)]. */
    public static int[] getTcnParams() {
        return new int[]{intParam(TOGGLE_TCN, "use_tcn", 0)};
    }

    public static boolean isSensorTraceEnabled() {
        return allowed(TOGGLE_TRACE);
    }

    public static boolean isOmegaEnabled() {
        return allowed(TOGGLE_OMEGA);
    }

    /**
     * Per-phone-model engine parameters; at least two values, {0, 0} (= none) when nothing is
     * configured.
     */
    public static long[] getPhoneModelCustomParams() {
        IExperiment exp = experiment(TOGGLE_PHONE);
        String csv = exp == null ? null : exp.getStringParam("params", null);
        long[] none = new long[]{0, 0};
        if (csv == null || csv.trim().isEmpty()) {
            return none;
        }
        String[] parts = csv.split(",");
        long[] out = new long[Math.max(2, parts.length)];
        try {
            for (int i = 0; i < parts.length; i++) {
                out[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return none;
        }
        return out;
    }

    static final String TOGGLE_ESKF = "vdrsdk_eskf";

    /** Dead reckoning runs on the ESKF engine (off: the older VDR engine). */
    public static boolean isEskfEnabled() {
        return allowed(TOGGLE_ESKF);
    }

    /** The ESKF build of the engine is in use (same switch as isEskfEnabled). */
    public static boolean isEskfVersion() {
        return isEskfEnabled();
    }

    /** When on, the fusion engine creates no dead-reckoning provider of its own. */
    public static boolean isVdrApolloEnabled() {
        return allowed("vdrsdk_external_provider");
    }

    public static boolean isErrorCodeOmegaEnabled() {
        return intParam(TOGGLE_OMEGA, "error_code", 0) == 1;
    }

    public static boolean isLocRecAlgoOmegaEnabled() {
        return intParam(TOGGLE_OMEGA, "loc_rec_algo", 0) == 1;
    }

    /** How long one sensor trace may run, ms (default 10 minutes). */
    public static long getSensorTraceMaxTime() {
        return intParam(TOGGLE_TRACE, "max_time_ms", 600000);
    }
}
