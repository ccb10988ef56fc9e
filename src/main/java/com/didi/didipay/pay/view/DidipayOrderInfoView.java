/*
 * Builds a vertical list in which each DidipayKeyValueInfo becomes a DidipayPayItemView row, with
 * the title on the left and desc on the right.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;

import java.util.List;

public class DidipayOrderInfoView extends LinearLayout {
    private static final String SUB_STRING = "-";

    public DidipayOrderInfoView(Context context) {
        super(context);

        init();
    }

    public DidipayOrderInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DidipayOrderInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Market-type items get explicit 333333 text on both sides. Other items use the item view's
     * default colors.
     */
    private DidipayPayItemView getItemView(DidipayKeyValueInfo item) {
        DidipayPayItemView orderInfoItem = new DidipayPayItemView(getContext());
        if (item.isMarketType()) {
            orderInfoItem.setRightText(item.getDesc(), R.color.color_333333);
            orderInfoItem.setLeftText(item.getTitle(), R.color.color_333333);
        } else {
            orderInfoItem.setRightText(item.getDesc());
            orderInfoItem.setLeftText(item.getTitle());
        }
        return orderInfoItem;
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Rows are appended without removing old ones, so calling this twice shows duplicates. A null
     * list throws NullPointerException.
     */
    public void setData(List<DidipayKeyValueInfo> data) {
        for (DidipayKeyValueInfo item : data) {
            DidipayPayItemView orderInfoItem = getItemView(item);
            addView(orderInfoItem);
        }
    }

}
