/*
 * One card-number box. It inflates a layout holding a background image and an EditText, and swaps
 * the image's background and the cursor visibility as the text field gains or loses focus.
 * getNumber and setNumber read and write the text field.
 */
package com.didi.cardscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.cardscan.R;

/**
 *
 * 显示卡号
 *
 */
public class CardNumberEditView extends LinearLayout {
    public View image;
    public EditText editText;

    public CardNumberEditView(Context context) {
        this(context, null);
    }

    public CardNumberEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardNumberEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setFocusable(false);
        setFocusableInTouchMode(true);
        // Inflating with this view as root attaches the layout's views as its children, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_card_number_edit, this);

        image = findViewById(R.id.widget_card_number_image);
        editText = (EditText) findViewById(R.id.widget_card_number_text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor shows only in the focused box. At the same moment the image switches
                // between its focused and normal backgrounds.
                editText.setCursorVisible(hasFocus);
                if (hasFocus) {
                    image.setBackgroundResource(R.drawable.bg_card_number_focused);
                } else {
                    image.setBackgroundResource(R.drawable.bg_card_number_normal);
                }
            }
        });
    }

    public EditText getEdit() {
        return editText;
    }

    /**
     * 获取卡号
     */
    public String getNumber() {
        // Returns null when no text field was found.
        if (editText != null) {
            return editText.getText().toString();
        }

        return null;
    }

    /**
     * 设置卡号
     */
    public void setNumber(String number) {
        if (editText != null) {
            editText.setText(number);
        }
    }
}
