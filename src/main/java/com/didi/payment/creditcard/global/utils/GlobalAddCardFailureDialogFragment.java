/*
 * Dialog that shows a title, a message and up to two buttons. The setters only store values.
 * onViewCreated finds the views and copies those values into them, so setters called after the
 * view exists change nothing on screen. onCreateView removes the title bar and background, and
 * onStart sizes the window to part of the screen width with a dimmed backdrop. Each button
 * dismisses the dialog before passing the click to its optional listener.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

public class GlobalAddCardFailureDialogFragment extends BaseDialogFragment {
    private String     mTitle;
    private String     mContent;
    private String     confirmText;
    private View.OnClickListener mConfirmListener;
    private String     cancelText;
    private View.OnClickListener mCancelListener;

    private TextView  titleView;
    private TextView  contentView;
    private Button confirmButton;
    private Button cancelButton;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * The button appears only if text is non-empty. A null listener still gives a button that just
     * dismisses the dialog.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        this.cancelText = text;
        this.mCancelListener = listener;
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        this.confirmText = text;
        this.mConfirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background means only the inflated layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.common_dialog_anim_style;
        }

        View rootView = inflater.inflate(
                com.didi.payment.creditcard.R.layout.one_payment_creditcard_global_dialog_failureguide, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics display = new DisplayMetrics();
            // getActivity() is used here, so the fragment must be attached when onStart runs.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
            Window window = dialog.getWindow();
            // The width is 71.2% of the screen width, truncated: 1080px gives 768px. The height
            // wraps the content.
            window.setLayout((int) (display.widthPixels * .712), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // dimAmount has an effect only together with FLAG_DIM_BEHIND, which is added next.
            layoutParams.dimAmount = 0.40f;

            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before initView fills them.
        findViews(view);
        initView();
    }

    private void findViews(View view) {
        titleView = (TextView) view.findViewById(com.didi.payment.creditcard.R.id.tv_title);
        contentView = (TextView) view.findViewById(com.didi.payment.creditcard.R.id.tv_content);
        confirmButton = (Button) view.findViewById(com.didi.payment.creditcard.R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(com.didi.payment.creditcard.R.id.btn_cancel);
    }

    private void initView() {
        // A null or empty value leaves its view with whatever visibility the layout gives it; the
        // same applies to each block below.
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mContent)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(mContent);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs.
                    dismiss();
                    if (null != mConfirmListener) {
                        mConfirmListener.onClick(v);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != mCancelListener) {
                        mCancelListener.onClick(v);
                    }
                }
            });
        }
    }
}
