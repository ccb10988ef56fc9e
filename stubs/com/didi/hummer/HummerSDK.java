// Stand-in for the script engine's (Hummer) SDK entry: the application context it keeps and the
// settings registered per namespace.
package com.didi.hummer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HummerSDK {

    public static Context appContext;

    private static final Map<String, HummerConfig> CONFIGS = new HashMap<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts the SDK and keeps the settings under their namespace. */
    public static void initHummerSDK(Context context, HummerConfig config) {
        init(context);
        if (config != null) {
            CONFIGS.put(config.getNamespace(), config);
        }
    }

    public static HummerConfig getHummerConfig(String namespace) {
        return CONFIGS.get(namespace);
    }
}
