package com.didi.didipay.pay.view.dialog;

import android.view.View;

import java.util.List;

/**
 * What a pay alert shows: an icon, a message and a row of buttons.
 */
public class DidipayDialogConfig {

    public int iconRes;

    public String message;

    public List<DidipayDialogButton> buttonList;

    public class DidipayDialogButton {

        public String text;

        public int textSize;

        public int textColorId;

        public View.OnClickListener onClickListener;
    }
}
