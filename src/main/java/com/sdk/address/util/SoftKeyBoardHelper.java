/*
 * Detects the soft keyboard opening and closing by listening to global layouts on the root view of
 * an attached view. Each layout compares the window's visible-frame bottom with the last recorded
 * value. A drop of more than 250 px goes to onSoftKeyBoardSizeChanged and a rise of more than 250
 * px goes to onSoftKeyBoardHeightChanged. attach must come first, detach unregisters, and reset
 * forces the next layout to be treated as the first one.
 */
package com.sdk.address.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.didi.map.sdk.assistant.util.NoLeakOnGlobalLayoutListener;

public class SoftKeyBoardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public View rootView;
    public OnSoftKeyBoardChangeListener listener;
    public final Rect visibleFrame = new Rect();
    public int previousVisibleBottom;
    public boolean fullScreenMode = false;

    public SoftKeyBoardHelper() {

    }

    /**
     * fullScreenMode only affects the first-layout case in dispatchKeyboardChange.
     */
    public SoftKeyBoardHelper(boolean attachedOnSDK23) {
        fullScreenMode = attachedOnSDK23;
    }
    /**
     * This wrapper, not the helper itself, is registered on the observer, so detach must remove
     * this same instance.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new NoLeakOnGlobalLayoutListener(this);

    /**
     * Attaching silently does nothing when the view, listener, root view or a live observer is
     * missing. The listener is stored only once registration is certain.
     */
    public void attach(View attachedView, OnSoftKeyBoardChangeListener listener) {

        if (attachedView == null || listener == null) {
            return;
        }

        rootView = attachedView.getRootView();
        if (rootView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            return;
        }

        this.listener = listener;
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    public final void dispatchKeyboardChange() {
        if (rootView == null) {
            return;
        }
        // Clears the bottom left from the previous pass before the frame is filled in again.
        visibleFrame.bottom = 0;
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleBottom = visibleFrame.bottom;
        // On the first layout, or after reset, only the baseline is recorded. In fullScreenMode
        // the baseline is also compared with the root height, so a keyboard already open, such as
        // root height 2000 with visible bottom 1200 (a gap of 800 > 250), is reported once.
        if (previousVisibleBottom != visibleBottom && previousVisibleBottom == 0) {
            if (fullScreenMode) {
                // 首次布局时若键盘已弹出则通知一次
                int screenHeight = rootView.getHeight();
                int deltaY = screenHeight - visibleBottom;
                if (deltaY > 250) {
                    listener.onSoftKeyBoardSizeChanged(visibleBottom, deltaY);
                }
            }
            previousVisibleBottom = visibleBottom;
            return;
        }

        // Changes under 150 px only move the baseline. Changes from 150 to 250 px also move it
        // without notifying anyone.
        if (Math.abs(visibleBottom - previousVisibleBottom) < 150) {
            previousVisibleBottom = visibleBottom;
            return;
        }

        // A falling visible bottom means the keyboard opened. For example, going from 2000 to 1200
        // reports onSoftKeyBoardSizeChanged(1200, 800).
        if (previousVisibleBottom - visibleBottom > 150) {
            if (previousVisibleBottom - visibleBottom > 250 && listener != null) {
                listener.onSoftKeyBoardSizeChanged(visibleBottom, previousVisibleBottom - visibleBottom);
            }
            previousVisibleBottom = visibleBottom;
        } else if (visibleBottom - previousVisibleBottom > 150) {
            if (visibleBottom - previousVisibleBottom > 250 && listener != null) {
                listener.onSoftKeyBoardHeightChanged(visibleBottom);
            }
            previousVisibleBottom = visibleBottom;
        }
    }

    /**
     * The listener is cleared even when nothing was attached, so no callback can arrive after this
     * call.
     */
    public void detach(View attachedView) {
        listener = null;
        if (rootView == null) {
            return;
        }

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
        }
        rootView = null;
    }

    /**
     * Setting the baseline to 0 makes the next layout take the first-layout branch.
     */
    public void reset() {
        previousVisibleBottom = 0;
    }

    @Override
    public void onGlobalLayout() {
        dispatchKeyboardChange();
    }
}
