/*
 * Forwards logging calls to the ILog set through setLogImpl. With no implementation set, every
 * call is dropped whatever the debug flag says, because each method needs logImpl before it
 * forwards.
 */
package com.didi.didipay.pay.util;

public class DidipayLog {

    private DidipayLog(){}

    @Deprecated
    public static final String DEFAULT_TAG = "DiDiPay";

    /**
     * Read only in the guards. Since forwarding also needs logImpl non-null, turning debug on
     * without an implementation produces no output.
     */
    private static boolean debug;

    /**
     * Static and shared by every caller. Replacing it with setLogImpl redirects all later log
     * calls.
     */
    private static ILog logImpl;

    /**
     * The one-argument forms route to the tagged methods using DEFAULT_TAG.
     */
    @Deprecated
    public static void d(String msg) {
        DidipayLog.d(DEFAULT_TAG, msg);
    }

    @Deprecated
    public static void e(String msg) {
        DidipayLog.e(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug || logImpl != null) {
            if (logImpl != null) {
                logImpl.i(tag, msg);
            }
        }
    }

    public static void setDebug(boolean debug) {
        DidipayLog.debug = debug;
    }

    public static void setLogImpl(ILog logImpl) {
        DidipayLog.logImpl = logImpl;
    }

    public static void v(String tag, String msg) {
        if (debug || logImpl != null) {
            if (logImpl != null) {
                logImpl.v(tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (debug || logImpl != null) {
            if (logImpl != null) {
                logImpl.w(tag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (debug || logImpl != null) {
            if (logImpl != null) {
                logImpl.d(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (debug || logImpl != null) {
            if (logImpl != null) {
                logImpl.e(tag, msg);
            }
        }
    }
}
