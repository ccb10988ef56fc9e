package com.valrelin.ui.loadingstate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The pay progress bar: startLoading() runs it, showSuccess() ends it in success and tells the
 * callback, showSuccess(notify) ends it in success telling the callback only when asked, stopLoading() stops and
 * resets it.
 */
public class DidipayLoadingBar extends ProgressBar {

    public interface Callback {
        void onSuccessShown();
    }

    private Callback callback;
    private boolean running;

    public DidipayLoadingBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public DidipayLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** A bar drawn in the given colour ("#RRGGBB"). */
    public DidipayLoadingBar(Context context, String color) {
        this(context, (AttributeSet) null);
        ColorStateList tint = ColorStateList.valueOf(Color.parseColor(color));
        setIndeterminateTintList(tint);
        setProgressTintList(tint);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the loading run. */
    public void startLoading() {
        running = true;
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }

    /** Ends the run in success and tells the callback. */
    public void showSuccess() {
        running = false;
        setIndeterminate(false);
        setProgress(getMax());
        if (callback != null) {
            callback.onSuccessShown();
        }
    }

    /** Ends the run in success; the callback hears of it only when notify is set. */
    public void showSuccess(boolean notify) {
        running = false;
        setIndeterminate(false);
        setProgress(getMax());
        if (notify && callback != null) {
            callback.onSuccessShown();
        }
    }

    /** Stops and resets. */
    public void stopLoading() {
        running = false;
        setIndeterminate(false);
        setProgress(0);
    }
}
