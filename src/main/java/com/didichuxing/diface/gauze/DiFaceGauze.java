package com.didichuxing.diface.gauze;

/**
 * Settings of the mask-face (gauze) check: its gateway host and the loading animation theme. The
 * host is the setting {@value #HOST_PROPERTY} (debug host: {@value #DEBUG_HOST_PROPERTY}, used
 * when {@value #DEBUG_PROPERTY} is "true"); empty leaves the default host.
 */
public final class DiFaceGauze {

    public static final String HOST_PROPERTY = "diface.gauze.host";
    public static final String DEBUG_HOST_PROPERTY = "diface.gauze.debug.host";
    public static final String DEBUG_PROPERTY = "diface.gauze.debug";

    private static int loadingTheme;

    private DiFaceGauze() {
    }

    public static boolean isDebug() {
        return Boolean.parseBoolean(System.getProperty(DEBUG_PROPERTY, "false"));
    }

    public static String getDebugHost() {
        return System.getProperty(DEBUG_HOST_PROPERTY, "");
    }

    public static String getCustomHost() {
        return System.getProperty(HOST_PROPERTY, "");
    }

    /** The loading animation theme; 0 when unset. */
    public static int getLoadingTheme() {
        return loadingTheme;
    }
}
