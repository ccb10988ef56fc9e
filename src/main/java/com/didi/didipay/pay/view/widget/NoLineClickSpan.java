/*
 * A clickable span that draws its text in a fixed colour with no underline and carries an optional
 * value of type T that callers can read back.
 */
package com.didi.didipay.pay.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class NoLineClickSpan<T> extends ClickableSpan {

    private int color;

    private T param;

    public NoLineClickSpan(int color) {
        super();
        this.color = color;
    }

    public NoLineClickSpan(T param, int color) {
        super();
        this.color = color;
        this.param = param;
    }

    /**
     * Empty, so a click does nothing unless a subclass overrides this method.
     */
    @Override
    public void onClick(@NonNull View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(color);
    }

    public T getParam() {
        return param;
    }
}
