package com.didi.common.navigation.callback.navi;

/**
 * Told when navigation switches between day and night style.
 */
public interface IDayNightModeChangeCallback {
    void onDayNightModeChanged(boolean isNight);
}
