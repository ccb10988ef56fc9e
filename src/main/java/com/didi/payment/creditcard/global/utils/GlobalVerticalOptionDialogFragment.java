/*
 * Dialog fragment with an optional title, body text and two stacked option rows, configured
 * through setters before it is shown. When the view is created, each part whose text is non-empty
 * is made visible and filled in. An option row gets a click handler only if its label is
 * non-empty. Clicking it dismisses the dialog and then calls the stored listener. Setters called
 * after the view exists do not update what is on screen.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

public class GlobalVerticalOptionDialogFragment extends BaseDialogFragment {

    /**
     * Each option's label and listener are stored as a pair. A listener whose label is empty is
     * never attached to a view.
     */
    private View.OnClickListener option2Listener;
    private View.OnClickListener option1Listener;
    private String option2Label;
    private String option1Label;
    private TextView option2Text;
    private LinearLayout option2Layout;
    private TextView option1Text;
    private LinearLayout option1Layout;
    private String mContent;
    private TextView contentView;
    private TextView titleView;
    private String mTitle;

    // 标题
    public void setTitle(String title) {
        mTitle = title;
    }

    // 内容
    public void setContent(String content) {
        mContent = content;
    }

    // 选项二内容和点击事件
    public void setOption2(String option2, View.OnClickListener option2Listener) {
        // A null or empty option2 hides the whole second option, even when option2Listener is set.
        this.option2Label = option2;
        this.option2Listener = option2Listener;
    }

    // 选项一内容和点击事件
    public void setOption1(String option1, View.OnClickListener option1Listener) {
        this.option1Label = option1;
        this.option1Listener = option1Listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar, makes the window background transparent and applies the shared
        // dialog animation, before the layout is inflated.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.common_dialog_anim_style;
        }
        return inflater.inflate(com.didi.payment.creditcard.R.layout.one_payment_creditcard_global_dialog_vertical_option, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initView();
    }

    private void findViews(View view) {
        // Views are looked up once, after inflation. The generic findViewById needs no casts.
        titleView = view.findViewById(com.didi.payment.creditcard.R.id.tv_title);
        contentView = view.findViewById(com.didi.payment.creditcard.R.id.tv_content);
        option1Layout = view.findViewById(com.didi.payment.creditcard.R.id.ll_option_1);
        option1Text = view.findViewById(com.didi.payment.creditcard.R.id.tv_option_1);
        option2Layout = view.findViewById(com.didi.payment.creditcard.R.id.ll_option_2);
        option2Text = view.findViewById(com.didi.payment.creditcard.R.id.tv_option_2);
    }

    private void initView() {
        // 标题
        if (!TextUtils.isEmpty(mTitle)) {
            // Visibility is only ever set to VISIBLE here. With an empty title, the layout's
            // initial visibility decides what is shown.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mTitle);
        }

        // 内容
        if (!TextUtils.isEmpty(mContent)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(mContent);
        }

        // 选项一内容和点击事件
        if (!TextUtils.isEmpty(option1Label)) {
            // Option 1 is configured before option 2. Their on-screen order comes from the layout,
            // not from this code.
            option1Layout.setVisibility(View.VISIBLE);
            option1Text.setText(option1Label);
            option1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs. So a null option1Listener
                    // still closes the dialog, and the listener receives the clicked row.
                    dismiss();
                    if (option1Listener != null) {
                        option1Listener.onClick(view);
                    }
                }
            });
        }

        // 选项二内容和点击事件
        if (!TextUtils.isEmpty(option2Label)) {
            option2Layout.setVisibility(View.VISIBLE);
            option2Text.setText(option2Label);
            option2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same close-then-forward behavior as option 1.
                    dismiss();
                    if (option2Listener != null) {
                        option2Listener.onClick(view);
                    }
                }
            });
        }
    }
}
