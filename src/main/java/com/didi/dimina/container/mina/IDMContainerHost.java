package com.didi.dimina.container.mina;

/**
 * The screen a mini program runs in, as its pages' back-key and unload calls reach it.
 */
public interface IDMContainerHost {

    /** Handles the back key as if the user pressed it. */
    void onBackKey();

    void runOnUiThread(Runnable action);

    /** Closes the mini program's screen. */
    void close();

    /** While disabled, the back key does not leave the page. */
    void setBackNavigationDisabled(boolean disabled);
}
