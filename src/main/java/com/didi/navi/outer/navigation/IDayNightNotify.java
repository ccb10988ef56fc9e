package com.didi.navi.outer.navigation;

/**
 * One boolean carries both modes; there is no separate auto or unknown state.
 */
public interface IDayNightNotify {


    /**
     * 在导航页面主动设置白天/夜间模式时，通过这个接口来通知外部
     * @param isDay true为白天，false为夜间
     */
    void onDayNightChanged(boolean isDay);
}
