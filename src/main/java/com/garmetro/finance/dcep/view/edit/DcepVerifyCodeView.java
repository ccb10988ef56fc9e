/*
 * Sets a numeric input type and a six-character length filter on an EditText, then watches its
 * text and passes the whole text to the registered listener whenever a change leaves exactly six
 * characters. Without a listener, full codes go unreported.
 */
package com.garmetro.finance.dcep.view.edit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garmetro.finance.dcep.util.DcepKeyboardHelper;

/**
 * Field for the wallet's security code: digits only, and the listener hears the code once all
 * {@link #CODE_LENGTH} digits are typed.
 */
public class DcepVerifyCodeView extends EditText {

    public static final int CODE_LENGTH = 6;

    private InputCompleteListener inputCompleteListener;

    public DcepVerifyCodeView(Context context) {
        this(context, null);
    }

    public DcepVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Typed or pasted text past six characters is cut off, so the text can reach the full
        // length but never exceed it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every change, so deleting a digit and typing it again reports the
                // same code a second time.
                if (s.length() == CODE_LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public void showKeyboard() {
        DcepKeyboardHelper.showKeyboard(getContext(), this);
    }

    public interface InputCompleteListener {
        void onInputComplete(String code);
    }
}
