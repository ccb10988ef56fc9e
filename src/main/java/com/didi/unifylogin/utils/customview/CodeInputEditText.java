/*
 * An EditText that reports delete presses to an optional listener by wrapping the input connection
 * the keyboard talks to. onCreateInputConnection wraps the framework connection in
 * ZanyInputConnection. Both of its delete paths, deleteSurroundingText and a DEL key-down through
 * sendKeyEvent, call the listener and then forward the call to the wrapped connection. With no
 * listener set, calls simply pass through.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 验证码输入框
 */
public class CodeInputEditText extends EditText {

    private OnDelKeyEventListener delKeyEventListener;

    public interface OnDelKeyEventListener {
        void onDeleteClick(CodeInputEditText editText);
    }

    public CodeInputEditText(Context context) {
        super(context);
    }

    public CodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new ZanyInputConnection(connection, true, this);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        delKeyEventListener = listener;
    }

    public class ZanyInputConnection extends InputConnectionWrapper {

        /**
         * Passed to the listener so that it can tell which box the delete came from.
         */
        CodeInputEditText editText;

        public ZanyInputConnection(InputConnection target, boolean mutable, CodeInputEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The listener is notified before the deletion runs, so it sees the text as
            // it was before the delete.
            if (delKeyEventListener != null) {
                delKeyEventListener.onDeleteClick(editText);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN is matched, so one key press notifies once rather than again on
            // ACTION_UP; like the other path, the listener runs before the key is applied.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                    delKeyEventListener != null) {
                delKeyEventListener.onDeleteClick(editText);
            }
            return super.sendKeyEvent(event);
        }

    }
}
