/*
 * Holds SDK option flags and retry settings with fixed defaults, and builds an instance in which
 * only the network-detection flag can be overridden by a remote toggle's experiment parameter.
 */
package com.didichuxing.mlcp.drtc.models;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class DrtcApolloOptions {

    public boolean enableDebugLog = false;

    public boolean enableNetworkDetection = true;

    public boolean enableFeatureC = false;

    public boolean enableFeatureD = true;

    public boolean enableFeatureE = true;

    public int maxRetryCount = 50;

    public int retryIntervalSeconds = 5;

    public boolean getEnableNetworkDetection() {
        return enableNetworkDetection;
    }

    /**
     * Returns this so calls can be chained.
     */
    public DrtcApolloOptions setEnableNetworkDetection(boolean enable) {
        this.enableNetworkDetection = enable;
        return this;
    }

    /**
     * Load DRTC options from Apollo.
     * @return the DRTC options
     */
    public static DrtcApolloOptions load() {
        DrtcApolloOptions options = new DrtcApolloOptions();
        // Any Throwable from the toggle lookup is swallowed, so the options keep their defaults.
        try {
            IToggle toggle = Apollo.getToggle(Constants.TOGGLE_NAME);
            // If the toggle is not allowed, detection stays at its default of true.
            if (toggle.allow()) {
                // If the key is absent the fallback "false" applies, so an allowed toggle without
                // the key turns detection off; parseBoolean also yields false for any value other
                // than a case-insensitive "true".
                options.enableNetworkDetection = Boolean.parseBoolean(toggle.getExperiment().getParam(Constants.NETWORK_DETECTION_KEY, "false"));
            }
        } catch (Throwable ignore) {
        }
        return options;
    }

    public static class Constants {
        public static final String TOGGLE_NAME = "drtc_sdk_conf";
        public static final String NETWORK_DETECTION_KEY = "drtc_sdk_mobile_enable_network_detection";
    }
}
