/*
 * Keeps the orange view placed just above the soft keyboard while the keyboard is open, and hides
 * it when the keyboard closes. init runs the parent setup, then attaches a keyboard helper whose
 * listener depends on the concrete view type. Both listeners write the shared keyBoardShowing
 * flag, which isKeyboardVisible reports. The listener is attached only if isVoiceAssistAllowed is
 * true when init runs, and onDestroy detaches the helper from the same view.
 */
package com.didi.map.sdk.assistant.orange.sug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orange.DefaultOrangePresenter;
import com.didi.map.sdk.assistant.orange.IKeyboardPresenter;
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didi.map.sdk.assistant.ui.keyboard.ISoftKeyBoardHelper;
import com.didi.map.sdk.assistant.ui.keyboard.OnSoftKeyBoardChangeListener;
import com.didi.map.sdk.assistant.ui.keyboard.SoftKeyBoardHelper;

public abstract class SugOrangePresenter extends DefaultOrangePresenter implements IKeyboardPresenter {

    public static final String TAG = "SugOrangePresenter";

    /**
     * Stays null when voice assist is not allowed at init or the view is neither SugOrangeView nor
     * FloatOrangeView, which is why onDestroy checks it before detaching.
     */
    public ISoftKeyBoardHelper keyBoardHelper;
    /**
     * 键盘是否弹出
     */
    public boolean keyBoardShowing;
    public String type;
    public Bundle extras;

    /**
     * The constructors chain into the four-argument one: the two-argument form passes a null type,
     * and this one passes null extras.
     */
    public SugOrangePresenter(Context context, String tag, String type) {
        this(context, tag, type, null);
    }

    public SugOrangePresenter(Context context, String tag, String type, Bundle extras) {
        super(context, tag);
        this.type = type;
        this.extras = extras;
    }

    public SugOrangePresenter(Context context, String tag){
        this(context, tag, null);
    }


    @Override
    public boolean isKeyboardVisible() {
        return keyBoardShowing;
    }

    @Override
    public void init(IOrangeAssistantPresenter.InitParams params) {
        // The listener setup reads orangeView and context, so it runs only after the parent's init
        // has completed.
        super.init(params);
        setupKeyboardListener();
    }

    public final void setupKeyboardListener() {
        if (isVoiceAssistAllowed(context)) {
            if (orangeView instanceof SugOrangeView) {
                keyBoardHelper = new SoftKeyBoardHelper();

                final View v = (View) orangeView;
                keyBoardHelper.attach(v, new OnSoftKeyBoardChangeListener() {

                    @Override
                    public void keyBoardShow(final int height) {
                        keyBoardShowing = true;
                        // Allowance is checked again on each show, not only at attach time; when
                        // it is denied, the show is only recorded and the view stays hidden.
                        if (isVoiceAssistAllowed(context)) {
                            handleStateChanged();
                        } else {
                            //状态记录即可， 不显示
                            v.setVisibility(View.GONE);
                        }

                        // The offset is height - windowY + currentTranslation - measuredHeight.
                        // For example, with height 800, windowY 1000, translation 0 and a measured
                        // height of 100, the translation becomes -300, so the view's bottom lands
                        // at y 800. Adding the current translation cancels any earlier shift,
                        // because the window location already includes it.
                        final int vHeight = v.getMeasuredHeight();
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                v.getLocationInWindow(location);
                                v.setTranslationY(height - location[1] + v.getTranslationY() - v.getMeasuredHeight());
                            }
                        };
                        // An unmeasured view is measured with unspecified specs, and the task is
                        // posted so that the location is read after layout; otherwise it runs at
                        // once.
                        if (vHeight == 0) {
                            v.measure(0, 0);
                            v.post(task);
                        } else {
                            task.run();
                        }
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        keyBoardShowing = false;
                        v.setVisibility(View.GONE);
                        // Resetting the translation to 0 means the next show computes its offset
                        // from the unshifted position.
                        v.setTranslationY(0);
                    }
                });
            } else if (orangeView instanceof FloatOrangeView) {
                keyBoardHelper = new SoftKeyBoardHelper(true);

                final View v = (View) orangeView;
                keyBoardHelper.attach(v, new OnSoftKeyBoardChangeListener() {
                    // Belongs to this listener only and is not cleared on hide. After a hide, a
                    // show with the same height still runs, because keyBoardShowing is false by
                    // then.
                    public int lastKeyboardHeight = 0;
                    @Override
                    public void keyBoardShow(final int height) {
                        // A show with the same height while already showing is skipped. The
                        // task would only compute the same offset again.
                        if(keyBoardShowing && lastKeyboardHeight == height){
                            NaviAssistantLogger.getInstance().log(TAG, "keyBoardShow but no change");
                            return;
                        }

                        keyBoardShowing = true;
                        lastKeyboardHeight = height;
                        if (isVoiceAssistAllowed(context)) {
                            handleStateChanged();
                        } else {
                            //状态记录即可， 不显示
                            v.setVisibility(View.GONE);
                        }

                        final int vHeight = v.getMeasuredHeight();
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                v.getLocationInWindow(location);
                                v.setTranslationY(height - location[1] + v.getTranslationY() - v.getMeasuredHeight());
                            }
                        };
                        if (vHeight == 0) {
                            v.measure(0, 0);
                            v.post(task);
                        } else {
                            task.run();
                        }

                    }

                    @Override
                    public void keyBoardHide(int height) {
                        keyBoardShowing = false;
                        v.setVisibility(View.GONE);
                        v.setTranslationY(0);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyBoardHelper != null) {
            // The cast assumes orangeView is a View; the helper is non-null only if it was
            // attached to this same view.
            keyBoardHelper.detach((View) orangeView);
        }
    }
}
