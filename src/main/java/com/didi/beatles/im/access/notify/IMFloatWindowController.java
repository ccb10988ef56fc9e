package com.didi.beatles.im.access.notify;

/**
 * The app's switch for the in-app message float, and its naming of the sender.
 */
public class IMFloatWindowController {
    /** Lets the app name the sender shown for a session. */
    public interface CustomPushNickNameCallback {
        String getFloatCustomPushNickName(String sessionName, int businessId);
    }

    public static CustomPushNickNameCallback mCustomPushNickNameCallback;
    private static boolean sEnable = true;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }
}
