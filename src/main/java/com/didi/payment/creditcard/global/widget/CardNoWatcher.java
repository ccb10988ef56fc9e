/*
 * Formats a card number typed into the given EditText into groups of four digits separated by
 * spaces, and reports the digits to an optional listener. The three TextWatcher callbacks share
 * state in order: beforeTextChanged records the old length and space count, onTextChanged copies
 * the new text into the buffer and decides whether to reformat, and afterTextChanged rebuilds the
 * text, moves the cursor and then calls check or reset on the listener.
 */
package com.didi.payment.creditcard.global.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.didi.payment.creditcard.base.utils.PaymentTextUtil;

public class CardNoWatcher implements TextWatcher {
    /**
     * previousLength and spaceCount are set in beforeTextChanged and describe the text as it was
     * before the current edit.
     */
    int previousLength = 0;
    int currentLength = 0;
    int location = 0;
    int spaceCount = 0;
    private StringBuffer textBuffer = new StringBuffer();
    boolean needFormat = false;
    private EditText editText;

    public CardNoWatcher(EditText editText) {
        this.editText = editText;
    }

    private CardBinCheckListener binCheckListener;

    public void setBinCheckListener(CardBinCheckListener listener) {
        binCheckListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
        if (textBuffer.length() > 0) {
            textBuffer.delete(0, textBuffer.length());
        }
        spaceCount = 0;
        for (int j = 0; j < s.length(); ++j) {
            if (s.charAt(j) == ' ') {
                ++spaceCount;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //probe need format or not
        currentLength = s.length();
        textBuffer.append(s.toString());
        // The !needFormat guard matters because setText in afterTextChanged re-enters these
        // callbacks while the flag is still true, so the nested pass clears it and the new text is
        // not formatted again.
        if ((currentLength != previousLength) && (currentLength > 3) && !needFormat) {
            needFormat = true;
        } else {
            needFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (needFormat) {
            int index = 0;
            while (index < textBuffer.length()) {
                if (textBuffer.charAt(index) == ' ') {
                    textBuffer.deleteCharAt(index);
                } else {
                    ++index;
                }
            }

            int addition = 0;
            // Each insertion shifts the rest of the buffer right, so a space lands after every
            // four digits; for "12345" the buffer becomes "1234 5" with addition 1.
            for (index = 0; index < textBuffer.length(); ++index) {
                if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24) {
                    textBuffer.insert(index, ' ');
                    ++addition;
                }
            }

            location = editText.getSelectionEnd();
            // Moves the cursor past spaces added ahead of it: with spaceCount 0, addition 1 and
            // the cursor at 5, it goes to 6.
            if (addition > spaceCount) {
                location += (addition - spaceCount);
            }

            CharSequence tempStr = textBuffer.toString();
            //validate selected location
            if (location > tempStr.length()) {
                location = tempStr.length();
            } else if (location < 0) {
                location = 0;
            }
            if (location > 23) {
                location = 23;
            }

            editText.setText(tempStr);//format by text buffer
            CharSequence newStr = editText.getText();
            Selection.setSelection((Editable) newStr, location);

            needFormat = false;

            // Fewer than six digits resets the listener; otherwise the space-free digits are
            // passed to check.
            String creditNm = PaymentTextUtil.replaceAllSpace(s.toString());
            if (creditNm.length() < 6) {
                if (binCheckListener != null) binCheckListener.reset();
            } else {
                if (binCheckListener != null) binCheckListener.check(creditNm);
            }

        } else if (s.length() <= 3) {
            if (binCheckListener != null) binCheckListener.reset();
        }
    }

    public interface CardBinCheckListener {

        void check(String bin);

        void reset();

    }
}
