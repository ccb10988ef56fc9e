/*
 * Watches the device's displays for extra, non-default screens such as those a screen recorder
 * creates, and keeps the most recent one as a snapshot for reporting. init runs once, stores an
 * Application context and schedules delayedInit three seconds later, which registers a display
 * listener only when a remote switch is on. Listener callbacks arrive on the main looper and hand
 * work to a thread pool, where each display is read through reflection into a DisplayInfo. Every
 * path writes the shared volatile latestInfo, which buildReportJson turns into JSON measured
 * against the time init ran.
 */
package com.didi.security.wireless.hookcheck;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;
import com.didi.security.utils.hidiapi.HiddenApiBypass;
import com.didi.security.wireless.SecurityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScreenRecordMonitor {
    /**
     * Set once in init and used as the zero point for the ScreenRecord2StartTime value.
     */
    public static long recordStartTime;
    /**
     * Runs the listener's add and remove work so reflection and reporting stay off the main
     * thread.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    public Context appContext;
    /**
     * Guards init so that only the first call sets the context and schedules registration.
     */
    public AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Volatile because pool threads write it while other threads read it; each write replaces the
     * whole object.
     */
    public volatile DisplayInfo latestInfo = null;

    public static class InstanceHolder {
        public static final ScreenRecordMonitor INSTANCE = new ScreenRecordMonitor();
    }

    public static ScreenRecordMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        try {
            ScreenRecordMonitor _this = ScreenRecordMonitor.getInstance();
            // compareAndSet lets exactly one caller through even when init is called from several
            // threads.
            if (_this.started.compareAndSet(false, true)) {
                _this.appContext = context;
                recordStartTime = System.currentTimeMillis();
                // Prefers the Application object itself, then the context's application context,
                // and otherwise ends with null.
                Application app = context instanceof Application
                        ? (Application) context
                        : (context.getApplicationContext() instanceof Application
                        ? (Application) context.getApplicationContext()
                        : null);
                _this.appContext = app;

                Utils.runOnNewThreadAfterSeconds(ScreenRecordMonitor::delayedInit, 3L);
            }
        } catch (Throwable ignore) {
        }
    }

    public static void delayedInit() {
        ScreenRecordMonitor.getInstance().registerIfEnabled();
    }

    /**
     * Display 0 is skipped, so only added or removed secondary displays are recorded.
     */
    public final void updateDisplayState(int displayId, Display display, long checktime, boolean isStart) {
        if (0 == displayId) {
            return;
        }
        DisplayInfo displayInfo = buildDisplayInfo(display);
        displayInfo.checkTime = checktime;
        displayInfo.status = isStart ? "start" : "end";
        // A virtual display keeps the id read from the Display; other cases take the callback's
        // id, which matters when getDisplay returned null after removal and buildDisplayInfo gave
        // back all defaults.
        if (displayInfo.isVirtual) {
            reportInfo(displayInfo);
            return;
        }

        LogUtils.log("onDisplayAdded private: " + displayId);
        displayInfo.displayId = displayId;
        reportInfo(displayInfo);
    }

    public final void reportInfo(DisplayInfo display) {
        LogUtils.log("onDisplayAdded report: " + display.toString());
        // Stored before report is called, so whatever runs after the report can already read this
        // snapshot.
        latestInfo = display;
        SecurityManager.report("record_update", "");
    }

    public String buildReportJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the volatile field once so every value written comes from the same snapshot.
            DisplayInfo info = latestInfo;
            if (info != null) {
                long checkTime = info.checkTime;
                // A checkTime of 0 means no event has been set, and the result is then just "{}".
                if (checkTime > 0) {
                    jsonObject.put("ScreenRecordTime", checkTime);
                    // Elapsed milliseconds since init, e.g. init at 1000 and an event at 6500 give
                    // 5500.
                    jsonObject.put("ScreenRecord2StartTime", info.checkTime - recordStartTime);
                    jsonObject.put("status", info.status);
                    jsonObject.put("pkgName", info.pkgName);
                    jsonObject.put("type", info.type);
                    jsonObject.put("flags", info.flags);
                    jsonObject.put("id", info.displayId);
                }
            }
        } catch (Exception ignore) {

        }
        return jsonObject.toString();
    }


    // 扫描繁盛视频录制的数据
    public void scanExistingDisplays() {
        // 检查是否已经初始化
        if (appContext == null) {
            return;
        }

        DisplayManager displayManager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        if (displays == null) {
            return;
        }
        for (Display display : displays) {
            if (display == null) {
                continue;
            }
            // If several virtual displays exist, the last one in the array is what latestInfo ends
            // up holding.
            DisplayInfo displayInfo = buildDisplayInfo(display);
            if (displayInfo.isVirtual) {
                displayInfo.status = "recording";
                // The time of the scan stands in for the event time, because the recording began
                // before this code started watching.
                displayInfo.checkTime = System.currentTimeMillis();
                latestInfo = displayInfo;
            }
        }
    }

    public final void registerDisplayListener() {
        LogUtils.log("regDisplayListener");
        DisplayManager displayManager = (DisplayManager) (appContext.getSystemService(Context.DISPLAY_SERVICE));
        // The Handler on the main looper makes the callbacks arrive on the main thread.
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int id) {
                LogUtils.log("onDisplayAdded: " + id);
                Utils.submitSafely(ScreenRecordMonitor.getInstance().executor, () -> reportAdded(id, displayManager));
            }

            @Override
            public void onDisplayRemoved(int id) {
                LogUtils.log("onDisplayRemoved: " + id);
                Utils.submitSafely(ScreenRecordMonitor.getInstance().executor, () -> reportRemoved(id, displayManager));
            }

            // Changes to an existing display are ignored; only additions and removals are tracked.
            @Override
            public void onDisplayChanged(int id) {
            }

            public final void reportAdded(int id, DisplayManager manager) {
                Display display = manager.getDisplay(id);
                updateDisplayState(id, display, System.currentTimeMillis(), true);
            }

            public final void reportRemoved(int id, DisplayManager manager) {
                Display display = manager.getDisplay(id);
                updateDisplayState(id, display, System.currentTimeMillis(), false);
            }
        }, new Handler(Looper.getMainLooper()));

        // 上报已经启动的
        scanExistingDisplays();
    }

    public final void registerIfEnabled() {
        // Registers only when the value is exactly 1; the default of 0 leaves monitoring off.
        if (1 == ApolloUtils.getApolloInt("wsg_screenshot_noti_enabled", "record", 0)) {
            registerDisplayListener();
        }
    }

    /**
     * Never returns null: on a null display or any reflection failure, the fields keep their
     * defaults.
     */
    public final DisplayInfo buildDisplayInfo(Display display) {
        DisplayInfo displayInfo = new DisplayInfo();
        if (display == null) {
            return displayInfo;
        }
        try {

            displayInfo.displayId = display.getDisplayId();
            // Flags get their own try so that a failure here still lets the type be read.
            try {
                java.lang.reflect.Field mFlag = null;
                // From API 28 the fields are found through HiddenApiBypass; older versions use
                // plain reflection on the display's runtime class.
                if (Build.VERSION.SDK_INT >= 28) {
                    mFlag = HiddenApiBypass.findField(Display.class, "mFlags");
                } else {
                    mFlag = display.getClass().getDeclaredField("mFlags");
                }

                mFlag.setAccessible(true);
                displayInfo.flags = (int) mFlag.get(display);
            } catch (Exception ignore) {
            }

            // A failure from here on jumps to the outer catch, which leaves isVirtual false.
            java.lang.reflect.Field mType = null;
            if (Build.VERSION.SDK_INT >= 28) {
                mType = HiddenApiBypass.findField(Display.class, "mType");
            } else {
                mType = display.getClass().getDeclaredField("mType");
            }
            mType.setAccessible(true);
            displayInfo.type = (int) mType.get(display);
            // type 5 marks a virtual display
            if (5 == displayInfo.type) {
                displayInfo.isVirtual = true;
                try {
                    java.lang.reflect.Field mOwnerPackageName = null;
                    // The owner package is read only for virtual displays; otherwise it stays
                    // "unknown".
                    if (Build.VERSION.SDK_INT >= 28) {
                        mOwnerPackageName = HiddenApiBypass.findField(Display.class, "mOwnerPackageName");
                    } else {
                        mOwnerPackageName = display.getClass().getDeclaredField("mOwnerPackageName");
                    }
                    mOwnerPackageName.setAccessible(true);
                    displayInfo.pkgName = (String) mOwnerPackageName.get(display);
                } catch (Exception t) {
                }
            }
        } catch (Throwable ignore) {

        }
        return displayInfo;
    }

    /**
     * Inner class rather than static, so each instance is tied to a ScreenRecordMonitor; its -1
     * and "unknown" defaults mark values that could not be read.
     */
    public class DisplayInfo {
        public int displayId = -1;
        public int type = -1;
        public int flags = -1;
        public boolean isVirtual = false;
        public String pkgName = "unknown";
        public String status = "unknown";
        public long checkTime = 0L;

        @Override
        public String toString() {
            // Used only in log output.
            return "DiDisplayInfo{" +
                    "id=" + displayId +
                    ", type=" + type +
                    ", flags=" + flags +
                    ", isVirtual=" + isVirtual +
                    ", pkgName='" + pkgName + '\'' +
                    ", status='" + status + '\'' +
                    ", checkTime=" + checkTime +
                    '}';
        }
    }
}
