package com.didi.map.sdk.assistant.orange;

/**
 * The states of the orange entry: 0 ready, 1 active (the voice view is open), 200 page in the
 * background, 300 no record permission, 400 switched off in the settings, 500 during a phone call.
 */
public class OrangeViewState {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_BACKGROUND = 200;
    public static final int STATE_FORBIDDEN = 300;
    public static final int STATE_DISABLED = 400;
    public static final int STATE_IN_CALL = 500;

    /**
     * The entry shows in every state but background and disabled.
     */
    public static boolean isVisibleState(int state) {
        return state == STATE_NORMAL || state == STATE_ACTIVE || state == STATE_FORBIDDEN
                || state == STATE_IN_CALL;
    }

    public static boolean isActive(int state) {
        return state == STATE_ACTIVE;
    }
}
