/*
 * Application base class that, in attachBaseContext, stores itself in a static field and records
 * whether the process is the main one. It then installs a crash handler, installs BoostMultiDex
 * between DiDiLaunching start and end log calls, and stamps sTimeStamp. In the main process it
 * also submits launchHotPatch as a named OkPrivacy task. launchHotPatch and onCreate add no
 * behaviour here, so subclasses supply the patching logic.
 */
package com.didi.sdk.app;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.didi.sdk.util.ApplicationCompat;
import com.didi.sdk.util.DiDiLaunching;
import com.didiglobal.privacy.OkPrivacy;

public class NimbleApplication extends Application {

    public static final String TAG = "BaseApplication";
    private static final String CLASS = "NimbleApplication";
    /**
     * Set in attachBaseContext, so getAppContext returns null before that call.
     */
    private static Application appContext = null;
    /**
     * Taken after the multidex install finishes, not when the process starts.
     */
    public static long sTimeStamp;
    private static String processName = null;
    /**
     * Read by the crash handler when a crash happens, so it must be set before any crash that
     * should go to the previous handler.
     */
    protected boolean isMainProcess;

    public static Application getAppContext() {
        try {
            return appContext;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Captures whatever default handler exists at install time and wraps it. If there was none,
     * main-process crashes are not passed to any handler by this code.
     */
    private void handleUncaughtExceptionForProcess() {
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Secondary processes are killed outright; the main process defers to the previous handler
                if (!isMainProcess) {
                    String processName = currentProcessName();
                    // Ends the secondary process itself, so the previous handler never runs for
                    // it.
                    Process.killProcess(Process.myPid());
                } else if (handler != null) {
                    handler.uncaughtException(thread, e);
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationCompat.init(this);
        getPackageName();
        appContext = this;
        // Computed before the handler is installed, so the handler sees the correct process role
        // from its first use.
        isMainProcess = isMainProcess(this, Process.myPid());
        handleUncaughtExceptionForProcess();
        String currentProcessName = ApplicationCompat.getProcessName();
        DiDiLaunching.getInstance().logStart(currentProcessName, CLASS, "BoostMultiDex");
        // Runs after the crash handler is in place, so a failure here goes through the wrapped
        // handler.
        BoostMultiDex.install(base);
        DiDiLaunching.getInstance().logEnd(currentProcessName, CLASS, "BoostMultiDex");
        sTimeStamp = System.currentTimeMillis();
        if(isMainProcess) {
            //在主进程中发起热修复
            OkPrivacy.INSTANCE.submitTask("NimbleApplication.attachBaseContext->launchHotPatch", () -> {
                DiDiLaunching.getInstance().logStart(currentProcessName, CLASS, "launchHotPatch");
                launchHotPatch(base);
                DiDiLaunching.getInstance().logEnd(currentProcessName, CLASS, "launchHotPatch");
            });
        }
    }

    public String currentProcessName() {
        return ApplicationCompat.getProcessName();
    }

    /**
     * The answer comes from ApplicationCompat and the Context alone.
     */
    public boolean isMainProcess(Context context, int pid) {
        return ApplicationCompat.isMainProcess(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    //加载补丁策略
    public void launchHotPatch(Context context) {
    }
}
