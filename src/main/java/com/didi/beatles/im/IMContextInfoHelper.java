package com.didi.beatles.im;

import android.content.Context;

import com.didi.beatles.im.access.IMContext;

/**
 * The application context and the app's IMContext, once the engine is set up.
 */
public class IMContextInfoHelper {
    private static Context sContext;
    private static IMContext sIMContext;

    public static void init(Context context, IMContext imContext) {
        sContext = context.getApplicationContext();
        sIMContext = imContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IMContext getIMContext() {
        return sIMContext;
    }
}
