/*
 * EditText that limits input to a decimal number with at most decimalNumber digits after the
 * point, two by default, through a single input filter installed at construction.
 */
package com.didi.payment.creditcard.global.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.didi.payment.creditcard.R;

public class DecimalEditText extends AppCompatEditText {
    private final static int DEFAULT_DECIMAL_NUMBER = 2;

    private int decimalNumber = DEFAULT_DECIMAL_NUMBER;

    public DecimalEditText(Context context) {
        this(context, null, R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String tempStr = dest.toString();
                // A lone point typed into an empty field is turned into "0.".
                if (source.equals(".") && tempStr.length() == 0) {
                    return "0.";
                }
                if(tempStr.contains(".")) {
                    // Rejects a second dot unless the existing one is being replaced.
                    int dotIndex = tempStr.indexOf(".");
                    if (source.subSequence(start, end).toString().contains(".")
                            && (dotIndex < dstart || dotIndex >= dend)) {
                        return "";
                    }
                    // Rejects edits ending more than decimalNumber places past the point: for
                    // "3.14" with two places, typing at the end gives dend 4, and 4 minus 1 is 3,
                    // which is not below 3, so it is dropped.
                    if (dend - tempStr.indexOf(".") >= decimalNumber + 1) {
                        return "";
                    }
                }
                // Returning null keeps the source unchanged.
                return null;
            }
        }});
    }

    public int getDecimalNumber() {
        return decimalNumber;
    }

    /**
     * The filter reads this field on every call, so a new value applies to the next edit.
     */
    public void setDecimalNumber(int decimalNumber) {
        this.decimalNumber = decimalNumber;
    }
}
