/*
 * Base class for safe keyboard views. It holds a client-source string, which defaults to "2", and
 * an IDidipayKeyboard callback. Subclasses supply refresh, clear and getCompleteResult, which
 * returns the entered result as a map.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.HashMap;

public abstract class DidipayBaseSafeKeyBoardView extends LinearLayout {

    /**
     * Every constructor sets this to "2". setClientSource can replace it with any value, including
     * null.
     */
    protected String clientSource;

    /**
     * Only stored here; subclasses reach it through the field or getCallback.
     */
    protected IDidipayKeyboard callback;


    public DidipayBaseSafeKeyBoardView(Context context) {
        super(context);
        //设置默认值为2
        clientSource = "2";
    }

    public DidipayBaseSafeKeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        clientSource = "2";
    }

    public DidipayBaseSafeKeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clientSource = "2";
    }

    public DidipayBaseSafeKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clientSource = "2";
    }

    public abstract void refresh();

    public abstract HashMap<String, Object> getCompleteResult();

    public abstract void clear();

    public IDidipayKeyboard getCallback() {
        return callback;
    }

    public void setCallback(IDidipayKeyboard callback) {
        this.callback = callback;
    }

    public String getClientSource() {
        return clientSource;
    }

    public void setClientSource(String clientSource) {
        this.clientSource = clientSource;
    }

}
