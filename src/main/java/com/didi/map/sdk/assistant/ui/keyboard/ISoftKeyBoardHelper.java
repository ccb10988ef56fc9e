package com.didi.map.sdk.assistant.ui.keyboard;

import android.view.View;

/**
 * Watches the soft keyboard from a view's window.
 */
public interface ISoftKeyBoardHelper {

    void attach(View attachedView, OnSoftKeyBoardChangeListener listener);

    void detach(View attachedView);
}
