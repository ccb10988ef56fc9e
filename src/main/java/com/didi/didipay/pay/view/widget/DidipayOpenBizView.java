/*
 * Consent screen for turning on a feature, inflated into this ConstraintLayout: an image, a title,
 * a detail line, a clickable protocol text, an agree button and a not-agree text. Callers fill it
 * with one setViewParams call, which fans out to private null-checked setters. After the user
 * acts, showSuccess or showError hides the container holding those controls and shows the result
 * view, which starts hidden.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.didipay.R;

public class DidipayOpenBizView extends ConstraintLayout {

    private ImageView bizImage;
    private TextView openBizText;
    private TextView openBizDetailText;
    private TextView protocolText;
    private Button agreeProtocolButton;
    private TextView noAgreeProtocolText;
    /**
     * Result view shared by showSuccess and showError; it is hidden in initView until one of them
     * is called.
     */
    private DidipayShowBiologicalSuccessView successView;
    /**
     * Container hidden when a result is shown; nothing in this class makes it visible again.
     */
    private ConstraintLayout constraintLayout;

    public DidipayOpenBizView(Context context) {
        super(context);
        initView();
    }

    public DidipayOpenBizView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DidipayOpenBizView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_open_finger_view, this);
        constraintLayout = findViewById(R.id.didipay_biological_container);
        protocolText = findViewById(R.id.didipay_protocol_text);
        bizImage = findViewById(R.id.didipay_biz_image);
        openBizText = findViewById(R.id.didipay_open_biz_text);
        openBizDetailText = findViewById(R.id.didipay_biz_detail_text);
        agreeProtocolButton = findViewById(R.id.didipay_agree_protocol_button);
        noAgreeProtocolText = findViewById(R.id.didipay_not_agree);
        successView = findViewById(R.id.didipay_biological_success_view);
        successView.setVisibility(GONE);
    }

    /**
     * The three setBizImage overloads differ only in the image source; each does nothing when the
     * image view is missing from the layout.
     */
    private void setBizImage(@DrawableRes int bizImage) {
        if (this.bizImage != null) {
            this.bizImage.setImageResource(bizImage);
        }
    }

    private void setBizImage(Bitmap bizImage) {
        if (this.bizImage != null) {
            this.bizImage.setImageBitmap(bizImage);
        }
    }

    private void setBizImage(Drawable bizImage) {
        if (this.bizImage != null) {
            this.bizImage.setImageDrawable(bizImage);
        }
    }

    private void setBizText(CharSequence bizText) {
        if (openBizText != null) {
            openBizText.setText(bizText);
        }
    }

    private void setBizDetailText(CharSequence bizDetailText) {
        if (openBizDetailText != null) {
            openBizDetailText.setText(bizDetailText);
        }
    }

    /**
     * The listener goes on the whole text view, not on a span inside it.
     */
    private void setProtocolTextClick(CharSequence protocolText, OnClickListener clickListener) {
        if (this.protocolText != null) {
            this.protocolText.setText(protocolText);
            this.protocolText.setOnClickListener(clickListener);
        }
    }

    private void setAgreeProtocolButton(CharSequence agreeProtocolButton, OnClickListener clickListener) {
        if (this.agreeProtocolButton != null) {
            this.agreeProtocolButton.setText(agreeProtocolButton);
            this.agreeProtocolButton.setOnClickListener(clickListener);
        }
    }

    private void setNoAgreeProtocolTextClick(CharSequence noAgreeProtocolText, OnClickListener clickListener) {
        if (this.noAgreeProtocolText != null) {
            this.noAgreeProtocolText.setText(noAgreeProtocolText);
            this.noAgreeProtocolText.setOnClickListener(clickListener);
        }
    }

    /**
     * Only this overload, which takes a drawable resource id, also sets the not-agree text and its
     * listener; the Drawable and Bitmap overloads leave that text and its click handling as
     * inflated.
     */
    public void setViewParams(@DrawableRes int bizImage, CharSequence bizText, CharSequence bizDetailText,
                              CharSequence protocolText, OnClickListener protocolClickListener,
                              CharSequence agreeProtocolText, OnClickListener agreeProtocolClickListener,
                              CharSequence notAgreeProtocolText, OnClickListener notAgreeProtocolClickListener) {
        setBizImage(bizImage);
        setBizText(bizText);
        setBizDetailText(bizDetailText);
        setProtocolTextClick(protocolText, protocolClickListener);
        setAgreeProtocolButton(agreeProtocolText, agreeProtocolClickListener);
        setNoAgreeProtocolTextClick(notAgreeProtocolText, notAgreeProtocolClickListener);
    }

    public void setViewParams(Drawable bizImage, CharSequence bizText, CharSequence bizDetailText,
                              CharSequence protocolText, OnClickListener protocolClickListener,
                              CharSequence agreeProtocolText, OnClickListener agreeProtocolClickListener) {
        setBizImage(bizImage);
        setBizText(bizText);
        setBizDetailText(bizDetailText);
        setProtocolTextClick(protocolText, protocolClickListener);
        setAgreeProtocolButton(agreeProtocolText, agreeProtocolClickListener);
    }

    public void setViewParams(Bitmap bizImage, CharSequence bizText, CharSequence bizDetailText,
                              CharSequence protocolText, OnClickListener protocolClickListener,
                              CharSequence agreeProtocolText, OnClickListener agreeProtocolClickListener) {
        setBizImage(bizImage);
        setBizText(bizText);
        setBizDetailText(bizDetailText);
        setProtocolTextClick(protocolText, protocolClickListener);
        setAgreeProtocolButton(agreeProtocolText, agreeProtocolClickListener);
    }

    public void showSuccess(CharSequence bizText) {
        // Only successView is null-checked; constraintLayout is used directly and must exist in
        // the layout.
        if (successView != null) {
            constraintLayout.setVisibility(GONE);
            successView.setVisibility(VISIBLE);
            // No icon is set here, so the result view keeps whatever icon it had, including the
            // error icon from an earlier showError call.
            successView.setText(bizText);
        }
    }

    public void showError(CharSequence bizText) {
        if (successView != null) {
            constraintLayout.setVisibility(GONE);
            successView.setVisibility(VISIBLE);
            // Loaded with a null theme through the two-argument getDrawable, which needs API 21 or
            // later.
            Drawable icon = getResources().getDrawable(R.drawable.didipay_error_circle_24, null);
            successView.setIcon(icon);
            successView.setText(bizText);
        }
    }
}
