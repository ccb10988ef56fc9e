/*
 * Static registry of the app's chat-page stage listeners; notifyListeners passes the Activity,
 * stage and data to each listener in the order they were added.
 */
package com.didi.beatles.im.manager;

import android.app.Activity;

import com.didi.beatles.im.access.core.IMStageFeedBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's listeners for chat page stages.
 */
public class IMStageFeedBackListerManager {
    /**
     * Copy-on-write, so a listener may remove itself during notification; null and duplicate adds
     * are ignored.
     */
    private static final List<IMStageFeedBack> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(IMStageFeedBack listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(IMStageFeedBack listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyListeners(Activity activity, IMStageFeedBack.IMStage stage, Object data) {
        for (IMStageFeedBack listener : LISTENERS) {
            listener.onStage(activity, stage, data);
        }
    }
}
