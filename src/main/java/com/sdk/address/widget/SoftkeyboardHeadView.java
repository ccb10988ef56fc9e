/*
 * Shows a bar above the soft keyboard with a voice assistant button, a recognition area, an
 * optional OCR view and a feedback entry. It is registered with a SoftKeyBoardHelper in initView
 * as its OnSoftKeyBoardChangeListener: onSoftKeyBoardSizeChanged raises the bar by the keyboard
 * height, subscribes to SoftkeyboardStatusStore and lays out the areas from the last status, while
 * onSoftKeyBoardHeightChanged undoes that. setStatus, from IAssistantKeyboardListener, changes the
 * visible areas and remembers the state. Areas are shown only while isAssistantActive, which needs
 * both enable and a shown keyboard; release detaches the helper and the store listener.
 */
package com.sdk.address.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orangeproxy.IAssistantKeyboardListener;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeAssistantPresenterProxy;
import com.sdk.address.R;
import com.sdk.address.SoftkeyboardStatusStore;
import com.sdk.address.report.feedback.FeedDialogConfig;
import com.sdk.address.util.OnSoftKeyBoardChangeListener;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.SoftKeyBoardHelper;

@SuppressLint("ViewConstructor")
public class SoftkeyboardHeadView extends FrameLayout implements IAssistantKeyboardListener, OnSoftKeyBoardChangeListener {

    public static final String TAG = "SoftkeyboardHeadView";
    public static final boolean DEBUG = true;

    public ImageView orangeImage;
    public ViewGroup recContainer;
    public ViewGroup feedbackContainer;
    public ViewGroup assistantContainer;
    public ViewGroup ocrContainer;
    public ImageView redDotView;  // 反馈小红点

    /**
     * Set by enable and cleared by disable; while false, onSoftKeyBoardSizeChanged returns at once
     * and nothing is shown.
     */
    public boolean enabled;

    public View ocrView;
    public OnOCRViewCallback ocrViewCallback;

    public OnFeedbackCallback feedbackCallback;

    public SoftKeyBoardHelper keyboardHelper;

    /**
     * Set when a size change arrives while enabled, cleared by onSoftKeyBoardHeightChanged and
     * disable; together with enabled it forms isAssistantActive.
     */
    public boolean keyboardShown = false;

    public IOrangeAssistantPresenterProxy presenterProxy;

    /**
     * Last state given to setStatus; it starts at -2, which no branch in onSoftKeyBoardSizeChanged
     * matches, so before any setStatus only the OCR and feedback areas are updated there.
     */
    public int status = -2;

    public SoftkeyboardHeadView(Context context) {
        super(context);
        initView();
    }

    /**
     * Registered with the store only from a size change until the next height change or release.
     * While the assistant is active, store status 2 rebuilds the OCR view and any other status
     * removes it.
     */
    public SoftkeyboardStatusStore.OnChoosedWayPointInputListener wayPointInputListener = new SoftkeyboardStatusStore.OnChoosedWayPointInputListener() {

        @Override
        public void onStatusChanged(int status) {
            if (isAssistantActive()) {
                if (status == 2) {
                    updateOcrContainer();
                } else {
                    if (ocrView != null) {
                        ocrContainer.removeView(ocrView);
                        ocrView = null;
                    }
                }
            }
        }

    };

    @Override
    public void onSoftKeyBoardHeightChanged(int height) {
        // Handled as the keyboard going away: unsubscribes from the store, removes the OCR view,
        // hides the recognition and feedback areas, then clears keyboardShown so isAssistantActive
        // turns false.
        SoftkeyboardStatusStore.INSTANCE.removeListener(wayPointInputListener);

        if (ocrContainer != null && ocrView != null) {
            ocrContainer.removeView(ocrView);
        }

        setRecContainerVisibility(INVISIBLE);

        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(GONE);
        }

        ocrView = null;
        keyboardShown = false;
    }

    @Override
    public void onPresenterBound(IOrangeAssistantPresenterProxy proxy) {
        presenterProxy = proxy;
    }

    @Override
    public void onSoftKeyBoardSizeChanged(int width, int height) {
        if (!enabled) return;

        SoftkeyboardStatusStore.INSTANCE.addListener(wayPointInputListener);

        keyboardShown = true;

        // Pushes this view up by the keyboard height through its bottom margin, so the layout
        // params given by the parent must be MarginLayoutParams.
        MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
        mlp.bottomMargin = height;
        setLayoutParams(mlp);

        updateOcrContainer();

        // Repeats the area changes of setStatus for the stored status so a newly shown keyboard
        // gets matching areas; the icon is left as it is.
        if (status == 300) {
            setFeedbackContainerVisibility(GONE);
            setRecContainerVisibility(VISIBLE);
        } else if (status == 0) {
            setFeedbackContainerVisibility(GONE);
            setRecContainerVisibility(VISIBLE);
        } else if (status == 1) {
            setRecContainerVisibility(INVISIBLE);
        } else if (status == 200) {
            setRecContainerVisibility(INVISIBLE);
        } else if (status == 400) {
            assistantContainer.setVisibility(GONE);
            if (isAssistantActive()) {
                setRecContainerVisibility(VISIBLE);
            }
        }

        // Runs last, so the configured feedback visibility overrides the branches above; when it
        // is VISIBLE the recognition area becomes GONE.
        setFeedbackContainerVisibility(FeedDialogConfig.INSTANCE.getLayoutVisibility());
    }

    public final void initView() {
        inflate(getContext(), R.layout.soft_key_borad_head_view, this);
        orangeImage = findViewById(R.id.orange_image);
        recContainer = findViewById(R.id.rec_container);
        assistantContainer = findViewById(R.id.assistant_container);
        ocrContainer = findViewById(R.id.ocr_container);
        feedbackContainer = findViewById(R.id.feedback_container);
        redDotView = findViewById(R.id.iv_feedback_red_dot);
        TextView tvFeedDesc = findViewById(R.id.text_feedback_desc);
        TextPaint textPaint = tvFeedDesc.getPaint();
        textPaint.setFakeBoldText(true);

        feedbackContainer.setOnClickListener(v -> onFeedbackClick(v));

        // Only the assistant area takes clicks; the root itself stays non-clickable.
        this.setClickable(false);
        assistantContainer.setClickable(true);
        assistantContainer.setOnClickListener(v -> onAssistantClick(v));
        setRecContainerVisibility(INVISIBLE);

        keyboardHelper = new SoftKeyBoardHelper(true);
        keyboardHelper.attach(this, this);
    }


    public final boolean isPoiSelectEnabled() {
        return PoiSelectApollo.isVoiceAssistantEnabled();
    }

    public final boolean isAssistantActive() {
        return keyboardShown && enabled;
    }

    /**
     * Hides the red dot after a feedback tap, but only when a feedback callback is registered.
     */
    public final void onFeedbackClick(View v) {
        if (feedbackCallback != null) {
            feedbackCallback.onFeedback();
            if (redDotView.getVisibility() == VISIBLE) {
                redDotView.setVisibility(GONE);
            }
        }
    }

    /**
     * Toggles recording on the bound presenter; a tap does nothing until onPresenterBound has
     * supplied one.
     */
    public final void onAssistantClick(View v) {
        if (presenterProxy != null) {
            if (presenterProxy.isRecording()) {
                presenterProxy.stopListening();
            } else {
                presenterProxy.startListening();
            }
        }
    }

    public void logState(String s) {
        NaviAssistantLogger.getInstance().log(TAG, s + " this is " + this);
    }

    public void release() {
        keyboardHelper.detach(this);
        SoftkeyboardStatusStore.INSTANCE.removeListener(wayPointInputListener);

        ocrViewCallback = null;
        feedbackCallback = null;
    }

    /**
     * Clears both flags and resets the helper, so later size changes are ignored until enable runs
     * again.
     */
    public void disable() {
        enabled = false;
        keyboardShown = false;
        setRecContainerVisibility(INVISIBLE);
        keyboardHelper.reset();
    }

    /**
     * Shows the recognition area at once only if the keyboard is already marked as shown.
     */
    public void enable() {
        enabled = true;
        if (isAssistantActive()) {
            setRecContainerVisibility(VISIBLE);
        }
    }

    /**
     * VISIBLE first hides the recognition area, then shows feedback only while active; any other
     * value, or VISIBLE while inactive, hides feedback. E.g. VISIBLE with the keyboard hidden
     * leaves both recognition and feedback GONE.
     */
    public void setFeedbackContainerVisibility(int visibility) {
        if (feedbackContainer == null) return;
        if (visibility == VISIBLE) {
            setRecContainerVisibility(GONE);
        }

        if (visibility == VISIBLE && isAssistantActive()) {
            feedbackContainer.setVisibility(visibility);
        } else {
            feedbackContainer.setVisibility(GONE);
        }
    }

    public void setOnFeedbackCallback(OnFeedbackCallback cb) {
        feedbackCallback = cb;
    }


    public void setOnOCRViewCallback(OnOCRViewCallback cb) {
        ocrViewCallback = cb;
    }

    /**
     * 设置反馈小红点的可见性
     *
     * @param visible 可见性
     */
    public void setRedDotViewVisibility(int visible) {
        if (redDotView == null) {
            return;
        }
        redDotView.setVisibility(visible);
    }

    /**
     * The assistant button is hidden whenever the voice assistant switch is off, whatever the
     * state. States 300 and 0 hide feedback, show recognition when active and set the not-enabled
     * or enabled icon; 1 and 200 hide recognition; 400 hides the assistant button; any other value
     * changes nothing here but is still stored.
     */
    @Override
    public void setStatus(int state) {
        logState("setState state=" + state);

        if (!isPoiSelectEnabled()) {
            assistantContainer.setVisibility(GONE);
        }

        if (state == 300) {
            setFeedbackContainerVisibility(GONE);

            if (isAssistantActive()) {
                setRecContainerVisibility(VISIBLE);
            }
            orangeImage.setImageResource(getForbiddenRes());
        } else  if (state == 0) {
            setFeedbackContainerVisibility(GONE);
            if (isAssistantActive()) {
                setRecContainerVisibility(VISIBLE);
            }
            orangeImage.setImageResource(getNormalRes());
        } else if (state == 1) {
            setRecContainerVisibility(INVISIBLE);
        } else if (state == 200) {
            setRecContainerVisibility(INVISIBLE);
        } else if (state == 400) {
            assistantContainer.setVisibility(GONE);
            if (isAssistantActive()) {
                setRecContainerVisibility(VISIBLE);
            }
        }
        status = state;
    }

    private int getNormalRes() {
        return R.drawable.assistant_enable_icon;
    }

    private int getForbiddenRes() {
        return R.drawable.assistant_not_enable_icon;
    }


    /**
     * With no callback the OCR area is always hidden. With store status 2 a fresh view replaces
     * any earlier one; otherwise the existing ocrView is reused. The view is removed from any
     * current parent before addView, since a view can have only one parent, and onOcrViewAttached
     * fires only when a view was added.
     */
    public final void updateOcrContainer() {
        if (ocrViewCallback != null) {
            if (SoftkeyboardStatusStore.INSTANCE.getStatus() == 2) {
                if (ocrView != null) {
                    ocrContainer.removeView(ocrView);
                }
                ocrView = ocrViewCallback.createOcrView();
            }
            if (ocrView != null) {
                if (ocrView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) ocrView.getParent()).removeView(ocrView);
                }
                ocrContainer.addView(ocrView);
                ocrContainer.setVisibility(VISIBLE);
            } else {
                ocrContainer.setVisibility(GONE);
            }
            if (ocrView != null) {
                ocrViewCallback.onOcrViewAttached();
            }
        } else {
            ocrContainer.setVisibility(GONE);
        }
    }

    private void setRecContainerVisibility(int visibility) {
        if (recContainer == null) {
            return;
        }

        recContainer.setVisibility(visibility);
    }

    /**
     * Supplies the OCR view on demand; createOcrView may return null, which hides the OCR area.
     */
    public interface OnOCRViewCallback {

        View createOcrView();

        void onOcrViewAttached();

    }

    public interface OnFeedbackCallback {
        void onFeedback();
    }

}
