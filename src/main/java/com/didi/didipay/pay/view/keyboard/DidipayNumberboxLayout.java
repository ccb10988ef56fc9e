/*
 * Shows six DidipayNumberBoxView2 boxes in a row and fills them left to right as digits arrive.
 * The fill position is not stored; it is found each time as the last box in the complete state.
 * add fills the next box and moves the blinking cursor on, and it calls onComplete with the joined
 * values when the sixth box fills. delete and clear only change box states and leave the stored
 * values in place.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 六位密码输入框
 */
public class DidipayNumberboxLayout extends LinearLayout {

    /**
     * Number of boxes built in init; add and delete use getChildCount, so they depend on only
     * boxes being added as children.
     */
    public static final int BOX_NUMBER = 6;

    private NumberBoxListener mListener;

    public interface NumberBoxListener {
        public void onComplete(String code);
    }

    public DidipayNumberboxLayout(Context context) {
        super(context);
        init();
    }

    public DidipayNumberboxLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Joins the values of all children in order. It is called only once all six are complete, so
     * every box has a value then.
     */
    private String getCode() {
        StringBuffer buffer = new StringBuffer();
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            DidipayNumberBoxView2 boxView = (DidipayNumberBoxView2) getChildAt(i);
            buffer.append(boxView.getValue());
        }

        return buffer.toString();
    }

    /**
     * Despite its name, returns the index of the last complete box scanned from the right, or -1
     * when none is complete. For example, with boxes 0 to 2 complete it returns 2.
     */
    private int getCurrentInputIndex() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            DidipayNumberBoxView2 boxView = (DidipayNumberBoxView2) getChildAt(i);
            if (boxView.mCurrentState == DidipayNumberBoxView2.STATE_COMPLETE) {
                return i;
            }
        }
        return -1;
    }

    private void init() {

        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < BOX_NUMBER; i++) {
            DidipayNumberBoxView2 item = new DidipayNumberBoxView2(getContext());
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);

            layoutParams.weight = 1;
            // LayoutParams margins are in pixels, so the 5-pixel gap is not scaled for screen
            // density.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            item.setLayoutParams(layoutParams);

            // Only the first box starts blinking; the others stay in the normal state until add
            // reaches them.
            if (i == 0) {
                item.updateState(DidipayNumberBoxView2.STATE_INPUT);
            }

            addView(item);
        }
    }

    public void add(String value) {
        // Null or empty input, such as the keypad's blank cell, is ignored.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        int currentIndex = getCurrentInputIndex();

        // When all six are already filled, the digit is dropped and onComplete fires again with
        // the unchanged code.
        if (currentIndex >= getChildCount() - 1) {
            if (mListener != null) {
                mListener.onComplete(getCode());
            }
            return;
        }

        // Tracing the first two digits: "1" with index -1 fills box 0 and sets box 1 to input. "2"
        // with index 0 then fills box 1 and sets box 2 to input.
        DidipayNumberBoxView2 boxView = (DidipayNumberBoxView2) getChildAt(currentIndex + 1);
        boxView.setValue(value);
        boxView.updateState(DidipayNumberBoxView2.STATE_COMPLETE);

        // Filling box 5 reports completion at once. There is no seventh box to switch to input.
        if ((currentIndex + 1) >= getChildCount() - 1) {
            if (mListener != null) {
                mListener.onComplete(getCode());
            }
        } else {
            DidipayNumberBoxView2 nextView = (DidipayNumberBoxView2) getChildAt(currentIndex + 2);
            nextView.updateState(DidipayNumberBoxView2.STATE_INPUT);
        }
    }

    /**
     * Resets states only. The old values stay stored until add overwrites them, and only complete
     * boxes are ever read back.
     */
    public void clear() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            DidipayNumberBoxView2 boxView = (DidipayNumberBoxView2) getChildAt(i);
            if (i == 0) {
                boxView.updateState(DidipayNumberBoxView2.STATE_INPUT);
            } else {
                boxView.updateState(DidipayNumberBoxView2.STATE_NORMAL);
            }
        }
    }

    /**
     * Removes the last digit. The last complete box goes back to input and every box after it goes
     * to normal, e.g. with boxes 0 to 3 complete, box 3 becomes input and boxes 4 and 5 become
     * normal.
     */
    public void delete() {
        int currentIndex = getCurrentInputIndex();
        int childCount = getChildCount();
        // With nothing entered the index is -1, so delete does nothing.
        if (currentIndex < 0 || currentIndex >= childCount) {
            return;
        }
        for (int i = getChildCount() - 1; i >= currentIndex; i--) {
            DidipayNumberBoxView2 boxView = (DidipayNumberBoxView2) getChildAt(i);
            if (i == currentIndex) {
                boxView.updateState(DidipayNumberBoxView2.STATE_INPUT);
            } else {
                boxView.updateState(DidipayNumberBoxView2.STATE_NORMAL);
            }
        }
    }

    public void setNumberBoxListener(NumberBoxListener listener) {
        mListener = listener;
    }

}
