/*
 * Draws one box of the six-digit entry row, with three states that set the cursor line, the value
 * image and the background. Entering the input state starts a blink loop: the handler toggles the
 * cursor line and re-posts itself every TIME_LINE_FLAG ms. Normal and complete states remove all
 * pending messages, which ends the loop. The stored value string is kept apart from the display
 * and is only read back by the parent layout.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.didipay.R;

import java.lang.ref.WeakReference;

/**
 * 单个数字输入框
 */
public class DidipayNumberBoxView2 extends LinearLayout {

    private static final int SHOW_LINE = 100;

    /**
     * Delay in ms between cursor toggles, so a full on-off cycle takes 1000 ms.
     */
    public static final int TIME_LINE_FLAG = 500;

    public static final int STATE_NORMAL = 1;

    public static final int STATE_INPUT = 2;

    public static final int STATE_COMPLETE = 3;

    /**
     * Public because DidipayNumberboxLayout reads it to find the last filled box.
     */
    public int mCurrentState = STATE_NORMAL;

    private View mRootView;
    private ImageView mValueIV;
    private TextView mLineTV;
    private String mValue;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * boxes must be built on a thread that has one, such as the UI thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * view reachable.
     */
    public static class MyHandler extends Handler {

        private WeakReference<DidipayNumberBoxView2> host;

        public MyHandler(DidipayNumberBoxView2 host) {
            this.host = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SHOW_LINE) {
                // Once the view is gone the handler returns without re-posting, so the loop ends
                // by itself.
                if (host == null || host.get() == null) {
                    return;
                }

                if (host.get().mLineTV.getVisibility() == View.VISIBLE) {
                    host.get().mLineTV.setVisibility(View.GONE);
                } else {
                    host.get().mLineTV.setVisibility(View.VISIBLE);
                }

                // Re-posting after each toggle keeps the cursor blinking until
                // removeAllHandlerMessage clears the queue.
                sendLineMessage();
            }
        }

        public void sendLineMessage() {
            Message msg = Message.obtain();
            msg.what = SHOW_LINE;
            sendMessageDelayed(msg, TIME_LINE_FLAG);
        }
    }

    public DidipayNumberBoxView2(Context context) {
        super(context);
        init();
    }

    public DidipayNumberBoxView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public DidipayNumberBoxView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DidipayNumberBoxView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_numberbox_item, this);
        mRootView = findViewById(R.id.didipay_numberbox_root);
        mValueIV = findViewById(R.id.didipay_numberbox_item_text);
        mLineTV = findViewById(R.id.didipay_numberbox_item_line);
    }

    private void removeAllHandlerMessage() {
        // A null token makes removeCallbacksAndMessages drop every pending message and callback on
        // this handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Only stores the value and changes nothing on screen; updateState(STATE_COMPLETE) shows the
     * value image.
     */
    public void setValue(String value) {
        mValue = value;
    }

    public void updateState(int state) {
        // If the layout was not found, the call returns before mCurrentState is recorded.
        if (mRootView == null) {
            return;
        }
        mCurrentState = state;
        switch (state) {
            case STATE_NORMAL:
                mLineTV.setVisibility(View.GONE);
                removeAllHandlerMessage();
                mValueIV.setVisibility(View.GONE);
                mRootView.setBackgroundResource(R.drawable.didipay_numberbox_normal);
                break;
            case STATE_INPUT:
                mLineTV.setVisibility(View.VISIBLE);
                mValueIV.setVisibility(View.GONE);
                mRootView.setBackgroundResource(R.drawable.didipay_numberbox_focus);
                // 避免重复进入输入态时叠加多个闪烁循环
                removeAllHandlerMessage();
                handler.sendLineMessage();
                break;
            case STATE_COMPLETE:
                mLineTV.setVisibility(View.GONE);
                removeAllHandlerMessage();
                // Only the complete state shows the value image; the other two states hide it.
                mValueIV.setVisibility(View.VISIBLE);
                mRootView.setBackgroundResource(R.drawable.didipay_numberbox_focus);
                break;
            default:
                break;
        }
    }
}
