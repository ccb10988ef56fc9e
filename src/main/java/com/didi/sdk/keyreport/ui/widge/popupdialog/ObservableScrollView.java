/*
 * A ScrollView that passes every touch event to an optional listener before its normal dispatch.
 * Because the listener is called ahead of super.dispatchTouchEvent, it sees DOWN and UP even when
 * a child view consumes the event, and it does not change how the event is handled.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface IMotionEventListener {
        void onMotionEventChange(MotionEvent event);
    }

    private IMotionEventListener motionEventListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (motionEventListener != null) {
            motionEventListener.onMotionEventChange(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Pass null to stop the notifications; only one listener is kept.
     */
    public void setMotionEventListener(IMotionEventListener listener) {
        this.motionEventListener = listener;
    }
}
