/*
 * Shows a flat list of key-value entries stacked vertically. Each entry becomes a row view with
 * the title on the left and desc on the right, and both texts switch to the highlight color for
 * market-type entries.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;

import java.util.List;

/**
 * 支付信息项布局
 */
public class DidipayPayInfoView extends LinearLayout {

    public DidipayPayInfoView(Context context) {
        super(context);
        init();
    }

    public DidipayPayInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayPayInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private DidipayPayItemView getItemView(DidipayKeyValueInfo item) {
        DidipayPayItemView view = new DidipayPayItemView(getContext());
        if (item.isMarketType()) {
            view.setRightText(item.getDesc(), R.color.color_FF7D41);
            view.setLeftText(item.getTitle(), R.color.color_FF7D41);
        } else {
            view.setRightText(item.getDesc());
            view.setLeftText(item.getTitle());
        }
        return view;
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setData(List<DidipayKeyValueInfo> dataList) {
        // Rows are appended after any children already present, with no clearing and no dividers,
        // so calling setData twice shows both lists one after the other.
        for (DidipayKeyValueInfo item : dataList) {
            addView(getItemView(item));
        }
    }
}
