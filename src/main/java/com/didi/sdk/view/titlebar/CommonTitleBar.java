/*
 * Title bar built from an inflated layout: every constructor calls init, which inflates the layout
 * into this view and looks up its back image, title, right-hand text and bottom line. Each setter
 * then writes straight to one of those children. Setting the right-hand text also makes it
 * visible, and setRightVisible can hide it again.
 */
package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

/**
 * Page title bar: a back button on the left, the title in the middle, a text action on the right
 * and a bottom line.
 */
public class CommonTitleBar extends RelativeLayout {

    private ImageView mLeftImage;
    private TextView mTitle;
    private TextView mRightText;
    private android.view.View mLine;

    public CommonTitleBar(Context context) {
        super(context);
        init();
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.v_common_title_bar, this, true);
        mLeftImage = findViewById(R.id.common_title_bar_left_img);
        mTitle = findViewById(R.id.common_title_bar_middle_tv);
        mRightText = findViewById(R.id.common_title_bar_right_tv);
        mLine = findViewById(R.id.common_title_bar_line);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The int overload treats its argument as a string resource id, not as a number to display.
     */
    public void setTitle(int titleRes) {
        mTitle.setText(titleRes);
    }

    /**
     * Changes only the listener and keeps the current image.
     */
    public void setLeftBackListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    /**
     * Replaces the image resource and the click listener in one call.
     */
    public void setLeftImage(int drawableRes, OnClickListener listener) {
        mLeftImage.setImageResource(drawableRes);
        mLeftImage.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        // Showing the view here means the right action appears without a separate setRightVisible
        // call, even if it was hidden before.
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightText(int textRes) {
        mRightText.setText(textRes);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    /** View.VISIBLE, INVISIBLE or GONE for the right action. */
    public void setRightVisible(int visibility) {
        mRightText.setVisibility(visibility);
    }

    /** View.VISIBLE, INVISIBLE or GONE for the bottom line. */
    public void setTitleBarLineVisible(int visibility) {
        mLine.setVisibility(visibility);
    }
}
