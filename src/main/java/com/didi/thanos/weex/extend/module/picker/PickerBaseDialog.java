/*
 * Abstract base for the picker dialogs. It holds the title, cancel and confirm text views, the
 * colors, the divider settings and the button listener. The constructor calls the abstract init(),
 * so a subclass must create mTvCancel, mTvTitle and mTvConfirm there before any setter runs.
 * Subclass field initializers have not run yet at that point. Text and color setters write
 * straight to those views; the divider setters only store values.
 */
package com.didi.thanos.weex.extend.module.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.thanos.weex.widget.NumberPickerView;

/**
 * No onClick is defined here, so each concrete subclass must provide one for the
 * View.OnClickListener contract.
 */
public abstract class PickerBaseDialog extends Dialog implements View.OnClickListener {

    protected TextView mTvCancel, mTvTitle, mTvConfirm;

    protected int mTextColor = Color.BLACK;

    protected int mDividerColor = Color.parseColor("#F0F0F0");

    protected int mDividerHeight = 1;

    protected int mCancelText;

    protected int mCancelTextColor;

    protected int mConfirmText;

    protected int mConfirmTextColor;

    protected int mTitleText;

    protected int mTitleTextColor;

    /**
     * Package-private so dialogs in this package can call it on button clicks. It stays null until
     * setOnButtonClickListener runs.
     */
    OnButtonClickListener mOnButtonClickListener;

    public static void setNumberPickerDividerColor(NumberPickerView picker, int color, int height) {
        picker.setDividerColor(color);
        picker.setDividerHeight(height);
    }

    /**
     * init() runs before any subclass constructor body.
     */
    public PickerBaseDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public abstract void init();

    public void setCancel(String txt) {
        mTvCancel.setText(txt);
    }

    public void setCancelColor(int color) {
        this.mCancelTextColor = color;
        mTvCancel.setTextColor(color);
    }

    public void setConfirm(String txt) {
        mTvConfirm.setText(txt);
    }

    public void setConfirmColor(int color) {
        this.mConfirmTextColor = color;
        mTvConfirm.setTextColor(color);
    }

    public void setDividerColor(int color) {
        this.mDividerColor = color;
    }

    public void setDividerHeight(int height) {
        this.mDividerHeight = height;
    }

    public abstract void setTextColor(int textColor);

    /**
     * Changes only the selected entry's text color.
     */
    public static void setNumberPickerTextColor(NumberPickerView picker, int color) {
        picker.setSelectedTextColor(color);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    public void setTitle(String txt) {
        mTvTitle.setText(txt);
    }

    public void setTitleColor(int color) {
        this.mTitleTextColor = color;
        mTvTitle.setTextColor(color);
    }

    public interface OnButtonClickListener {
        void onCancel(View v);

        void onConfirm(View v);
    }
}
