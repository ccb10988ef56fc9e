// Stand-in for React Native's (react-android) switch-on of the new architecture, which loads its native
// libraries; there are none to load here, so it only records that it ran.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    private static volatile boolean loaded;

    private DefaultNewArchitectureEntryPoint() {
    }

    public static void load() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
