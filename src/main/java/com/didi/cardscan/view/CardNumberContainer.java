/*
 * Shows a card number as a row of equal-width edit boxes, four digits per box, and reads the typed
 * digits back. setCardNumber splits the string into groups and adds one CardNumberEditView per
 * group. It then focuses the last box and opens the keyboard after a delay. getCardNumber joins
 * the boxes' text in child order.
 */
package com.didi.cardscan.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 *
 * 包含多个CardNumberEditView的容器
 *
 */
public class CardNumberContainer extends LinearLayout {
    public CardNumberContainer(Context context) {
        this(context, null);
    }

    public CardNumberContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardNumberContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置卡号
     */
    public void setCardNumber(final String cardNumber) {
        // Null or empty input adds no boxes.
        if (TextUtils.isEmpty(cardNumber)) {
            return;
        }

        int viewCount;
        // Rounds the group count up. 19 digits give 19/4 = 4 plus one for the remainder, so 5
        // boxes; 16 digits give exactly 4.
        if (cardNumber.length() % 4 == 0) {
            viewCount = cardNumber.length() / 4;
        } else {
            viewCount = cardNumber.length() / 4 + 1;
        }

        // Boxes are only added here, never removed, so any existing children stay ahead of the new
        // ones.
        for (int i = 0; i < viewCount; i++) {
            CardNumberEditView editView = new CardNumberEditView(getContext());

            int start = i * 4;
            int end = start + 4;
            // Clamps the last group. With 19 digits the fifth box gets start 16 and end 20, cut to
            // 19, so it holds 3 digits.
            if (end >= cardNumber.length()) {
                end = cardNumber.length();
            }

            editView.setNumber(cardNumber.substring(start, end));
            // Zero width with weight 1 splits the row width equally among all boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            addView(editView, params);

            // Only the last box gets focus, with the cursor placed after its text.
            if (i == viewCount - 1) {
                if (editView.getEdit() != null) {
                    editView.getEdit().setSelection(editView.getNumber().length());
                    editView.getEdit().requestFocus();

                    // Shows the keyboard for that last box 1000 ms later, on the looper of the
                    // thread that called setCardNumber.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Context context = CardNumberContainer.this.getContext();
                            if (context != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(editView.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }
                    }, 1000L);
                }

            }
        }
    }

    /**
     * 获取卡号
     */
    public String getCardNumber() {
        // Returns null, not an empty string, when no boxes exist.
        if (getChildCount() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < getChildCount(); i++) {
            // The cast requires every child of this container to be a CardNumberEditView.
            CardNumberEditView editView = (CardNumberEditView) getChildAt(i);
            builder.append(editView.getNumber());
        }

        return builder.toString();
    }
}
