/*
 * Builds a vertical list of title/description rows, one DidipayPayItemView per
 * DidipayKeyValueInfo. Market-type entries get an explicit text color.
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

    private void init(){
        setOrientation(VERTICAL);
    }
    /**
     * Appends rows without removing existing ones, so calling it twice duplicates the list; a null
     * list throws at the loop.
     */
    public void setData(List<DidipayKeyValueInfo> list){
        for (DidipayKeyValueInfo keyValueInfo : list) {
            addView(getItemView(keyValueInfo));
        }
    }

    private DidipayPayItemView getItemView(DidipayKeyValueInfo info){
        DidipayPayItemView itemView = new DidipayPayItemView(getContext());
        // Market-type rows set color_333333 on both texts; other rows keep the item view's default
        // colors.
        if(info.isMarketType()){
            itemView.setRightText(info.getDesc(),R.color.color_333333);
            itemView.setLeftText(info.getTitle(),R.color.color_333333);
        }else{
            itemView.setRightText(info.getDesc());
            itemView.setLeftText(info.getTitle());
        }
        return itemView;
    }
}
