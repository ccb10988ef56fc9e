package com.didi.sdk.push;

/**
 * The app's foreground state as the push module last saw it: 1 foreground, 0 background.
 */
public class AppEvent {
    private static volatile int sAppState = 1;

    static void setAppState(int state) {
        sAppState = state;
    }

    public static int getAppState() {
        return sAppState;
    }
}
