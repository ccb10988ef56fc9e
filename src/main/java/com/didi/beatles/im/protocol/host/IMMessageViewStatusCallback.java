package com.didi.beatles.im.protocol.host;

/**
 * Lets a plugin's message card ask the list to draw it again.
 */
public interface IMMessageViewStatusCallback {
    void onViewStatusChanged(int position);
}
