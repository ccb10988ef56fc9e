package com.didi.usercenter.listener;

import com.didi.usercenter.entity.UserInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners told when the stored user info changes (saved or cleared).
 */
public class UserInfoListener {

    public interface InfoListener {
        /**
         * @param userInfo the new info, null when it was cleared
         */
        void onInfoChanged(UserInfo userInfo);
    }

    private static final CopyOnWriteArrayList<InfoListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerListener(InfoListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void unregisterListener(InfoListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyInfoChanged(UserInfo userInfo) {
        for (InfoListener listener : LISTENERS) {
            listener.onInfoChanged(userInfo);
        }
    }
}
