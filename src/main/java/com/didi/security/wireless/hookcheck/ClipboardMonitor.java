/*
 * Tracks when the clipboard's primary clip last changed and reports each change; the shown code
 * never reads the clip's contents. The first init call with a non-null context stores the
 * Application and uses Utils.runOnNewThreadAfterSeconds with 3 to schedule delayedRegister.
 * delayedRegister adds a clip-change listener only when the remote config value is 1. Each change
 * not filtered by the 100 ms check goes to the five-thread pool, which raises lastUpdate and sends
 * a report event. getStatsJson returns the latest change time and its offset from init.
 */
package com.didi.security.wireless.hookcheck;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ClipboardMonitor {
    public AtomicBoolean started = new AtomicBoolean(false);

    public Context appContext;
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    public volatile long lastUpdate = 0;

    public static class Holder {
        public static final ClipboardMonitor INSTANCE = new ClipboardMonitor();
    }

    public static ClipboardMonitor getInstance() {
        return Holder.INSTANCE;
    }
    public static long startTime;
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            ClipboardMonitor self = ClipboardMonitor.getInstance();
            // compareAndSet lets exactly one caller through, so setup and listener registration
            // happen only once even under concurrent init calls.
            if (!self.started.compareAndSet(false, true)) {
                return;
            }
            startTime = System.currentTimeMillis();
            Application application = null;
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                // When neither the context nor its application context is an Application,
                // appContext is left null.
                context = context.getApplicationContext();
                if (context instanceof Application) {
                    application = (Application) context;
                }
            }
            self.appContext = application;
            Utils.runOnNewThreadAfterSeconds(ClipboardMonitor::delayedRegister, 3L);
        } catch (Throwable ignore) {

        }
    }

    public static void delayedRegister() {
        Holder.INSTANCE.registerIfEnabled();
    }

    public final void recordUpdate(long timestamp) {
        reportUpdate(timestamp);
    }

    public String getStatsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ClipboardUpdateTime", lastUpdate);
            // If a change is recorded at 5000 and init ran at 2000, the offset is 3000; before any
            // change it is 0.
            json.put("ClipboardUpdate2StartTime", lastUpdate > 0 ? lastUpdate - startTime : 0);
        } catch (Exception ignore) {
        }
        return json.toString();
    }

    public final void reportUpdate(long timestamp) {
        synchronized (this) {
            // Pool tasks can finish out of order, so only a newer timestamp replaces the stored
            // one and lastUpdate never moves backward; the report is still sent on every call.
            if (timestamp > lastUpdate) {
                lastUpdate = timestamp;
            }
        }
        com.didi.security.wireless.SecurityManager.report("clipboard_update", "");
    }

    public final void onClipChanged() {
        long now = System.currentTimeMillis();
        // 100ms内的重复变化忽略
        if (now - lastUpdate < 100L) {
            return;
        }
        LogUtils.log("ClipboardMonitor onPrimaryClipChanged : " + (now - lastUpdate));
        final long snapshot = now;
        Utils.submitSafely(Holder.INSTANCE.executor, () -> recordUpdate(snapshot));
    }

    public final void registerListener() {
        LogUtils.log("ClipboardMonitor regListener");
        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(() -> onClipChanged());
    }

    public final void registerIfEnabled() {
        // Only a config value of exactly 1 enables the listener; the default 0 leaves it off.
        boolean enalbed = 1 == ApolloUtils.getApolloInt("wsg_screenshot_noti_enabled", "clipboard", 0);
        if (enalbed) {
            registerListener();
        }
    }
}
