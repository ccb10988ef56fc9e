/*
 * Formats an EditText as a CPF number (###.###.###-##) while the user types. beforeTextChanged
 * saves the old text, onTextChanged trims overflow and handles deletions, and afterTextChanged
 * rebuilds the text with formatCpf and moves the caret. skipEvent flips on every onTextChanged
 * call, so the pass started by setText inside afterTextChanged flips it back and is not formatted
 * again.
 */
package com.didi.payment.creditcard.global.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CPFWatcher implements TextWatcher {
    private EditText mEditText;
    private String previousText;
    private boolean skipEvent;
    /**
     * 11 characters plus two dots and a dash.
     */
    private static final int MAX_LENGTH = 14;
    private static final char DOT = '.';
    private static final char DASH = '-';
    private static final int FIRST_DOT_POS = 3;
    private static final int SECOND_DOT_POS = 7;
    private static final int DASH_POS = 11;

    public CPFWatcher(EditText mEditText) {
        this.mEditText = mEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = mEditText.getText().length();
        if (length > MAX_LENGTH) {
            mEditText.getText().delete(MAX_LENGTH, length);
        } else if (length < previousText.length()) {
            char c = previousText.charAt(previousText.length() - 1);
            if (c == DOT || c == DASH) {
                mEditText.getText().delete(length - 1, length);
            }
        }

        if (skipEvent) {
            skipEvent = false;
        } else {
            skipEvent = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (skipEvent) {
            boolean isAddChar = s.length() >= previousText.length();
            String formatStr = formatCpf(s.toString());
            int selectionIndex = mEditText.getSelectionEnd();
            if (isAddChar) {
                // When characters were added, the caret shifts by the separators formatCpf
                // inserted; "1234" with caret 4 becomes "123.4" with caret 5.
                selectionIndex = selectionIndex + formatStr.length() - mEditText.getText().length();
            }
            if (selectionIndex < 0) selectionIndex = 0;

            if (selectionIndex > formatStr.length()) {
                selectionIndex = formatStr.length();
            }

            mEditText.setText(formatStr);
            mEditText.setSelection(selectionIndex);
        }
    }

    /**
     * Strips spaces, dots and dashes, keeps at most 11 characters and reinserts the separators;
     * "12345678901" becomes "123.456.789-01".
     */
    private String formatCpf(String str) {
        if (str == null) return "";
        String newText = str.replace(" ", "").replace(".", "").replace("-", "");
        if (newText.length() > 11) newText = newText.substring(0, 11);
        StringBuilder sb = new StringBuilder(newText);
        insertSeparator(sb, FIRST_DOT_POS, DOT);
        insertSeparator(sb, SECOND_DOT_POS, DOT);
        insertSeparator(sb, DASH_POS, DASH);
        return sb.toString();
    }

    private void insertSeparator(StringBuilder sb, int pos, char separator) {
        // Text ending exactly at pos gets the separator appended, "123" becoming "123."; the next
        // check then finds it there and adds no second one.
        if (sb.length() == pos) {
            sb.insert(pos, separator);
        }
        if (sb.length() > pos && sb.charAt(pos) != separator) {
            sb.insert(pos, separator);
        }
    }
}
