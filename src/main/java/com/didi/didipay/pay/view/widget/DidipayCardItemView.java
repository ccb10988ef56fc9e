/*
 * Card list row made of a title and a deduction label, inflated from a layout; setContent fills
 * both and hides each one whose text is null or empty.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.didi.didipay.R;

public class DidipayCardItemView extends RelativeLayout {

    private TextView mTitleView;
    private DidipayDeductView mDeductView;

    public DidipayCardItemView(Context context) {
        this(context, null);
    }


    public DidipayCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidipayCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_card_item, this);
        mTitleView = findViewById(R.id.didipay_cardlist_item_title);
        mDeductView = findViewById(R.id.didipay_cardlist_item_deduct);
    }

    /**
     * Each part is handled on its own: for example, title "Card A" with deductText "" shows only
     * the title, and the deduction view is set to GONE so it takes no space.
     */
    public void setContent(String title, String deductText) {
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(GONE);
        } else {
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(title);
        }
        if (TextUtils.isEmpty(deductText)) {
            mDeductView.setVisibility(GONE);
        } else {
            mDeductView.setVisibility(VISIBLE);
            mDeductView.setText(deductText);
        }
    }

    /**
     * Only the title takes the colour; the deduction view keeps its own styling.
     */
    public void setTextColor(@ColorRes int textColor) {
        mTitleView.setTextColor(getResources().getColor(textColor));
    }
}
