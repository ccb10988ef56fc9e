package com.didi.sdk.safetyguard.api;

/**
 * Scene callbacks of the shield view and its dashboard.
 */
public interface SceneEventListener {

    void onRouteShareClickEvent(String url);

    void beforeShowDialog();

    void onShowDialog();

    void onCancel();
}
