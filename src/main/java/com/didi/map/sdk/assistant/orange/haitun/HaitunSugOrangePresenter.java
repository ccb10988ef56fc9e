/*
 * Keeps a voice-assistant entry view sitting just above the soft keyboard on a suggestion page.
 * init runs the parent setup, may add a floating entry to the page's voice container and attach
 * it, and then binds a keyboard helper to whichever view is attached. The helper's callbacks set
 * keyBoardShown, which isKeyboardVisible reports, and they move the view or hide it. onDestroy
 * detaches the helper from the view that is attached at that moment.
 */
package com.didi.map.sdk.assistant.orange.haitun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.sdk.assistant.orange.IKeyboardPresenter;
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didi.map.sdk.assistant.orange.sug.FloatOrangeView;
import com.didi.map.sdk.assistant.orange.sug.SugOrangeView;
import com.didi.map.sdk.assistant.ui.keyboard.ISoftKeyBoardHelper;
import com.didi.map.sdk.assistant.ui.keyboard.OnSoftKeyBoardChangeListener;
import com.didi.map.sdk.assistant.ui.keyboard.SoftKeyBoardHelper;

public class HaitunSugOrangePresenter extends HaitunOrangePresenter implements
        IKeyboardPresenter {
    public ISoftKeyBoardHelper keyBoardHelper;
    public boolean keyBoardShown;
    public String subType;
    public Bundle extras;
    public static final String LOG_TAG = "HaitunSug";

    /**
     * The shorter constructors chain down to the four-argument one, so subType and extras are null
     * when they are not given.
     */
    public HaitunSugOrangePresenter(Context context, String pageName) {
        this(context, pageName, null);
    }

    public HaitunSugOrangePresenter(Context context, String pageName, String subType) {

        this(context, pageName, subType, null);
    }

    public HaitunSugOrangePresenter(Context context, String pageName, String subType, Bundle extras) {
        super(context, pageName);
        this.subType = subType;
        this.extras = extras;

    }


    private void bindKeyBoardHelper() {
        // Binding happens only once, at init. If voice assist is off at that moment, or the view
        // is neither a SugOrangeView nor a FloatOrangeView, the keyboard is never tracked for this
        // presenter. The floating entry's helper also reports a keyboard already up at first layout.
        if (isVoiceAssistAllowed(context) && (orangeView instanceof SugOrangeView || orangeView instanceof FloatOrangeView)) {

            keyBoardHelper = new SoftKeyBoardHelper(orangeView instanceof FloatOrangeView);
            final View container = (View) orangeView;
            keyBoardHelper.attach(container, new OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(final int height) {
                    keyBoardShown = true;
                    // The setting is read again because it may have been turned off after binding:
                    // if it is still allowed the status is recomputed, otherwise the view is
                    // hidden but is still moved below.
                    if (isVoiceAssistAllowed(context)) {
                        handleStateChanged();
                    } else {
                        container.setVisibility(View.GONE);
                    }
                    // A zero height means the view has not been measured yet. It is measured here
                    // and the move is posted, so the move runs after the next layout pass, when
                    // the height and the window position are both current.
                    final int containerHeight = container.getMeasuredHeight();
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            // move the view so that it sits right above the keyboard
                            final int[] location = new int[2];
                            container.getLocationInWindow(location);
                            // location[1] minus the current translation gives the untranslated
                            // top, so the bottom ends up at y = height. Example: top 1500,
                            // measured height 100, height 1200 gives a translation of 1200 - 1500
                            // - 100 = -400, so the view spans 1100 to 1200.
                            container.setTranslationY(height - (location[1] - container.getTranslationY()) - container.getMeasuredHeight());
                        }
                    };
                    if (containerHeight == 0) {
                        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        container.post(action);
                    } else {
                        action.run();
                    }
                }

                @Override
                public void keyBoardHide(int height) {
                    keyBoardShown = false;
                    container.setVisibility(View.GONE);
                    // Clearing the translation returns the hidden view to its layout position
                    // before the next show.
                    container.setTranslationY(0);
                }
            });
        }
    }

    @Override
    public boolean isKeyboardVisible() {
        // This stays false until the helper reports a show, and it stays false for good when no
        // helper was bound.
        return keyBoardShown;
    }

    @Override
    public void init(IOrangeAssistantPresenter.InitParams initParams) {
        super.init(initParams);
        // The page's bundle (handleIntent) asks for the floating entry: it goes into the page's container.
        if (super.extras != null && voiceContainer != null) {
            FloatOrangeView entry = new FloatOrangeView(context, super.extras);
            voiceContainer.addView(entry, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            attachView(entry);
        }
        // Binding runs after the floating entry is attached, so that entry is the view whose type
        // is checked and whose keyboard changes are tracked.
        bindKeyBoardHelper();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // keyBoardHelper is null when binding was skipped at init.
        if (keyBoardHelper != null) {
            keyBoardHelper.detach((View) orangeView);
        }
    }

    @Override
    public String getClientName() {
        return "DolphinClient";
    }
}
