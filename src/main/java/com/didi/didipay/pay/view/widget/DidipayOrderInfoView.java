/*
 * Renders grouped key-value entries as one vertical list. setData passes the groups to refresh,
 * which clears all children, adds one row view per entry in order, and puts a thin divider between
 * consecutive groups but not after the last. Each row shows the title on the left and desc on the
 * right, both in the highlight color when the entry is a market type.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.view.password.PsdUtil;

import java.util.List;

/**
 * 多行订单内容展示
 */
public class DidipayOrderInfoView extends LinearLayout {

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

    private DidipayPayItemView getItemView(DidipayKeyValueInfo item) {
        DidipayPayItemView view = new DidipayPayItemView(getContext());
        if(item.isMarketType()){
            view.setRightText(item.getDesc(),R.color.color_FF7D41);
            view.setLeftText(item.getTitle(),R.color.color_FF7D41);
        }else {
            view.setRightText(item.getDesc());
            view.setLeftText(item.getTitle());
        }
        return view;
    }

    private View getLine(){
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_14000000));
        // A height of 1 pixel, not dp, at full width; the margins are 16dp left and right and 4dp
        // top and bottom, converted to pixels for the device density.
        ViewGroup.MarginLayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        lp.setMargins(PsdUtil.dp2px(getContext(),16),PsdUtil.dp2px(getContext(),4),
                PsdUtil.dp2px(getContext(),16),PsdUtil.dp2px(getContext(),4));
        line.setLayoutParams(lp);
        return line;
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    private void refresh(List<List<DidipayKeyValueInfo>> data) {
        // Clearing first makes each setData call replace the earlier content instead of appending
        // to it.
        removeAllViews();
        for (int co = 0;co < data.size();co ++){
            for(DidipayKeyValueInfo info :data.get(co) ){
                addView(getItemView(info));
            }
            // With three groups (co = 0, 1, 2), dividers follow groups 0 and 1 only; an empty
            // group that is not last still gets a divider after it.
            if(co != data.size() -1){
                addView(getLine());
            }
        }
    }

    public void setData(List<List<DidipayKeyValueInfo>> data) {
        refresh(data);
    }
}
