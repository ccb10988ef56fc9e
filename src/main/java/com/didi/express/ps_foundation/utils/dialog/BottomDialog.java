/*
 * Bottom popup that shows an optional title, subtitle, body text and up to two buttons, built on
 * SimplePopupBase, which supplies mRootView from the layout returned by getLayout. Callers store
 * texts, listeners and close-icon visibility through the setters or the public fields. initView
 * then looks up the views, wires the click handlers and calls initData, which copies the stored
 * values into the views. The setters only store fields and initData runs only from initView, so
 * values must be in place before initView runs to appear. The close icon and both buttons dismiss
 * the popup before notifying their listener, while title taps only notify.
 */
package com.didi.express.ps_foundation.utils.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.express.ps_foundation.R;
import com.didi.sdk.view.SimplePopupBase;

public class BottomDialog extends SimplePopupBase {

    /**
     * These view references stay null until initView has run.
     */
    public TextView titleText;

    public TextView subtitleText;

    public ImageView closeIcon;

    public TextView contentText;

    public Button positiveButton;

    public Button negativeButton;

    public View buttonSpace;

    /**
     * Texts applied by initData; null or empty text hides the matching view.
     */
    public CharSequence title;

    public CharSequence subTitle;

    public CharSequence content;

    public CharSequence positiveText;

    public CharSequence negativeText;

    public boolean closeVisible = true;

    public interface OnDialogCloseListener {
        void onClose();
    }

    public OnDialogCloseListener closeListener;

    /**
     * One listener receives taps on both buttons and on the title.
     */
    public interface OnDialogBtnClickListener {
        void onPositiveClick();

        void onNegativeClick();

        void onTitleClick();
    }

    public OnDialogBtnClickListener buttonClickListener;


    @Override
    public int getLayout() {
        return R.layout.ex_bottom_dialog_layout;
    }

    @Override
    public void initView() {
        closeIcon = mRootView.findViewById(R.id.close_dialog);
        // Dismisses first, then calls closeListener if one is set; with a null listener the popup
        // just closes.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.this.dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        titleText = mRootView.findViewById(R.id.title_text);
        // Title taps report to buttonClickListener without dismissing the popup.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onTitleClick();
                }
            }
        });

        subtitleText = mRootView.findViewById(R.id.subtitle_text);

        contentText = mRootView.findViewById(R.id.content_text);

        positiveButton = mRootView.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.this.dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onPositiveClick();
                }
            }
        });

        negativeButton = mRootView.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.this.dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onNegativeClick();
                }
            }
        });

        buttonSpace = mRootView.findViewById(R.id.oc_bottom_button_space);

        // Must run after every view is found, since initData reads each of them; calling it
        // earlier would hit null views.
        initData();
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Both setTitle overloads write the same field; a String argument selects this one.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setButtonClickListener(OnDialogBtnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setCloseListener(OnDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }


    private void initData() {
        // TextUtils.isEmpty treats null and zero-length text alike, so either collapses the view
        // with GONE.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(subTitle)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setText(subTitle);
            subtitleText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // Derived from the visibility just set: positiveText "OK" with negativeText null gives
        // false, so the spacer shows only when both buttons do.
        boolean bothBtnVisible = positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE;

        buttonSpace.setVisibility(bothBtnVisible ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE keeps the icon's space in the layout when it is hidden.
        closeIcon.setVisibility(closeVisible ? View.VISIBLE : View.INVISIBLE);

    }
}
