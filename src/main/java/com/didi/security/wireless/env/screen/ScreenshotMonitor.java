/*
 * Detects screen captures on Android 14 (API 34) and later by attaching an
 * Activity.ScreenCaptureCallback to each started activity and removing it when the activity stops.
 * init runs once. It stores the context, records the start time and resolves the Application, then
 * defers initWithApplication. That path checks a remote flag and the DETECT_SCREEN_CAPTURE
 * permission, registers the current activity on workerPool, and installs lifecycle callbacks that
 * register and unregister on lifecycleExecutor. Each capture overwrites screenshotTime and sends a
 * report, and buildReportJson exports that time with its offset from startTimeMillis. All state
 * lives on the single instance returned by getInstance.
 */
package com.didi.security.wireless.env.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;

import java.util.WeakHashMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScreenshotMonitor {
    // === 上下文 ===
    public Context appContext;

    /**
     * Set only when init gets past its compareAndSet; until then it stays 0, so the offset in
     * buildReportJson equals the raw capture time.
     */
    public static long startTimeMillis;

    // === 截屏监听接口 ===
    public interface CaptureListener {
        void onCapture(long timestamp);
    }

    // === Android 14+ 回调 ===
    @Keep
    @RequiresApi(api = 34)
    public class DDScreenCaptureCallback implements Activity.ScreenCaptureCallback {
        /**
         * May be null, in which case onScreenCaptured does nothing.
         */
        private CaptureListener listener;

        public DDScreenCaptureCallback(CaptureListener listener) {
            this.listener = listener;
        }

        @Keep
        @Override
        public void onScreenCaptured() {
            if (listener != null) {
                // The platform callback carries no time, so the timestamp is read here, on
                // callbackExecutor's thread, when the callback runs.
                listener.onCapture(System.currentTimeMillis());
            }
        }
    }

    /**
     * The JVM creates the instance once, on first access to this holder class through getInstance.
     */
    public static class InstanceHolder {
        public static final ScreenshotMonitor instance = new ScreenshotMonitor();
    }

    public static ScreenshotMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * compareAndSet in init lets exactly one call through, even when calls overlap; it is never
     * reset, so later contexts are ignored.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public static void initWithApplication(Application app) {
        getInstance().initIfEnabled(app);
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            ScreenshotMonitor instance = getInstance();
            if (!instance.initialized.compareAndSet(false, true)) {
                return; // 已初始化
            }
            instance.appContext = context;
            startTimeMillis = System.currentTimeMillis();
            Application app = null;
            // app stays null when neither the context nor its application context is an
            // Application; finalApp exists because the lambda needs an effectively final variable.
            if ((context instanceof Application)) {
                app = (Application) context;
            } else {
                Context appContext = context.getApplicationContext();
                if (appContext instanceof Application) {
                    app = (Application) appContext;
                }
            }
            Application finalApp = app;
            // The remote-flag check and all registration are handed to
            // Utils.runOnNewThreadAfterSeconds with 3L, so init itself returns without doing them.
            Utils.runOnNewThreadAfterSeconds(() -> ScreenshotMonitor.initWithApplication(finalApp), 3L);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Runs the first registerCurrentActivity call submitted by registerLifecycleCallbacks.
     */
    public ExecutorService workerPool = Executors.newFixedThreadPool(5);

    // Start/stop registration runs on one thread so it keeps the order of the lifecycle events.
    private final ExecutorService lifecycleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Passed to registerScreenCaptureCallback, so the platform delivers every onScreenCaptured on
     * this one thread, one at a time and in order.
     */
    public final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    // === 映射 Activity ↔ 回调对象 ===
    public final WeakHashMap<Activity, android.app.Activity.ScreenCaptureCallback> callbacksByActivity =  new WeakHashMap<>();

    // === 保存最近触发事件 ===
    public final BlockingDeque<String> recentEvents = new LinkedBlockingDeque<>(10);

    // 截屏时间
    public long screenshotTime = 0;

    public final void recordScreenshotTime(long timestamp) {
        screenshotTime = timestamp;
        // Only the latest capture time is kept; each capture also reports a "screen_shot" event
        // with an empty payload.
        com.didi.security.wireless.SecurityManager.report("screen_shot", "");
    }
    @SuppressLint("MissingPermission")
    public final void registerCaptureCallback(Activity activity) {
        try {
            // ScreenCaptureCallback exists only from API 34, so older releases return before
            // touching it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return;
            }
            if (activity == null) {
                return;
            }
            // A callback is built on every call, but only the first one for an activity is stored
            // and registered.
            DDScreenCaptureCallback cb = new DDScreenCaptureCallback(new CaptureListener() {
                @Override
                public void onCapture(long timestamp) {
                    recordScreenshotTime(timestamp);
                }
            });
            // The check, the put and the registration share one lock, so two overlapping starts
            // cannot register the same activity twice.
            synchronized (callbacksByActivity) {
                if (!callbacksByActivity.containsKey(activity)) {
                    callbacksByActivity.put(activity, cb);
                    activity.registerScreenCaptureCallback(callbackExecutor, cb);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public String buildReportJson() {
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("ScreenshotTime", screenshotTime);
            // Example: startTimeMillis 1000 and a capture at 4500 give 3500; with no capture, both
            // fields are 0.
            eventObj.put("Screenshot2StartTime", screenshotTime > 0 ? screenshotTime - startTimeMillis : 0);
        } catch (Exception ignored) {
        }
        // A failed put is swallowed, so the result holds whatever fields were added, at least
        // "{}".
        return eventObj.toString();
    }



    @SuppressLint("MissingPermission")
    public final void unregisterCaptureCallback(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return;
            }
            if (activity == null) {
                return;
            }
            synchronized (callbacksByActivity) {
                // Unregisters the same callback object stored at registration, then drops the
                // entry; an activity that was never registered is skipped.
                if (this.callbacksByActivity.containsKey(activity)) {
                    activity.unregisterScreenCaptureCallback(ScreenCaptureCallbackCaster.cast(callbacksByActivity.get(activity)));
                    this.callbacksByActivity.remove(activity);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // === 在 Application 初始化时注册生命周期监听 ===
    public final void registerLifecycleCallbacks(Application app) {
        if (Build.VERSION.SDK_INT < 34) {
            return;
        }
        // registerScreenCaptureCallback requires this permission, so nothing is installed unless
        // it is requested.
        if (!Utils.hasRequestedPermission(app, "android.permission.DETECT_SCREEN_CAPTURE")) {
            return;
        }
        // An activity already started before these callbacks exist gets no onActivityStarted, so
        // it is registered separately here.
        Utils.submitSafely(getInstance().workerPool, this::registerCurrentActivity);

        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private void registerForActivity(Activity activity) {
                    ScreenshotMonitor.this.registerCaptureCallback(activity);
                }

                private void unregisterForActivity(Activity activity) {
                    ScreenshotMonitor.this.unregisterCaptureCallback(activity);
                }

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Started activities gain a callback and stopped ones lose it, so only visible
                    // activities hold one.
                    Utils.submitSafely(ScreenshotMonitor.getInstance().lifecycleExecutor, () -> registerForActivity(activity));
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    Utils.submitSafely(ScreenshotMonitor.getInstance().lifecycleExecutor, () -> unregisterForActivity(activity));
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }
    }

    public final void registerCurrentActivity() {
        // 尝试注册当前Activity的截屏回调
        Activity currentActivity = Utils.getCurrentActivity();
        // When no current activity is found, nothing is registered until the next
        // onActivityStarted.
        if (currentActivity != null) {
            registerCaptureCallback(currentActivity);
        }
    }

    public final void initIfEnabled(Application app) {
        // Only a value of exactly 1 enables monitoring; 0 is passed as the fallback value.
        boolean screenShotEnabledByRemote = (1 == ApolloUtils.getApolloInt("wsg_screenshot_noti_enabled", "screen_shot", 0));
        if (screenShotEnabledByRemote) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                getInstance().registerLifecycleCallbacks(app);
            }
        }
    }
}
