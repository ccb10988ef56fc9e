/*
 * Carries requests from the timer thread to the thread that created the handler, where the wheel
 * is touched. MSG_INVALIDATE redraws, MSG_FLING starts the settling scroll and MSG_STOP reports
 * the selected item; other codes are ignored.
 */
package com.didi.dimina.container.ui.wheelview.timer;

import android.os.Handler;
import android.os.Message;

import com.didi.dimina.container.ui.wheelview.view.WheelView;

/**
 * 接收消息，然后控制相应的行为
 */
public final class MessageHandler extends Handler {

    /**
     * 重绘View
     */
    public static final int MSG_INVALIDATE = 1000;
    /**
     * View滚动（惯性滚动）
     */
    public static final int MSG_FLING = 2000;
    /**
     * View停止滚动（惯性滚动）
     */
    public static final int MSG_STOP = 3000;

    public final WheelView wheelView;

    public MessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INVALIDATE:
                wheelView.invalidate();
                break;

            case MSG_FLING:
                // Sent when inertia ends, so the wheel snaps from wherever the fling left it.
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case MSG_STOP:
                wheelView.onItemSelected();
                break;
            default:
                break;
        }
    }
}
