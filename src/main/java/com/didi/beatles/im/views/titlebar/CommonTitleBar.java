/*
 * Custom title bar that inflates a layout into itself and keeps references to its back icon, title
 * text, right icon and right caption. Title, tag and sub title are stored in fields, and showTitle
 * composes them into the one title TextView whenever any of them changes. resetLayout can swap in
 * another layout: it finds the views again and reapplies the stored back listener and title text,
 * while anything else set on the old views is not carried over. Every setter works on the views
 * found by the latest inflation.
 */
package com.didi.beatles.im.views.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.style.custom.IMTitleCusView;
import com.didi.beatles.im.access.utils.IMBusinessConfig;

/**
 * The chat page's title bar: back on the left, the title (with an optional tag and sub title) in
 * the middle, one icon (with an optional caption) on the right.
 */
public class CommonTitleBar extends FrameLayout {
    private ImageView mLeftImg;
    private TextView mTitle;
    private ImageView mRightImg;
    private TextView mRightTv;
    /**
     * Refers to the same view as mRightImg, so its click listener and mRightImg's overwrite each
     * other.
     */
    private View mRightRl;
    private String mTitleText;
    private String mTitleTag;
    private String mSubTitle;
    private IMTitleCusView mTitleCusView;
    private IMBusinessConfig mTitleConfig;
    /**
     * Kept so that resetLayout can attach the back listener to the newly inflated icon.
     */
    private OnClickListener mLeftListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResource();
    }

    /** Builds the bar from the default layout. */
    public void initResource() {
        resetLayout(R.layout.im_common_title_bar);
    }

    /** Rebuilds the bar from the given layout, keeping what was set on it. */
    public void resetLayout(int layoutRes) {
        // Old children are removed first, so only the new layout's views remain and getChildAt(0)
        // is that layout's root.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        mLeftImg = findViewById(R.id.common_title_bar_left_img);
        mTitle = findViewById(R.id.common_title_bar_middle_tv);
        mRightImg = findViewById(R.id.common_title_bar_right_img);
        mRightTv = findViewById(R.id.common_title_bar_right_tv);
        mRightRl = mRightImg;
        if (mLeftListener != null) {
            mLeftImg.setOnClickListener(mLeftListener);
        }
        showTitle();
    }

    public void setTitleCusView(IMTitleCusView titleCusView) {
        mTitleCusView = titleCusView;
    }

    public void setTitleConfig(IMBusinessConfig config) {
        mTitleConfig = config;
    }

    public void setLeftBackListener(OnClickListener listener) {
        mLeftListener = listener;
        mLeftImg.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitleText = title;
        showTitle();
    }

    public void setTitleTag(String tag) {
        mTitleTag = tag;
        showTitle();
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        showTitle();
    }

    private void showTitle() {
        // A null title starts as empty text. Example: title Order, tag VIP and sub title 3 min
        // give "Order [VIP]" on the first line and "3 min" on the second.
        StringBuilder text = new StringBuilder(mTitleText == null ? "" : mTitleText);
        if (!TextUtils.isEmpty(mTitleTag)) {
            text.append(' ').append('[').append(mTitleTag).append(']');
        }
        if (!TextUtils.isEmpty(mSubTitle)) {
            text.append('\n').append(mSubTitle);
        }
        mTitle.setText(text);
    }

    public CharSequence getTitle() {
        // Returns the composed text, tag and sub title included, not only the value given to
        // setTitle.
        return mTitle.getText();
    }

    public void setTitleBackground(int colorRes) {
        getChildAt(0).setBackgroundResource(colorRes);
    }

    public void setRightImg(int resId) {
        mRightImg.setImageResource(resId);
        mRightImg.setVisibility(VISIBLE);
    }

    public void hideRightImg() {
        mRightImg.setVisibility(GONE);
        // Hides the caption along with the icon; setRightImg later shows only the icon again, not
        // the caption.
        mRightTv.setVisibility(GONE);
    }

    public ImageView getRightImg() {
        return mRightImg;
    }

    public TextView getRightTextView() {
        return mRightTv;
    }

    public void setRightImgHeight(int height) {
        // Changes the icon's existing layout params in place and asks for a new layout.
        mRightImg.getLayoutParams().height = height;
        mRightImg.requestLayout();
    }

    public void setRightImgWidth(int width) {
        mRightImg.getLayoutParams().width = width;
        mRightImg.requestLayout();
    }

    /** A caption under the right icon. */
    public void setRightImgBottomText(String text) {
        mRightTv.setText(text);
        mRightImg.setContentDescription(text);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightImg.setOnClickListener(listener);
    }

    public void setRightRlClickListener(OnClickListener listener) {
        mRightRl.setOnClickListener(listener);
    }
}
