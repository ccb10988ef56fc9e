// Stand-in for the script engine's (Hummer) start entry: keeps the settings of a namespace with
// the SDK.
package com.didi.hummer;

import android.app.Application;

public class Hummer {

    /** Starts the engine for the namespace the settings name. */
    public static void init(Application application, HummerConfig config) {
        HummerSDK.initHummerSDK(application, config);
    }
}
