package com.didichuxing.bigdata.dp.locsdk;

/**
 * BuildEnv configuration
 *
 */
final public class BuildConfig {

    /**
     * true if in debug mode
     */
    final public static boolean DEBUG = false;

    final public static Boolean ENABLED_FLAG = (Boolean) false;

    /**
     * Version name
     */
    final public static String VERSION_NAME = "4.0.2.236";

    /**
     * Version code
     */
    final public static long VERSION_CODE = 1778469524375L;

    /**
     * Application id
     */
    final public static String APPLICATION_ID = "com.didichuxing.bigdata.dp.locsdk";

    /**
     * build time
     */
    final public static String BUILD_TIME = "202605111118";

    final public static String FLAVOR = "";

    final public static String BUILD_TYPE = "release";

}
