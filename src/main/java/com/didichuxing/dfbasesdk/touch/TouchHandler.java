package com.didichuxing.dfbasesdk.touch;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the down and up touches of a page: i() sets the page, h() the listener, f() takes each
 * event. A batch goes to the listener after every BATCH_SIZE touches.
 */
public class TouchHandler {

    public static final int BATCH_SIZE = 10;

    private TouchPage page;
    private OnTouchDataListener listener;
    private final List<TouchData> pending = new ArrayList<>();

    public TouchHandler(TouchPage page) {
        this.page = page;
    }

    public void i(TouchPage page) {
        this.page = page;
    }

    public void h(OnTouchDataListener listener) {
        this.listener = listener;
    }

    public void f(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return;
        }
        pending.add(new TouchData(page != null ? page.j() : "", action, ev.getRawX(), ev.getRawY(),
                System.currentTimeMillis()));
        if (pending.size() >= BATCH_SIZE && listener != null) {
            List<TouchData> batch = new ArrayList<>(pending);
            pending.clear();
            listener.O0(batch);
        }
    }
}
