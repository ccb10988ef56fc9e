/*
 * Dialog with a message, a tip line, confirm and cancel buttons and a FAQ row. It reports which
 * one was tapped through PayTipDialogEventListener. The text and the listener are stored by
 * setters and applied in onViewCreated, so they must be set before the view is created. Every tap
 * first dismisses the dialog with dismissAllowingStateLoss and then calls the listener if one is
 * set.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

public class GlobalCreditPayTipDialogFragment extends BaseDialogFragment {
    private String tipText;
    private String mContent;

    private TextView contentView;
    private TextView tipView;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout faqLayout;

    /**
     * Optional; if none is set, each tap only dismisses the dialog.
     */
    private PayTipDialogEventListener eventListener;

    public void setTipText(String text) {
        this.tipText = text;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setEventListener(PayTipDialogEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent window background with no title bar, so only the inflated layout's own
            // drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.common_dialog_anim_style;
        }

        View rootView = inflater.inflate(
                com.didi.payment.creditcard.R.layout.one_payment_creditcard_global_dialog_pay_tip, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before initView fills them and attaches the click listeners.
        findViews(view);
        initView();
    }

    private void findViews(View view) {
        contentView = (TextView) view.findViewById(com.didi.payment.creditcard.R.id.tv_dialog_content);
        tipView = (TextView) view.findViewById(com.didi.payment.creditcard.R.id.tv_dialog_tip);
        confirmButton = (Button) view.findViewById(com.didi.payment.creditcard.R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(com.didi.payment.creditcard.R.id.btn_cancel);

        faqLayout = (LinearLayout) view.findViewById(com.didi.payment.creditcard.R.id.ll_faq_tip);
    }

    private void initView() {
        // Both texts are set whether or not they are empty, and the views keep the visibility the
        // layout gives them.
        contentView.setText(mContent);
        tipView.setText(tipText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets a tap close the dialog even after the host has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();

                if (null != eventListener) {
                    eventListener.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();

                if (null != eventListener) {
                    eventListener.onCancel();
                }
            }
        });
        // The listener is on the whole FAQ row, so a tap anywhere in it counts.
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();

                if (null != eventListener) {
                    eventListener.onFaqClick();
                }
            }
        });
    }

    /**
     * One callback for each tappable control; each is called after the dialog has been asked to
     * dismiss.
     */
    public interface PayTipDialogEventListener {
        void onConfirm();

        void onCancel();

        void onFaqClick();
    }
}
