/*
 * Callback for soft-keyboard changes: one method receives the screen width and height, the other
 * the keyboard height.
 */
package com.sdk.address.util;

public interface OnSoftKeyBoardChangeListener {
    void onSoftKeyBoardSizeChanged(int screenWidth, int screenHeight);

    void onSoftKeyBoardHeightChanged(int keyBoardHeight);
}
