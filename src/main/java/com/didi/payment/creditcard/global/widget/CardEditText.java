/*
 * A card-form text field that turns its text red after a failed check and dark grey otherwise, and
 * remembers which state it shows. It can return its text trimmed, or with all whitespace removed.
 */
package com.didi.payment.creditcard.global.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input of the card form that shows whether its value failed a check (red text) or passed.
 */
public class CardEditText extends AppCompatEditText {
    /**
     * The red used for the error state.
     */
    private static final int COLOR_ERROR = Color.rgb(0xE5, 0x39, 0x35);
    /**
     * The dark grey used for the normal state.
     */
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);

    private boolean showingError;

    public CardEditText(Context context) {
        super(context);
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The typed value, trimmed (card numbers keep their grouping spaces). */
    public String getTextString() {
        // A null Editable gives "", so callers never get null.
        return getText() == null ? "" : getText().toString().trim();
    }

    public String getTextWithoutSpace() {
        // Removes inner spaces as well, so " 4111 1111 " gives "41111111".
        return getTextString().replaceAll("\\s", "");
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter with this single length filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void showError() {
        showingError = true;
        setTextColor(COLOR_ERROR);
    }

    public void hideError() {
        showingError = false;
        setTextColor(COLOR_NORMAL);
    }

    /**
     * Behaves exactly like hideError: the flag is cleared and the normal color restored.
     */
    public void onCheckPassed() {
        hideError();
    }

    public boolean isShowingError() {
        return showingError;
    }
}
