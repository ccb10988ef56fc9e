package com.valrelin.ui.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The pay progress bar: a() runs it, b() ends it in success and tells the callback, c() ends it
 * in success telling the callback only when asked, j() stops and resets it.
 */
public class DidipayLoadingBar extends ProgressBar {

    public interface Callback {
        void onSuccessShown();
    }

    private Callback callback;
    private boolean running;

    public DidipayLoadingBar(Context context) {
        this(context, null);
    }

    public DidipayLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the loading run. */
    public void a() {
        running = true;
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }

    /** Ends the run in success and tells the callback. */
    public void b() {
        running = false;
        setIndeterminate(false);
        setProgress(getMax());
        if (callback != null) {
            callback.onSuccessShown();
        }
    }

    /** Ends the run in success; the callback hears of it only when notify is set. */
    public void c(boolean notify) {
        running = false;
        setIndeterminate(false);
        setProgress(getMax());
        if (notify && callback != null) {
            callback.onSuccessShown();
        }
    }

    /** Stops and resets. */
    public void j() {
        running = false;
        setIndeterminate(false);
        setProgress(0);
    }
}
