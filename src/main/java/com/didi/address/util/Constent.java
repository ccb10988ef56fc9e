/*
 * Compile-time constants: debug and test flags set to false, a module name, a log tag and a logout
 * broadcast action string.
 */
package com.didi.address.util;

public class Constent {

    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TEST = false;
    public static final String MODULE_NAME = "dmap";
    public static final String LOG_TAG = "map-address";
    public static final String LOGOUT_BROADCAST_ACTION = "sdk_address_logout_broadcast_action";

}
