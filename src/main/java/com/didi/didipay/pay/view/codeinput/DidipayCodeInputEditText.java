/*
 * A numeric, password-style EditText that reports delete presses to one listener before the
 * deletion reaches the text. onCreateInputConnection wraps the default input connection in
 * ZanyInputConnection. That wrapper catches both ways a delete can arrive, deleteSurroundingText
 * and a KEYCODE_DEL key-down, calls the listener, then always passes the call on to the wrapped
 * connection. The listener is one field set by setDelKeyEventListener; while it is null, deletes
 * pass through with no callback.
 */
package com.didi.didipay.pay.view.codeinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class DidipayCodeInputEditText extends EditText {

    private OnDelKeyEventListener delKeyEventListener;

    public DidipayCodeInputEditText(Context context) {
        super(context);
        init();
    }

    public DidipayCodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayCodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Number class with the password variation; a container may replace this type afterwards, as
     * DidipayCodeInputView does when the inputType attribute is set.
     */
    private void init() {
        //Set InputType
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The true flag marks the wrapper as mutable, so its target connection may be swapped
        // later through InputConnectionWrapper.setTarget.
        return new ZanyInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

    //inputConnection for monitor delete key
    public class ZanyInputConnection extends InputConnectionWrapper {

        DidipayCodeInputEditText editText;

        public ZanyInputConnection(InputConnection target, boolean mutable, DidipayCodeInputEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Soft keyboards often delete through this call and never send KEYCODE_DEL, so the
            // listener is told here too, before the text is removed.
            if (delKeyEventListener != null) {
                delKeyEventListener.onDeleteClick(editText);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the key-down half is counted, so one press and release gives one callback, not
            // two.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyEventListener != null) {
                    //call delete key event
                    delKeyEventListener.onDeleteClick(editText);
                }
            }
            // The listener never consumes the event: the key is always forwarded, so the box still
            // deletes its own character.
            return super.sendKeyEvent(event);
        }
    }

    //monitor delete key
    public interface OnDelKeyEventListener {
        /**
         * Runs before the deletion is applied, so the edit text still holds its pre-delete content
         * when this is called.
         */
        void onDeleteClick(DidipayCodeInputEditText edit);
    }
}
