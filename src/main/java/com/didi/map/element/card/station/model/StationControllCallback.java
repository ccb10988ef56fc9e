/*
 * Station card hooks: an intercept check, cancel and confirm, and no show hook.
 */
package com.didi.map.element.card.station.model;

public interface StationControllCallback {
    //拦截回调
    boolean shouldIntercept();
    //取消回调
    void onCancel();
    //确认回调
    void onConfirm();
}
