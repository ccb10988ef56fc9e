package com.didi.beatles.im.access.core;

/**
 * The app hands IM pushes it receives (payload and push type) to the engine through this.
 */
public interface IMNotifyLister {
    void onPushArrive(String payload, int type);
}
