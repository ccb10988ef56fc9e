package com.didi.map.sdk.assistant.ui.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.didi.map.sdk.assistant.util.NoLeakOnGlobalLayoutListener;

/**
 * Infers keyboard show and hide from the bottom edge of the window's visible frame on each global
 * layout: a drop of more than 250 px is a keyboard shown, a rise of more than 250 px a keyboard
 * hidden. The first layout only sets the baseline, unless the helper was made to report a
 * keyboard already open then.
 */
public class SoftKeyBoardHelper implements ISoftKeyBoardHelper, ViewTreeObserver.OnGlobalLayoutListener {

    public static final int KEYBOARD_MIN_HEIGHT = 250;

    public View rootView;
    public OnSoftKeyBoardChangeListener listener;
    public final Rect visibleFrame = new Rect();
    public int previousVisibleBottom;
    public boolean reportOpenAtFirstLayout;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new NoLeakOnGlobalLayoutListener(this);

    public SoftKeyBoardHelper() {
    }

    public SoftKeyBoardHelper(boolean reportOpenAtFirstLayout) {
        this.reportOpenAtFirstLayout = reportOpenAtFirstLayout;
    }

    @Override
    public void attach(View attachedView, OnSoftKeyBoardChangeListener listener) {
        if (attachedView == null || listener == null) {
            return;
        }
        rootView = attachedView.getRootView();
        ViewTreeObserver observer = rootView == null ? null : rootView.getViewTreeObserver();
        if (observer == null || !observer.isAlive()) {
            return;
        }
        this.listener = listener;
        observer.addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void detach(View attachedView) {
        listener = null;
        if (rootView == null) {
            return;
        }
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(globalLayoutListener);
        }
        rootView = null;
    }

    @Override
    public void onGlobalLayout() {
        OnSoftKeyBoardChangeListener l = listener;
        if (rootView == null || l == null) {
            return;
        }
        visibleFrame.bottom = 0;
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleBottom = visibleFrame.bottom;
        if (previousVisibleBottom == 0) {
            previousVisibleBottom = visibleBottom;
            if (reportOpenAtFirstLayout && rootView.getHeight() - visibleBottom > KEYBOARD_MIN_HEIGHT) {
                l.keyBoardShow(visibleBottom);
            }
            return;
        }
        int delta = previousVisibleBottom - visibleBottom;
        previousVisibleBottom = visibleBottom;
        if (delta > KEYBOARD_MIN_HEIGHT) {
            l.keyBoardShow(visibleBottom);
        } else if (-delta > KEYBOARD_MIN_HEIGHT) {
            l.keyBoardHide(visibleBottom);
        }
    }
}
