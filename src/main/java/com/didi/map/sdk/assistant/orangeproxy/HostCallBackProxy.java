package com.didi.map.sdk.assistant.orangeproxy;

/**
 * The host page's callbacks on the proxy side; every one does nothing unless overridden.
 */
public class HostCallBackProxy {

    public void onStatusChanged() {
    }

    public void onDragStateChanged(boolean startDrag) {
    }

    public void onAnimStateChanged(boolean startAnim) {
    }

    public void onVoiceStart() {
    }

    public void onVoiceEnd() {
    }

    public void onSceneChanged(int sceneId) {
    }

    public void onVoiceHide() {
    }

    public void onVoiceShow() {
    }
}
