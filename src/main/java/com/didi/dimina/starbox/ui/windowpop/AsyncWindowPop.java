/*
 * Shows the view returned by an AsyncWindow as a full-screen overlay window and keeps it attached
 * only while the app is in the foreground. Each WindowManager change to a view is wrapped in a
 * Runnable and handed to the Dispatcher, either the one passed in or a DefaultDispatcher. show()
 * fills the layout params, stores popView, queues the add and registers with ForegroundChecker.
 * onChange then re-adds or removes popView as foreground state flips, and dismiss() queues
 * removal, clears popView and unregisters. popView is the shared state that tells these three
 * whether a pop is active.
 */
package com.didi.dimina.starbox.ui.windowpop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.starbox.util.ForegroundChecker;

public class AsyncWindowPop implements WindowManager, ForegroundChecker.OnForegroundChange, Dispatcher {
    public static final String TAG = "AsyncWindowPop";
    public final AsyncWindow window;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Null until show() and again after dismiss(); show() and onChange test it to decide whether a
     * pop exists.
     */
    public View popView;
    public final Dispatcher dispatcher;

    public AsyncWindowPop(Context context, AsyncWindow window) {
        this(context, window, null);
    }

    public AsyncWindowPop(Context context, AsyncWindow window, Dispatcher dispatcher) {
        this.window = window;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A null dispatcher falls back to DefaultDispatcher, so the dispatcher field is never null
        // after construction.
        if (dispatcher == null) {
            this.dispatcher = new DefaultDispatcher();
        } else {
            this.dispatcher = dispatcher;
        }
    }

    /**
     * Reads the field at call time, which lets the Runnable queued in onChange see a popView
     * cleared by a dismiss() that ran before it.
     */
    public static View getPopView(AsyncWindowPop pop) {
        return pop.popView;
    }

    public static WindowManager.LayoutParams getPopLayoutParams(AsyncWindowPop pop) {
        return pop.layoutParams;
    }

    public static WindowManager getWindowManager(AsyncWindowPop pop) {
        return pop.windowManager;
    }

    public View getView() {
        return popView;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public Display getDefaultDisplay() {
        return windowManager.getDefaultDisplay();
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return windowManager.getCurrentImeTouchRegion();
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public void removeViewImmediate(final View view) {
        // The removal happens when the dispatcher runs the Runnable, not during this call; the
        // same holds for the other view changes below.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                windowManager.removeViewImmediate(view);
            }
        });
    }

    @Override
    public void addView(final View view, final ViewGroup.LayoutParams params) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skipping a view that is already shown makes repeated adds harmless, such as
                    // a foreground event arriving while the pop is visible; any failure from
                    // addView is logged, not thrown.
                    if (view.isShown()) {
                        return;
                    }
                    windowManager.addView(view, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "发生异常:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        dispatcher.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeView(final View view) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                // Mirror of the add check: a view that is not shown is not passed to the
                // WindowManager for removal.
                if (!view.isShown()) {
                    return;
                }
                windowManager.removeView(view);
            }
        });
    }

    @Override
    public void updateViewLayout(final View view, final ViewGroup.LayoutParams params) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                windowManager.updateViewLayout(view, params);
            }
        });
    }

    public void dismiss() {
        if (popView != null) {
            removeView(popView);
            popView = null;
        }
        ForegroundChecker.getInstance().removeListener(this);
    }

    public void show() {
        if (popView != null) {
            // 已经显示了
            return;
        }
        // API 26 and above use TYPE_APPLICATION_OVERLAY for overlay windows; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        popView = window.getView();
        // Defaults are set first so the AsyncWindow can override type, format or size before the
        // view is added.
        window.adjustLayoutParams(layoutParams);
        addView(popView, layoutParams);
        ForegroundChecker.getInstance().addListener(this);
    }


    @Override
    public void onChange(final boolean visible) {
        // A true return means the window handled the change itself, so the default add or remove
        // is skipped.
        if (window.handleForegroundChange(visible)) {
            return;
        }
        if (popView == null) {
            return;
        }
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                View view = getPopView(AsyncWindowPop.this);
                if (view == null) {
                    return;
                }
                if (visible) {
                    // addView and removeView post again, so the WindowManager call runs two
                    // dispatcher hops after the event.
                    addView(view, getPopLayoutParams(AsyncWindowPop.this));
                } else {
                    removeView(view);
                }
            }
        });
    }

    @Override
    public void post(Runnable runnable) {
        dispatcher.post(runnable);
    }
}
