package com.didi.map.common;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Remote switches of the map engine side, read from the toggle service. The test-server switch
 * carries the address all map data requests then go to (the "ip" parameter, scheme included).
 */
public final class ApolloHawaii {
    /** Camera-position updates use the newer engine move (type 17) instead of type 6. */
    public static boolean useNewCameraPosition = allow("hawaii_new_camera_position");
    /** Gesture statistics are collected. */
    public static final boolean ALLOW_GESTURE_STATISTIC = allow("hawaii_gesture_statistic");

    private ApolloHawaii() {
    }

    private static boolean allow(String name) {
        return Apollo.getToggle(name).allow();
    }

    private static String param(String name, String key) {
        IToggle toggle = Apollo.getToggle(name);
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return "";
        }
        String value = toggle.getExperiment().getStringParam(key, "");
        return value == null ? "" : value;
    }

    /** The navigation engine's native constants are not preloaded. */
    public static boolean shutDownPreLoad() {
        return allow("hawaii_shut_down_nav_preload");
    }

    /** Map data requests go to the test server. */
    public static boolean isUseTestUrl() {
        return allow("hawaii_test_url");
    }

    /** Address of the test server, scheme included; empty for the default test host. */
    public static String getTestUrlIP() {
        return param("hawaii_test_url", "ip");
    }

    /** Path of the dynamic tile service on the test server; empty for the built-in path. */
    public static String getDynamicMapPath() {
        return param("hawaii_test_url", "dynamic_map_path");
    }

    /** Enlarged-crossing pictures come from the test server. */
    public static boolean isUseTestUrlEnlargeV4() {
        return allow("hawaii_test_url_enlarge_v4");
    }

    /** Refresh requests use the static refresh domain. */
    public static boolean useStaticDomain() {
        return allow("hawaii_static_domain");
    }

    /** Requests go to the dolphin host. */
    public static boolean useDolphinHost() {
        return allow("hawaii_dolphin_host");
    }

    /** Crashes caught in map code are written to the map log. */
    public static boolean isHawaiiLogCrashOpen() {
        return allow("hawaii_log_crash");
    }

    /** Frames are asked for by the scheduled heartbeat (RenderHeartbeatV2) instead of the timer thread. */
    public static boolean isUseNewRenderHeartBeat() {
        return allow("hawaii_new_render_heartbeat");
    }

    /** Whether the map shows its logo ([0]) and its scale ruler ([1]); both unless the switch turns one off. */
    public static boolean[] isAllowLogoScaleShow() {
        IToggle toggle = Apollo.getToggle("hawaii_logo_scale_show");
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return new boolean[]{true, true};
        }
        return new boolean[]{toggle.getExperiment().getIntParam("logo", 1) == 1,
                toggle.getExperiment().getIntParam("scale", 1) == 1};
    }
}
