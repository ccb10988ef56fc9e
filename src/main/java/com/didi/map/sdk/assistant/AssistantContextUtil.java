package com.didi.map.sdk.assistant;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Remembers the context of the last page that asked for an assistant presenter. It is held
 * weakly, so a closed page is not kept alive.
 */
public class AssistantContextUtil {

    public static WeakReference<Context> contextRef;

    public static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * The application context of that page; null before any page asked.
     */
    public static Context getContext() {
        Context context = contextRef == null ? null : contextRef.get();
        return context == null ? null : context.getApplicationContext();
    }
}
