/*
 * Gesture callbacks in which every method has a default, so implementers override only what they
 * need. The boolean defaults (single tap, scroll, touch consumed) all return false, and the rest
 * do nothing.
 */
package com.didi.nav.driving.sdk.base.map;

/**
 * 地图手势事件回调接口
 */
public interface OnMapGestureListener {

    /**
     * 地图上的单击事件
     */
    default boolean onSingleTap(float x, float y) {
        return false;
    }

    /**
     * 地图上的滑动手势事件
     */
    default boolean onScroll(float x, float y) {
        return false;
    }

    /**
     * 地图上的手势事件（双击）
     */
    default void onDoubleTap(float x, float y) {
    }

    /**
     * 地图手势结束
     */
    default void onGestureEnd() {
    }

    /**
     * 地图上的触摸事件被消费
     */
    default boolean onTouchConsumed() {
        return false;
    }

    /**
     * 地图稳定事件触发
     */
    default void onMapStable() {
    }
}
