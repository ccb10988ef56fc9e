/*
 * Shows two hour wheels, a start hour from "00:00" to "23:00" and an end hour from "01:00" to
 * "24:00", each seeded from an integer hour extra in the launching intent. Confirm sets RESULT_OK
 * with the selected labels as strings under the same keys and closes. Cancel closes without
 * setting a result here. An "isFirst" flag swaps the button texts.
 */
package com.didi.sdk.safety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safety.view.SafetyDNumberPicker;

import java.util.ArrayList;
import java.util.List;

import sdk.didi.com.safety.R;

public class NumberPickerActivity extends FragmentActivity {

    /**
     * These keys are read as int hours on launch but written back as "HH:00" strings on confirm,
     * so callers must read the result with getStringExtra.
     */
    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_END_TIME = "end_time";

    private TextView mCancelBtn = null;
    private TextView mConfirmBtn = null;
    private SafetyDNumberPicker mStartTimePicker = null;
    private SafetyDNumberPicker mEndTimePicker = null;

    /**
     * MAX_HOUR_START ends the zero-based start list and MAX_HOUR_END ends the one-based end list,
     * so each list has 24 labels.
     */
    private static final int MAX_HOUR_START = 23;
    private static final int MAX_HOUR_END = 24;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_time_picker_activity);

        initUi();
    }

    /**
     * Each value is the label at the picker's current index, so end index 17 returns "18:00".
     */
    private void fillBackData() {
        Intent intent = new Intent();
        try {
            if (mStartTimePicker != null) {
                intent.putExtra(EXTRA_START_TIME,
                        mStartTimePicker.getDisplayedValues()[mStartTimePicker.getValue()]);
            }
            if (mEndTimePicker != null) {
                intent.putExtra(EXTRA_END_TIME,
                        mEndTimePicker.getDisplayedValues()[mEndTimePicker.getValue()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after an exception, so the result can be OK yet lack one or both extras.
        setResult(RESULT_OK, intent);
    }

    /**
     * Passing true gives the one-based list "01:00" to "24:00" used by the end picker, and false
     * gives "00:00" to "23:00". Single-digit hours get a leading zero, so 7 becomes "07:00".
     */
    private String[] getTimes(boolean startTime) {
        int startHour = 0;
        if (startTime) {
            startHour = 1 ;
        }
        List<String> times = new ArrayList<>();
        int maxHour = MAX_HOUR_START;
        if (startTime) {
            maxHour = MAX_HOUR_END;
        }
        for (int i = startHour; i <= maxHour; i++) {
            if (i < 10) {
                times.add("0" + i + ":00");
            } else {
                times.add(i + ":00");
            }
        }

        return times.toArray(new String[times.size()]);
    }

    private void initNumberPicker() {
        String[] startTimes = getTimes(false);
        if (mStartTimePicker != null) {
            mStartTimePicker.setDisplayedValues(startTimes);
            mStartTimePicker.setMinValue(0);
            mStartTimePicker.setMaxValue(startTimes.length - 1);
            // Start labels begin at "00:00", so the hour is used directly as the index. A value of
            // 30 is clamped to index 23, and a missing extra selects index 0.
            int defaultStartValue = Math.min(
                    getIntent().getIntExtra(EXTRA_START_TIME, 0), startTimes.length - 1);
            mStartTimePicker.setValue(defaultStartValue);
            mStartTimePicker.setNumberPickerDividerColor(R.color.timer_picker_color);
        }
        String[] endTimes = getTimes(true);
        if (mEndTimePicker != null) {
            mEndTimePicker.setDisplayedValues(endTimes);
            mEndTimePicker.setMinValue(0);
            mEndTimePicker.setMaxValue(endTimes.length - 1);
            // A missing extra reads as 0, which skips the shift below and selects "01:00".
            int defaultEndValue = getIntent().getIntExtra(EXTRA_END_TIME, 0);
            // End labels begin at "01:00", so hour 18 becomes index 17. Clamping runs after, so 24
            // becomes index 23.
            if (defaultEndValue > 0) {
                defaultEndValue = Math.min(defaultEndValue - 1, endTimes.length - 1);
            }
            mEndTimePicker.setValue(defaultEndValue);
            mEndTimePicker.setNumberPickerDividerColor(R.color.timer_picker_color);
        }
    }

    /**
     * The pickers must be found before initNumberPicker fills them. Blocking descendant focus
     * keeps the picker's inner text field from taking focus, so values change by scrolling.
     */
    private void initUi() {
        mCancelBtn = (TextView)findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPickerActivity.this.finish();
            }
        });
        mConfirmBtn = (TextView)findViewById(R.id.ok);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so it is delivered to the caller.
                fillBackData();
                NumberPickerActivity.this.finish();
            }
        });
        mStartTimePicker = (SafetyDNumberPicker)findViewById(R.id.start_time);
        mStartTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mEndTimePicker = (SafetyDNumberPicker)findViewById(R.id.end_time);
        mEndTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        initNumberPicker();

        Intent intent = getIntent();
        if (intent != null) {
            // This defaults to false, which gives the plain cancel and confirm labels.
            boolean isFirst = intent.getBooleanExtra("isFirst", false);
            if (isFirst) {
                mCancelBtn.setText(R.string.safety_time_picker_not_open);
                mConfirmBtn.setText(R.string.safety_time_picker_open);
            } else {
                mCancelBtn.setText(R.string.cancel);
                mConfirmBtn.setText(R.string.confirm);
            }
        }

        // With wrapping off, "23:00" does not scroll round to "00:00".
        mStartTimePicker.setWrapSelectorWheel(false);
        mEndTimePicker.setWrapSelectorWheel(false);
    }
}
