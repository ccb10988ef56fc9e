package com.didi.map.element.card.entity;

/**
 * Host hooks for a card: an intercept switch, cancel and confirm actions, and a show hook that
 * does nothing by default.
 */
public interface MapFlowControllCallback {
    /**
     * 地图浮层开关
     */
    boolean shouldIntercept();

    /**
     * 浮层的取消回调
     */
    void onCancel();

    /**
     * 浮层的确认回调
     */
    void onConfirm();

    /**
     * 浮层出现的回调
     */
    default void onCardShow(){}
}
