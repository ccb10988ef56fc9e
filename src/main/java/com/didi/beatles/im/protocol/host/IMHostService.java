package com.didi.beatles.im.protocol.host;

/**
 * What the chat host does for plugins, named by action.
 */
public interface IMHostService {
    /** Returns whether the action was done. */
    boolean invoke(String action, Object... args);
}
