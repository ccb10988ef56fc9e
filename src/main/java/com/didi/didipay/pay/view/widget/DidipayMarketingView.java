/*
 * Marketing banner with a title and an info line inflated from a layout; update shows the whole
 * banner only when both strings are non-empty.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;

public class DidipayMarketingView extends RelativeLayout {

    private TextView mTitle;
    private TextView mInfo;

    public DidipayMarketingView(Context context) {
        this(context, null);
    }

    public DidipayMarketingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.didipay_main_marketing, this);

        mTitle = findViewById(R.id.didipay_main_marketing_title);
        mInfo = findViewById(R.id.didipay_main_marketing_info);
    }

    public void update(String title, String info) {
        // If either string is null or empty, the whole view is set to GONE and the old texts stay
        // in the hidden views; only a later update with both values shows them again.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(info)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mTitle.setText(title);
            mInfo.setText(info);
        }
    }
}
