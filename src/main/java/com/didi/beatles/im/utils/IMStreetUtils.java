package com.didi.beatles.im.utils;

import android.os.SystemClock;

import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

/**
 * Street view pictures: how often one may be sent and whether a session shows any.
 */
public class IMStreetUtils {
    /** One street view picture at most every 10 seconds. */
    private static final long MIN_INTERVAL = 10000;
    private static long sLastClick = -MIN_INTERVAL;

    public static synchronized boolean canClickStreetView() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < MIN_INTERVAL) {
            return false;
        }
        sLastClick = now;
        return true;
    }

    public static boolean containsStreetImage(IMSession session) {
        List<IMMessage> messages = session == null ? null : session.getRecentMessages();
        if (messages != null) {
            for (IMMessage message : messages) {
                String content = message.getContent();
                if (content != null && content.contains("streetImage")) {
                    return true;
                }
            }
        }
        return false;
    }
}
