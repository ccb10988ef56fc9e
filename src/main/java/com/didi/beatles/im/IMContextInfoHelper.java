/*
 * Holds the application context and the app's IMContext in static fields set by init, and answers
 * the chat code's reads of user, package, quick replies and audio settings from them. Before init,
 * every getter returns its fallback: null, 0, an empty list or string, or a new default
 * IMAudioConfig.
 */
package com.didi.beatles.im;

import android.content.Context;

import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.access.audio.IMAudioConfig;
import com.didi.beatles.im.plugin.location.IMLocationEventBuilder;

import java.util.ArrayList;

/**
 * The application context and the app's IMContext, once the engine is set up.
 */
public class IMContextInfoHelper {
    private static Context sContext;
    private static IMContext sIMContext;

    public static void init(Context context, IMContext imContext) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held; a null context throws here.
        sContext = context.getApplicationContext();
        sIMContext = imContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IMContext getIMContext() {
        return sIMContext;
    }

    public static IMContext getInfoProvider() {
        return sIMContext;
    }

    public static long getUid() {
        return sIMContext == null ? 0 : sIMContext.getUid();
    }

    public static ArrayList<String> getQuickReplyList(int businessId) {
        return sIMContext == null ? new ArrayList<String>() : sIMContext.getQuickReplyList(businessId);
    }

    public static Class<?> getAppMainClass() {
        return sIMContext == null ? null : sIMContext.getAppMainClass();
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static IMAudioConfig getAudioConfig() {
        IMAudioConfig config = sIMContext == null ? null : sIMContext.getAudioConfig();
        // Falls back to a new default config when the app supplies none, so callers never get
        // null.
        return config != null ? config : new IMAudioConfig();
    }

    public static IMContext.IMEventCallback useEventCallback() {
        return sIMContext == null ? null : sIMContext.useEventCallback();
    }

    public static IMLocationEventBuilder getLocationEventImpl() {
        return sIMContext == null ? null : sIMContext.getLocationEventImpl();
    }
}
