/*
 * Edit text whose input connection reroutes backspace so that a registered listener can take over
 * deletion. The view wraps the connection the framework creates. The wrapper turns a one-character
 * deleteSurroundingText call into a DEL key down/up pair. Both that path and real key events end
 * in sendKeyEvent, where a DEL key-down goes to the listener instead of the editor.
 */
package com.didi.didipay.pay.view.password.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class ImeDelBugFixedEditText extends AppCompatEditText {

    /**
     * Read on every DEL key-down; while it is null, deletion falls through to the normal editor
     * behaviour.
     */
    private OnDelKeyEventListener delKeyEventListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new ZanyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        delKeyEventListener = listener;
    }

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }

    public class ZanyInputConnection extends InputConnectionWrapper {
        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                // Only a single character before the cursor is converted; larger or forward
                // deletes go to the wrapped connection unchanged. With a listener set, the down
                // event returns true, so the up event is also sent and passes on to the wrapped
                // connection; if the down event returns false, && skips the up event.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Consuming the key-down here means the editor never deletes a character
                    // itself; the listener decides what to remove.
                    if (delKeyEventListener != null) {
                        delKeyEventListener.onDeleteClick();
                        return true;
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
