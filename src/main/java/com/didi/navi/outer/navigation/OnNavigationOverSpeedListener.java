/*
 * Callback contract for over-speed reports: each call passes one value object with the road's
 * speed limit, a state code, the current speed and distance driven over the limit.
 */
package com.didi.navi.outer.navigation;

public interface OnNavigationOverSpeedListener {
    void onOverSpeed(NavigationOverSpeedInfo overSpeedInfo);
    class NavigationOverSpeedInfo {
        /**
         * These three state codes are the values stored in overSpeedType.
         */
        public static final int STATE_NONE = 0;
        public static final int STATE_WARNING = 1;//超出限速警告状态
        public static final int STATE_ALERT = 2; //超出限速报警状态


        /**
         * 当前道路限速值
         */
        public int speedLimit = -1;
        /**
         * 超速状态，0-无超速，1：限速超出10km/h, 2：限速超出30km/h
         */
        public int overSpeedType = 0;

        /**
         * 当前行驶速度
         */
        public float currentSpeed = 0;

        /** Distance driven over the limit, in metres. */
        public float overSpeedDistance = 0;
    }
}
