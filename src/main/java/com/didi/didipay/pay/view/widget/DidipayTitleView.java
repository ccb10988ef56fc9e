/*
 * A header bar with a title, an optional icon, a left or right image button, a right text and a
 * bottom line, all inflated from one layout in init. Each setter changes one child. The left and
 * right icons exclude each other: showing one hides the other.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;

public class DidipayTitleView extends LinearLayout {

    //标题
    private TextView mTitleTV;

    //Icon
    private ImageView mIconView;

    //左侧Icon
    private ImageView mLeftIV;

    //右侧Icon
    private ImageView mRightIV;

    //右侧文字
    private TextView mRightTV;

    //底部标线
    private View mBottomLine;

    public DidipayTitleView(Context context) {
        super(context);
        init();
    }

    public DidipayTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the children are found before any setter is used.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_title,this);
        mTitleTV = findViewById(R.id.didipay_title_content);
        mIconView = findViewById(R.id.didipay_title_icon);
        mLeftIV = findViewById(R.id.didipay_title_left_icon);
        mRightIV = findViewById(R.id.didipay_title_right_icon);
        mRightTV = findViewById(R.id.didipay_title_right_text);
        mBottomLine = findViewById(R.id.didipay_title_bottom_line);
    }

    //底部标线
    public void setBottomLineVisibility(boolean visibility){
        mBottomLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    //标题文字及颜色
    public void setTitle(String title,int color){
        // The colour here is a colour value, not a resource id, and it is set even when an empty
        // title ends up hidden.
        mTitleTV.setTextColor(color);
        setTitle(title);
    }

    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)) {
            mTitleTV.setText(title);
            mTitleTV.setVisibility(View.VISIBLE);
        }else{
            mTitleTV.setVisibility(View.GONE);
        }
    }

    /**
     * A null drawable hides the icon instead of clearing it.
     */
    public void setDrawable(Drawable drawable){

        if (drawable != null){
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageDrawable(drawable);
        }else{
            mIconView.setVisibility(View.GONE);
        }

    }
    /**
     * Showing the left icon hides the right one and setRightIcon does the reverse, so only the
     * icon set last stays visible.
     */
    public void setLeftIcon(int src){
        mLeftIV.setVisibility(View.VISIBLE);
        mRightIV.setVisibility(View.GONE);
        mLeftIV.setImageResource(src);
    }

    /**
     * Listeners go on the icon views themselves, so they fire only while that icon is visible.
     */
    public void setLeftClickListener(View.OnClickListener onClickListener){
        mLeftIV.setOnClickListener(onClickListener);
    }

    public void setRightIcon(int src){
        mRightIV.setVisibility(View.VISIBLE);
        mLeftIV.setVisibility(View.GONE);
        mRightIV.setImageResource(src);
    }

    public void setRightIconClickListener(View.OnClickListener onClickListener) {
        mRightIV.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty text is ignored, leaving the previous text as it was; this method never
     * changes visibility.
     */
    public void setRightText(String text){
        if (!TextUtils.isEmpty(text)){
            mRightTV.setText(text);
        }
    }

    public void setRightClickListener(View.OnClickListener clickListener){
        mRightTV.setOnClickListener(clickListener);
    }

}
