/*
 * Inflates a popup title bar layout into this RelativeLayout and offers setters for a left button,
 * a right button, a title and a message. Every constructor runs init, which binds the four text
 * views and may tint the right one with the product theme color. Each setter makes its view
 * VISIBLE before it assigns text or a listener.
 */
package com.didi.sdk.view.titlebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.dialog.ProductControllerStyleManager;

public class CommonPopupTitleBar extends RelativeLayout {

    private TextView mTvLeft;

    private TextView mTvRight;

    private TextView mTvTitle;

    private TextView mTvMessage;

    public CommonPopupTitleBar(Context context) {
        super(context);
        init();
    }

    public CommonPopupTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonPopupTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonPopupTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Passing true attaches the inflated children to this bar, so the findViewById calls below
        // can find them; the lookups must come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.v_common_popup_title_bar, this, true);
        mTvLeft = (TextView)findViewById(R.id.tv_cancel);
        mTvRight = (TextView)findViewById(R.id.tv_confirm);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvMessage = (TextView)findViewById(R.id.tv_message);

        // A product color of 0 means none is set, and the right view keeps its color from the
        // layout. Any other value, such as 0xFF336699, overrides the right view's text color at
        // construction only.
        int productColor =  ProductControllerStyleManager.getInstance().getProductThemeStyle().getProductBasicColor();
        if(productColor != 0)
        mTvRight.setTextColor(productColor);
    }

    /**
     * Only the title view is exposed directly, so callers can style it beyond setTitle; the other
     * views are reached through setters alone.
     */
    public TextView getTvTitle(){
        return mTvTitle;
    }

    /**
     * This overload changes only the listener, so the left view keeps whatever text the layout or
     * setLeftText gave it.
     */
    public void setLeft(OnClickListener listener) {
        mTvLeft.setVisibility(VISIBLE);
        mTvLeft.setOnClickListener(listener);
    }

    public void setLeftText(String text){
        mTvLeft.setVisibility(VISIBLE);
        mTvLeft.setText(text);
    }

    public void setMessage(String text){
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText(text);
    }

    public void setRight(OnClickListener listener) {
        mTvRight.setVisibility(VISIBLE);
        mTvRight.setOnClickListener(listener);
    }
    /**
     * This does the same as calling setLeftText and then setLeft(listener).
     */
    public void setLeft(String text, OnClickListener listener) {
        mTvLeft.setVisibility(VISIBLE);
        mTvLeft.setText(text);
        mTvLeft.setOnClickListener(listener);
    }

    public void setRightText(String text){
        mTvRight.setVisibility(VISIBLE);
        mTvRight.setText(text);
    }

    /**
     * The right-side counterpart of setLeft(String, OnClickListener).
     */
    public void setRight(String text, OnClickListener listener) {
        mTvRight.setVisibility(VISIBLE);
        mTvRight.setText(text);
        mTvRight.setOnClickListener(listener);
    }

    public void setTitle(String text){
        mTvTitle.setVisibility(VISIBLE);
        mTvTitle.setText(text);
    }

}
