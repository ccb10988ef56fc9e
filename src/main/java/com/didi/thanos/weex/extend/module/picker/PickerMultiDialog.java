/*
 * Bottom-anchored, full-width dialog with one NumberPickerView per column, built at runtime inside
 * a horizontal container from a list of string lists. Each wheel is tagged with its column index
 * and reports changes to this dialog, which forwards them to the listener given to the
 * constructor. The cancel and confirm buttons dismiss the dialog and then notify the button
 * listener. setData must run before setSelected and setInfiniteScroll, which only act when their
 * input length equals the number of built wheels.
 */
package com.didi.thanos.weex.extend.module.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.didi.thanos.core_sdk.R;
import com.didi.thanos.weex.widget.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

public class PickerMultiDialog extends PickerBaseDialog implements NumberPickerView.OnValueChangeListener {

    /**
     * Filled by setData in column order; index i holds the wheel tagged i.
     */
    private List<NumberPickerView> mNumberPickers = new ArrayList<>();

    private LinearLayout mLlPickerContainer;

    private NumberPickerView.OnValueChangeListener mOnValueChangeListener;

    public PickerMultiDialog(@NonNull Context context, NumberPickerView.OnValueChangeListener listener) {
        super(context);
        // The listener is stored after super returns, which is soon enough because the wheels that
        // call onValueChange exist only once setData has run.
        this.mOnValueChangeListener = listener;
    }

    @Override
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_thanos_picker_multi, null));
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
        // Not cancelable, so the back key doesn't close it; only the two buttons end it and fire
        // the listener.
        this.setCancelable(false);
        mLlPickerContainer = findViewById(R.id.ll_picker_container);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs while the dialog is already closing.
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

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        mOnValueChangeListener.onValueChange(picker, oldVal, newVal);
    }

    public void setData(List<List<String>> items) {
        int itemCount = items.size();
        // Each column gets an equal share of the width; for example, three columns get a weight of
        // 0.333 each.
        float weight = 1.0f / itemCount;
        for (int i = 0; i < itemCount; i++) {
            List<String> itemList = items.get(i);
            String[] data = itemList.toArray(new String[itemList.size()]);
            NumberPickerView np = new NumberPickerView(getContext());
            np.setTag(i);
            np.setDisplayedValues(data);
            // Wheel values run 1..n over the n labels, so a row index equals the value minus 1.
            np.setMinValue(1);
            np.setMaxValue(data.length);
            np.setValue(1);
            np.setNormalTextColor(Color.parseColor("#BEC2CB"));
            np.setOnValueChangedListener(this);
            np.setWrapSelectorWheel(false);
            PickerBaseDialog.setNumberPickerDividerColor(np, mDividerColor, mDividerHeight);
            PickerBaseDialog.setNumberPickerTextColor(np, mTextColor);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = weight;
            mLlPickerContainer.addView(np, lp);
            mNumberPickers.add(np);
        }
    }

    public void setInfiniteScroll(ArrayList<Boolean> infinite) {
        // A length mismatch leaves every wheel as setData made it, with wrapping off.
        if (mNumberPickers.size() != infinite.size()) {
            return;
        }

        for (int i = 0; i < mNumberPickers.size(); i++) {
            NumberPickerView np = mNumberPickers.get(i);
            np.setWrapSelectorWheel(infinite.get(i));
        }
    }

    public void setSelected(int[] index) {
        if (mNumberPickers.size() != index.length) return;
        for (int i = 0; i < mNumberPickers.size(); i++) {
            NumberPickerView np = mNumberPickers.get(i);
            np.setValue(index[i]+1);//+1 因为选项从1开始
        }
    }

    @Override
    public void setTextColor(int textColor) {
        // Only stores the color; setData reads it when it builds the wheels.
        mTextColor = textColor;
    }
}
