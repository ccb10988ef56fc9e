package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/** The location SDK's remote switches, read from the toggle service. */
public class ApolloProxy {
    static final String TOGGLE_BUSINESS_INFO = "locsdk_business_info";
    static final String TOGGLE_RESTRICT_LATLNG_AREA = "locsdk_restrict_latlng_area";
    static final String TOGGLE_DIDI_SCENE = "locsdk_didi_scene";

    /** Whether Wi-Fi data and the version may be handed to business callers. */
    public static boolean isBusinessInfoEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_BUSINESS_INFO);
        return toggle != null && toggle.allow();
    }

    /** The lat/lng box fixes must fall in; the class defaults while the toggle is off. */
    public static ChinaAreaManager.RestrictLatLngArea getRestrictLatLngArea() {
        ChinaAreaManager.RestrictLatLngArea area = new ChinaAreaManager.RestrictLatLngArea();
        IToggle toggle = Apollo.getToggle(TOGGLE_RESTRICT_LATLNG_AREA);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return area;
        }
        IExperiment exp = toggle.getExperiment();
        area.omegaPercent = exp.getIntParam("omega_percent", area.omegaPercent);
        area.allowNoneChinaLoc = exp.getParam("allow_none_china_loc", area.allowNoneChinaLoc);
        area.minLongitude = exp.getDoubleParam("min_longitude", area.minLongitude);
        area.maxLongitude = exp.getDoubleParam("max_longitude", area.maxLongitude);
        area.minLatitude = exp.getDoubleParam("min_latitude", area.minLatitude);
        area.maxLatitude = exp.getDoubleParam("max_latitude", area.maxLatitude);
        area.excludeT = exp.getParam("exclude_t", area.excludeT);
        area.tminLongitude = exp.getDoubleParam("tmin_longitude", area.tminLongitude);
        area.tmaxLongitude = exp.getDoubleParam("tmax_longitude", area.tmaxLongitude);
        area.tminLatitude = exp.getDoubleParam("tmin_latitude", area.tminLatitude);
        area.tmaxLatitude = exp.getDoubleParam("tmax_latitude", area.tmaxLatitude);
        area.rowLength = exp.getIntParam("row_length", area.rowLength);
        area.columnLength = exp.getIntParam("column_length", area.columnLength);
        area.unit = exp.getDoubleParam("unit", area.unit);
        return area;
    }

    /** The airport-scene adjustment settings; allowed stays false while the toggle is off. */
    public static DIDISceneHelper.DIDISceneApollo getSceneConfig() {
        DIDISceneHelper.DIDISceneApollo config = new DIDISceneHelper.DIDISceneApollo();
        IToggle toggle = Apollo.getToggle(TOGGLE_DIDI_SCENE);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return config;
        }
        IExperiment exp = toggle.getExperiment();
        config.allowed = true;
        config.distThreshold = exp.getIntParam("dist_threshold", config.distThreshold);
        config.timeThreshold = exp.getIntParam("time_threshold", config.timeThreshold);
        config.orderStatus = exp.getIntParam("order_status", config.orderStatus);
        config.speedThreshold = exp.getIntParam("speed_threshold", config.speedThreshold);
        config.percent = exp.getDoubleParam("percent", config.percent);
        return config;
    }

    static final String TOGGLE_NLP_CONFIG = "locsdk_nlp_config";
    static final String TOGGLE_FIRST_WIFI_REQUEST = "locsdk_first_wifi_request";
    static final String TOGGLE_TRACE_CONFIG = "locsdk_trace_config";
    static final String TOGGLE_BLUETOOTH_TRANSFER = "locsdk_bluetooth_transfer";
    static final String TOGGLE_BLUETOOTH_TRANSFER_AT_USER_OFF = "locsdk_bluetooth_transfer_at_user_off";

    private static final ApolloProxy INSTANCE = new ApolloProxy();

    public static ApolloProxy getInstance() {
        return INSTANCE;
    }

    /** How the network-location manager is shared. */
    public static class NlpConfig {
        /** All strategies use the one shared manager. */
        public boolean useSharedNlpManager = true;
    }

    public static NlpConfig getNlpConfig() {
        NlpConfig config = new NlpConfig();
        IToggle toggle = Apollo.getToggle(TOGGLE_NLP_CONFIG);
        if (toggle != null && toggle.allow() && toggle.getExperiment() != null) {
            config.useSharedNlpManager = toggle.getExperiment().getIntParam("use_shared_nlp_manager", 1) == 1;
        }
        return config;
    }

    /** A network fix is asked for as soon as locating starts. */
    public static boolean isFirstWifiRequestEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_FIRST_WIFI_REQUEST);
        return toggle != null && toggle.allow();
    }

    /** The Wi-Fi trace settings; tracing is off while the toggle is off. */
    public static class TraceConfig {
        boolean wifiTraceEnabled;

        public boolean isWifiTraceEnabled() {
            return wifiTraceEnabled;
        }
    }

    public static TraceConfig getTraceConfig() {
        TraceConfig config = new TraceConfig();
        IToggle toggle = Apollo.getToggle(TOGGLE_TRACE_CONFIG);
        config.wifiTraceEnabled = toggle != null && toggle.allow();
        return config;
    }

    /** Fixes go over Bluetooth to the paired device. */
    public boolean isBluetoothTransferEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_BLUETOOTH_TRANSFER);
        return toggle != null && toggle.allow();
    }

    /** The business state goes over Bluetooth even while the user has the recorder service off. */
    public boolean isBluetoothTransferAtUserOffEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_BLUETOOTH_TRANSFER_AT_USER_OFF);
        return toggle != null && toggle.allow();
    }

    static final String TOGGLE_LOW_CONFIDENCE = "locsdk_low_confidence";

    /** Whether fixes are checked for low confidence (only inertial fixes lately). */
    public static boolean isLowConfidenceCheckEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_LOW_CONFIDENCE);
        return toggle != null && toggle.allow();
    }

    static final String TOGGLE_UNION_NETWORK = "locsdk_union_network_params";

    /** When the union network location may reuse GPS instead of asking the server. */
    public static class UnionNetworkParams {
        /** Metres a GPS fix may be from the last network fix and still count as not moved. */
        public double distanceThreshold = 5;
        /** Metres per second below which a GPS fix counts as standing still. */
        public double speedThreshold = 5;
        /** Rounds at the start that use GPS directly. */
        public int initialRounds = 5;

        @Override
        public String toString() {
            return "UnionNetworkParams{distanceThreshold=" + distanceThreshold + ", speedThreshold=" + speedThreshold
                    + ", initialRounds=" + initialRounds + "}";
        }
    }

    public UnionNetworkParams getUnionNetworkParams() {
        UnionNetworkParams params = new UnionNetworkParams();
        IToggle toggle = Apollo.getToggle(TOGGLE_UNION_NETWORK);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return params;
        }
        IExperiment exp = toggle.getExperiment();
        params.distanceThreshold = exp.getDoubleParam("distance_threshold", params.distanceThreshold);
        params.speedThreshold = exp.getDoubleParam("speed_threshold", params.speedThreshold);
        params.initialRounds = exp.getIntParam("initial_rounds", params.initialRounds);
        return params;
    }
}
