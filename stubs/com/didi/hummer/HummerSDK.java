// Stand-in for the script engine's (Hummer) SDK entry: only the application context it keeps.
package com.didi.hummer;

import android.content.Context;

public class HummerSDK {

    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
