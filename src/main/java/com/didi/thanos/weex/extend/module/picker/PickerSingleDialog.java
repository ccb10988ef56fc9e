/*
 * Bottom-anchored, full-width dialog holding one NumberPickerView from its layout, plus title,
 * cancel and confirm buttons set up as in the multi-column dialog. setData loads the labels as
 * wheel values 1..n, and setSelected takes a 1-based value. The value-change listener given to the
 * constructor is attached straight to the wheel.
 */
package com.didi.thanos.weex.extend.module.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.didi.thanos.core_sdk.R;
import com.didi.thanos.weex.widget.NumberPickerView;

public class PickerSingleDialog extends PickerBaseDialog {

    private NumberPickerView mNumberPicker;

    public PickerSingleDialog(@NonNull Context context, NumberPickerView.OnValueChangeListener listener) {
        super(context);
        // init has already run inside super, so mNumberPicker has been found by now and the
        // listener reaches the wheel.
        if (mNumberPicker != null) {
            mNumberPicker.setOnValueChangedListener(listener);
        }
    }

    @Override
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_thanos_picker_single, null));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.WHITE);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_picker_anim);
        }
        this.setCancelable(false);
        // setData, setSelected, setInfiniteScroll and setTextColor use this wheel directly.
        mNumberPicker = findViewById(R.id.number_picker);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            this.dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onCancel(v);
            }
        } else if (id == R.id.tv_confirm) {
            this.dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onConfirm(v);
            }
        }
    }

    /**
     * Resets the wheel to value 1 with wrapping off, so setSelected and setInfiniteScroll must
     * come after it, and it reads the divider settings as they stand now. For ["a","b","c"] the
     * wheel spans 1..3.
     */
    public void setData(String[] itemArr) {
        mNumberPicker.setDisplayedValues(itemArr);
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(itemArr.length);
        mNumberPicker.setValue(1);
        mNumberPicker.setNormalTextColor(Color.parseColor("#BEC2CB"));
        mNumberPicker.setWrapSelectorWheel(false);
        PickerBaseDialog.setNumberPickerDividerColor(mNumberPicker, mDividerColor, mDividerHeight);
    }

    public void setInfiniteScroll(boolean infinite) {
        mNumberPicker.setWrapSelectorWheel(infinite);
    }

    /**
     * index is the 1-based wheel value, so 1 shows the first item.
     */
    public void setSelected(int index) {
        mNumberPicker.setValue(index);
    }

    @Override
    public void setTextColor(int textColor) {
        // Unlike the multi-column dialog, this sends the color to the wheel at once, so its call
        // order relative to setData doesn't matter.
        mTextColor = textColor;
        PickerBaseDialog.setNumberPickerTextColor(mNumberPicker, mTextColor);
    }
}
