/*
 * Tracks the soft keyboard height of the last resumed activity, and answers show, hide and query
 * calls from that tracked height. A single static layout listener is attached to each activity's
 * decor view on resume and removed on pause. init must therefore run once with the Application
 * before any height is known; until then the height stays 0 and isKeyboardShow returns false. The
 * measured height, the bound activity and the listener list are static and shared by every
 * instance, and listeners hear only changes in height.
 */
package com.didi.ph.foundation.impl.keyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.keyboard.KeyBoardHeightListener;
import com.didi.ph.foundation.service.keyboard.KeyboardService;

import java.util.ArrayList;
import java.util.List;

// KeyboardService 的实现
public class KeyboardServiceImpl implements KeyboardService {
    private static final String SHOW_KEYBOARD_ERR_MSG_NO_PACKAGE_MANAGER = "键盘已显示";
    private static final String HIDE_KEYBOARD_ERR_MSG_NO_PACKAGE_MANAGER = "无键盘显示";

    /**
     * showKeyboard reports 1002 when the keyboard already counts as shown, and hideKeyboard
     * reports 1001 when it does not.
     */
    private static final int SHOW_KEYBOARD_ERR_CODE_NO_PACKAGE_MANAGER = 1002;
    private static final int HIDE_KEYBOARD_ERR_CODE_NO_PACKAGE_MANAGER = 1001;

    /**
     * Share of the decor view height a gap must reach to count as a keyboard; smaller gaps are
     * reported as height 0.
     */
    private static final float KEYBOARD_MIN_RATE = 0.2f;

    /**
     * Listeners are called from onGlobalLayout, so they run on the UI thread.
     */
    private static List<KeyBoardHeightListener> sCallbacks = new ArrayList<>();
    /**
     * Last measured height, where 0 means no keyboard; isKeyboardShow reads only this value.
     */
    private static int sLastKeyboardHeight = 0;

    private static KeyboardOnGlobalLayoutListener sOnGlobalLayoutListener = new KeyboardOnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Example: a decor height of 2000 and a visible height of 1300 give 700, a ratio of
            // 0.35, so 700 is kept; a visible height of 1900 gives 100, a ratio of 0.05, which is
            // below 0.2, so the height becomes 0.
            int visibleHeight = r.bottom - r.top;
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            int keyboardHeight = screenHeight - visibleHeight;
            if ((float) keyboardHeight / screenHeight < KEYBOARD_MIN_RATE) {
                keyboardHeight = 0;
            }
            // Only a change is broadcast, so repeated layouts at the same height stay silent.
            if (sLastKeyboardHeight != keyboardHeight) {
                for (KeyBoardHeightListener listener : sCallbacks) {
                    listener.onHeightChanged(keyboardHeight);
                }
            }
            sLastKeyboardHeight = keyboardHeight;
        }
    };

    private static boolean isInit = false;

    public static void init(Application application) {
        if (!isInit) {
            isInit = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // The shared listener is rebound to the newly resumed activity before it is
                    // attached, so measurements and hideKeyboard use this window.
                    sOnGlobalLayoutListener.bindActivity(activity);
                    activity.getWindow().getDecorView().getViewTreeObserver()
                            .addOnGlobalLayoutListener(sOnGlobalLayoutListener);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // removeOnGlobalLayoutListener exists from API 16, and older releases offer
                    // only removeGlobalOnLayoutListener. The bound activity is kept after pause
                    // and cleared only on destroy.
                    if (Build.VERSION.SDK_INT >= 16) {
                        activity.getWindow().getDecorView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(sOnGlobalLayoutListener);
                    } else {
                        activity.getWindow().getDecorView().getViewTreeObserver()
                                .removeGlobalOnLayoutListener(sOnGlobalLayoutListener);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The binding is cleared only if the destroyed activity is still the bound
                    // one, so destroying an older activity does not unbind a newer one.
                    if (sOnGlobalLayoutListener.activity == activity) {
                        sOnGlobalLayoutListener.bindActivity(null);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }
            });
        }
    }

    @Override
    public void showKeyboard(View view, Callback<Void> callback) {
        InputMethodManager manager = (InputMethodManager) FoundationSDK.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check reads the last measured height, so a keyboard requested a moment earlier does
        // not count until a layout pass has measured it.
        if (isKeyboardShow()) {
            callback.onFail(SHOW_KEYBOARD_ERR_CODE_NO_PACKAGE_MANAGER, SHOW_KEYBOARD_ERR_MSG_NO_PACKAGE_MANAGER);
        } else {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            // Success only means the request was sent; the height listeners report when the
            // keyboard actually appears.
            callback.onSuccess(null);
        }
    }

    @Override
    public void hideKeyboard(Callback<Void> callback) {
        InputMethodManager manager = (InputMethodManager) FoundationSDK.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isKeyboardShow()) {
            // With no bound activity or no focused view nothing is hidden, yet success is still
            // reported because the tracked height says a keyboard is shown.
            if (sOnGlobalLayoutListener.activity != null) {
                View curFocusView = sOnGlobalLayoutListener.activity.getCurrentFocus();
                if (curFocusView != null) {
                    curFocusView.clearFocus();
                    manager.hideSoftInputFromWindow(
                            curFocusView.getWindowToken(),
                            0);
                }
            }
            callback.onSuccess(null);
        } else {
            callback.onFail(HIDE_KEYBOARD_ERR_CODE_NO_PACKAGE_MANAGER, HIDE_KEYBOARD_ERR_MSG_NO_PACKAGE_MANAGER);
        }
    }

    @Override
    public boolean isKeyboardShow() {
        return sLastKeyboardHeight != 0;
    }

    @Override
    public void addKeyboardHeightListener(KeyBoardHeightListener listener) {
        // Duplicates are allowed and each entry is notified; remove drops only the first matching
        // entry.
        sCallbacks.add(listener);
    }

    @Override
    public void removeKeyboardHeightListener(KeyBoardHeightListener listener) {
        sCallbacks.remove(listener);
    }

    /**
     * Holds the last resumed Activity until another one resumes or it is destroyed.
     */
    private abstract static class KeyboardOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Set on resume and cleared when that same activity is destroyed; read by onGlobalLayout
         * and by hideKeyboard, which checks it for null.
         */
        Activity activity;

        void bindActivity(Activity activity) {
            this.activity = activity;
        }
    }
}
