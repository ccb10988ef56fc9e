/*
 * Wraps an optional AsyncWindow in a small top-end overlay and shows it through its own
 * AsyncWindowPop. When nothing is wrapped, the overlay's view is a close button, and clicking it
 * runs the close callback and then dismisses the pop. The class is also the pop's Dispatcher. It
 * forwards to a dispatcher created lazily on first use unless one was set, so setDispatcher()
 * changes where the pop's window work runs even after construction.
 */
package com.didi.dimina.starbox.ui.windowpop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GravityCompat;

import com.didi.dimina.container.util.PixUtil;
import com.didi.dimina.starbox.R;

public final class ClosePop implements AsyncWindow, Dispatcher {

    public interface OnCloseCallback {
        void onClose();
    }

    public Dispatcher dispatcher;
    public final ImageView closeButton;
    public final Context context;
    public OnCloseCallback closeCallback;
    public final AsyncWindowPop pop;
    public final AsyncWindow wrappedWindow;

    public ClosePop(Context context, AsyncWindow window, OnCloseCallback closeCallback) {
        this.context = context;
        this.closeCallback = closeCallback;
        this.wrappedWindow = window;
        this.closeButton = new AppCompatImageView(context);
        setupCloseButton(context);
        // Passing this as dispatcher works although the dispatcher field is still null here,
        // because getDispatcher() creates a DefaultDispatcher on the first post.
        pop = new AsyncWindowPop(context, this, this);
    }

    public static OnCloseCallback getCloseCallback(ClosePop closePop) {
        return closePop.closeCallback;
    }

    public static AsyncWindowPop getPop(ClosePop closePop) {
        return closePop.pop;
    }

    public final void setupCloseButton(Context context) {
        closeButton.setImageResource(R.drawable.dimina_starbox_close_white);
        // 10 dp of padding on each side of the icon, converted to pixels.
        int padding = PixUtil.dpToPx(context, 10);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is checked at click time, not in the constructor, so it may be
                // supplied later through setCloseCallback; a click with none set throws.
                if (closeCallback == null) {
                    throw new IllegalStateException("setOnCloseCallback must not be null");
                }
                closeCallback.onClose();
                pop.dismiss();

            }
        });
    }

    public void show() {
        pop.show();
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void post(Runnable runnable) {
        getDispatcher().post(runnable);
    }

    @NonNull
    public final Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new DefaultDispatcher();
        }
        return dispatcher;
    }

    public void setCloseCallback(OnCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public void adjustLayoutParams(@NonNull WindowManager.LayoutParams layoutParams) {
        // Not focusable and not touch modal, so key input stays with the app and touches outside
        // the 30 dp square go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = PixUtil.dpToPx(context, 30);
        layoutParams.height = PixUtil.dpToPx(context, 30);
        layoutParams.gravity = GravityCompat.END | Gravity.TOP;
        // The wrapped window adjusts last, so its values override these.
        if (wrappedWindow != null) {
            wrappedWindow.adjustLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean handleForegroundChange(boolean active) {
        // Without a wrapped window this is false, which leaves AsyncWindowPop to remove and re-add
        // the view on foreground changes.
        return wrappedWindow != null && wrappedWindow.handleForegroundChange(active);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        getDispatcher().postDelayed(runnable, delay);
    }

    @NonNull
    @Override
    public View getView() {
        // The close button is shown only when nothing is wrapped; a wrapped window's view replaces
        // it.
        return wrappedWindow != null ? wrappedWindow.getView() : closeButton;
    }
}
