package com.didichuxing.dfbasesdk.touch;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the down and up touches of a page: setTouchPage sets the page, setOnTouchDataListener
 * the listener, handleTouchEvent takes each event. A batch goes to the listener after every
 * BATCH_SIZE touches.
 */
public class TouchHandler {

    public static final int BATCH_SIZE = 10;

    public final Context context;
    private TouchPage page;
    private OnTouchDataListener listener;
    private final List<TouchData> pending = new ArrayList<>();

    public TouchHandler(Context context) {
        this.context = context;
    }

    public void setTouchPage(TouchPage page) {
        this.page = page;
    }

    public void setOnTouchDataListener(OnTouchDataListener listener) {
        this.listener = listener;
    }

    public void handleTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return;
        }
        pending.add(new TouchData(page != null ? page.getPageName() : "", action, ev.getRawX(), ev.getRawY(),
                System.currentTimeMillis()));
        if (pending.size() >= BATCH_SIZE && listener != null) {
            List<TouchData> batch = new ArrayList<>(pending);
            pending.clear();
            listener.onTouchData(batch);
        }
    }
}
