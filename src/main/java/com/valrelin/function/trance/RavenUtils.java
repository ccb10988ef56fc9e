package com.valrelin.function.trance;

import android.text.TextUtils;

import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports Hummer container errors to Raven under a Raven id; nothing is sent without an id.
 */
public class RavenUtils {

    public static void trackError(String ravenId, String eventId, Throwable e, Map<String, Object> info) {
        if (TextUtils.isEmpty(ravenId)) {
            return;
        }
        RavenSdk.getInstance().trackError(ravenId, eventId, e, info == null ? new HashMap<>() : info);
    }
}
