package com.didichuxing.omega.sdk.analysis;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface AppStateListener {
    void applicationForegrounded();

    void applicationBackgrounded();
}
