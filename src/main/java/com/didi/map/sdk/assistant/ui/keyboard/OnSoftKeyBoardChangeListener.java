package com.didi.map.sdk.assistant.ui.keyboard;

/**
 * Keyboard shown or hidden; height is the bottom of the window's visible frame, i.e. the top of
 * the keyboard.
 */
public interface OnSoftKeyBoardChangeListener {

    void keyBoardShow(int height);

    void keyBoardHide(int height);
}
