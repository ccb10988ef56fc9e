/*
 * Declares the soft keyboard operations: showing it for a view, hiding it, asking whether it
 * shows, and adding or removing listeners for height changes.
 */
package com.didi.ph.foundation.service.keyboard;

import android.view.View;

import com.didi.ph.foundation.service.callback.Callback;

/**
 * The soft keyboard.
 */
public interface KeyboardService {
    void showKeyboard(View view, Callback<Void> callback);

    void hideKeyboard(Callback<Void> callback);

    boolean isKeyboardShow();

    void addKeyboardHeightListener(KeyBoardHeightListener listener);

    void removeKeyboardHeightListener(KeyBoardHeightListener listener);
}
