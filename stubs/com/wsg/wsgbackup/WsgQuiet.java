// Stand-in for the vendor device-security token SDK (com.wsg.wsgbackup), not served by Maven Central.
package com.wsg.wsgbackup;

import android.content.Context;

/** The device-security token engine is not available in this build: no token is issued. */
public class WsgQuiet {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /** Returns an empty token: there is no engine to issue one. */
    public static String getToken(boolean refresh) {
        return "";
    }
}
