/*
 * Ties together one mini program's launch. Pre-install hands over the local package configs
 * through setLocalBundleConfig. That call starts the service once: it reads app-config.json,
 * creates the JS engine from the launch config's factory, exposes ServiceBridge, and loads the SDK
 * script before the app script. Each launch adds a page stack to the navigator delegate at once
 * but queues the page opening in mPendingLaunches. whenInstalled starts a pre-install if none has
 * begun, and the queue drains onto the UI thread once the service has started. Bridge traffic runs
 * both ways through the one DMMessenger, and release tears down modules, engine and stacks once,
 * guarded by mReleased.
 */
package com.didi.dimina.container;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.mina.DMLaunchLifecycleManager;
import com.didi.dimina.container.mina.DMMinaPerformance;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.mina.DMMinaPool;
import com.didi.dimina.container.mina.DefaultDMNavigator;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.mina.IDMContainer;
import com.didi.dimina.container.mina.IDMNavigator;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One running mini program: its config, installed packages, service engine, bridge messenger and
 * the page stacks that show it.
 */
public abstract class DMMina {

    private static final String TAG = "DMMina";
    /**
     * Name the service engine's JS reaches ServiceBridge by; it is registered in startService
     * before any script loads.
     */
    private static final String SERVICE_BRIDGE = "DiminaServiceBridge";
    /**
     * JS function invokeServiceModule calls, with the module and method as quoted JSON strings and
     * the data as a JSON literal or null.
     */
    private static final String JS_INVOKE = "DMBridge.onInvoke";

    /** Told when a launch fails. */
    public interface ComponentListener {
        void onError(int code, String message);
    }

    protected final int mIndex;
    /**
     * Index, a dash, then the current time in milliseconds, so index 3 gives "3-" followed by the
     * clock value.
     */
    protected final String mLaunchId;
    protected final DMConfig mConfig;
    protected FragmentActivity mActivity;
    protected final Context mAppContext;
    /** 0 not started, 2 local pre-install running, 4 pre-install complete. */
    protected volatile int mPreInstallStatus;
    @Nullable
    protected IDMCommonAction<Void> mPreInstallCompleteAction;
    protected int mLaunchMode;
    protected ComponentListener mComponentListener;
    /**
     * Set by setLocalBundleConfig; its installDir is the folder getAppBundleDir reports and
     * startService reads the app config and app script from.
     */
    protected BundleConfig mLocalJsAppBundleConfig;
    protected BundleConfig mLocalJsSdkBundleConfig;
    protected BundleConfig mRemoteJsAppBundleConfig;
    protected BundleConfig mRemoteJsSdkBundleConfig;

    private final DMMessenger mMessenger;
    private final DMMinaNavigatorDelegate mNavigatorDelegate = new DMMinaNavigatorDelegate();
    private final DMLaunchLifecycleManager mLifecycle;
    private final DMMinaPerformance mPerformance = new DMMinaPerformance();
    /**
     * Page ids handed to navigateTo, shared by all stacks of this instance: the first page opened
     * gets 1 and the next gets 2, whichever stack each lands in.
     */
    private final AtomicInteger mNextPageId = new AtomicInteger(1);
    /**
     * Page openings waiting for the service. Only the synchronized whenInstalled and
     * runPendingLaunches touch it, so it is guarded by this object's monitor.
     */
    private final List<Runnable> mPendingLaunches = new ArrayList<>();
    private IDMContainer mContainer;
    private JSEngine mJsEngine;
    private JSONObject mAppConfig;
    /**
     * Set before any service work, so startService runs its body at most once; runPendingLaunches
     * holds launches back until it is true.
     */
    private boolean mServiceStarted;
    /**
     * Set first in release. After that, queued launches, service starts and service calls see it
     * and do nothing.
     */
    private boolean mReleased;

    public DMMina(@Nullable FragmentActivity context, int index, DMConfig config) {
        mActivity = context;
        // Without an activity the context comes from Dimina's global config, which is null until
        // Dimina.init has run.
        mAppContext = context != null ? context.getApplicationContext() : Dimina.getInstance().getApp();
        mIndex = index;
        mLaunchId = index + "-" + System.currentTimeMillis();
        mConfig = config;
        mMessenger = new DMMessenger(this);
        mLifecycle = new DMLaunchLifecycleManager(this);
        // The default listener only logs the code and message at release level.
        mComponentListener = (code, message) -> LogUtil.eRelease(TAG, "launch error " + code + ": " + message);
    }

    /** Installs the packages; the callbacks tell the steps. */
    public abstract void preInstall(@Nullable IDMCommonAction<Void> localComplete,
                                    @Nullable IDMCommonAction<Void> remoteComplete,
                                    @Nullable IDMCommonAction<InstallStatus> stateChangeListener);

    public int getId() { return mIndex; }

    public int getMinaIndex() { return mIndex; }

    public DMConfig getConfig() { return mConfig; }

    public FragmentActivity getActivity() { return mActivity; }

    /**
     * Prefers the current activity, falling back to the application context.
     */
    public Context getContext() { return mActivity != null ? mActivity : mAppContext; }

    public DMMessenger getMessenger() { return mMessenger; }

    public DMLaunchLifecycleManager getLifecycle() { return mLifecycle; }

    public DMMinaPerformance getPerformance() { return mPerformance; }

    public DMMinaNavigatorDelegate getNavigatorDelegate() { return mNavigatorDelegate; }

    @Nullable
    public JSEngine getJsEngine() { return mJsEngine; }

    /** The app config read from the app package, or null before install. */
    @Nullable
    public JSONObject getAppConfig() { return mAppConfig; }

    @Nullable
    public String getAppBundleDir() {
        return mLocalJsAppBundleConfig == null ? null : mLocalJsAppBundleConfig.installDir;
    }

    @Nullable
    public String getSdkBundleDir() {
        return mLocalJsSdkBundleConfig == null ? null : mLocalJsSdkBundleConfig.installDir;
    }

    public boolean isReleased() { return mReleased; }

    /** The installed app package's config (id, version), or null before install. */
    public BundleConfig getAppBundleConfig() { return mLocalJsAppBundleConfig; }

    /** The activity now showing this mini program. */
    public void setActivity(Activity activity) {
        // An activity of neither type leaves both fields as they were. A FragmentActivity that is
        // not an IDMContainer keeps the previous container.
        if (activity instanceof FragmentActivity) {
            mActivity = (FragmentActivity) activity;
        }
        if (activity instanceof IDMContainer) {
            mContainer = (IDMContainer) activity;
        }
    }

    /** The container showing this mini program, or null when it is not an {@link IDMContainer}. */
    @Nullable
    public IDMContainer getContainer() { return mContainer; }

    protected void setLocalBundleConfig(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
        mLocalJsAppBundleConfig = jsAppConfig;
        mLocalJsSdkBundleConfig = jsSdkConfig;
        // Both configs must be stored first, since startService reads both install folders through
        // getAppBundleDir and getSdkBundleDir.
        startService();
    }

    /** Pre-install finished: launches waiting for packages go on. */
    protected void onPreInstallComplete() {
        // Has an effect only once the service has started; before that, runPendingLaunches returns
        // at once and the queue waits for startService.
        runPendingLaunches();
    }

    /** Starts a fresh instance in place of this one and hands it to the host's fallback listener. */
    protected void fallback() {
        DMConfig.FallbackListener listener = mConfig.getCallbackConfig().getFallbackListener();
        // Both the host's listener and an activity are needed to build the replacement; this
        // instance itself is left untouched here.
        if (listener == null || mActivity == null) {
            return;
        }
        DMMina fresh = DMMinaPool.create(mActivity, mConfig);
        listener.onFallback(fresh);
    }

    private void startService() {
        if (mServiceStarted || mReleased) {
            return;
        }
        mServiceStarted = true;
        // Read before the engine and before any launch runs, so entryPath can fall back to its
        // entryPagePath. A missing or unparsable file leaves it null.
        mAppConfig = readJson(new File(getAppBundleDir(), "app-config.json"));
        DMConfig.EngineFactory factory = mConfig.getLaunchConfig().getEngineFactory();
        // Without an engine factory no JS engine exists. invokeServiceModule then only logs, and
        // service-side bridge results have no engine to return to.
        if (factory != null) {
            mJsEngine = factory.createJSEngine();
            mMessenger.setJsEngine(mJsEngine);
            // The bridge object is added before any script is executed, so the scripts can call it
            // while they load.
            mJsEngine.addJavascriptInterface(new ServiceBridge(), SERVICE_BRIDGE);
            loadScript(getSdkBundleDir(), "dm-service.js");
            loadScript(getAppBundleDir(), "app-service.js");
        }
        // Modules marked for pre-creation are built and the lifecycle is told before queued
        // launches are posted, so those launches find both ready.
        mMessenger.preCreateModules();
        mLifecycle.onAppConfigReady();
        runPendingLaunches();
    }

    private void loadScript(String dir, String name) {
        // A missing folder or file is skipped silently; only a read failure is logged.
        if (dir == null) {
            return;
        }
        File file = new File(dir, name);
        if (!file.isFile()) {
            return;
        }
        try {
            mJsEngine.executeScript(readText(file), file.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.eRelease(TAG, "cannot read " + file + ": " + e);
        }
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Sized by the file's length. The loop keeps reading because one read may return fewer
            // bytes: a 10-byte file read as 6 then 4 ends with off at 10. At an early end of
            // stream only the bytes read so far are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        }
    }

    @Nullable
    private static JSONObject readJson(File file) {
        try {
            // Any failure, in reading or in JSON parsing, is logged and yields null rather than an
            // exception.
            return new JSONObject(readText(file));
        } catch (Exception e) {
            LogUtil.eRelease(TAG, "cannot read " + file + ": " + e);
            return null;
        }
    }

    private synchronized void runPendingLaunches() {
        if (!mServiceStarted) {
            return;
        }
        // Copying and then clearing posts each queued launch exactly once, even when a later call
        // drains again; the runnables run later on the UI thread, outside this lock.
        List<Runnable> launches = new ArrayList<>(mPendingLaunches);
        mPendingLaunches.clear();
        for (Runnable launch : launches) {
            UIHandlerUtil.runOnUiThread(launch);
        }
    }

    private synchronized void whenInstalled(Runnable launch) {
        // Queued first, so the launch is kept whichever branch follows.
        mPendingLaunches.add(launch);
        if (mServiceStarted) {
            runPendingLaunches();
        } else if (mPreInstallStatus == 0) {
            preInstall(null, null, null);
        }
    }

    private String entryPath() {
        // The launch config's entry path wins. A null or empty one falls back to the app config's
        // entryPagePath, and the result is null when neither has a value.
        String path = mConfig.getLaunchConfig().getEntryPath();
        if ((path == null || path.isEmpty()) && mAppConfig != null) {
            path = mAppConfig.optString("entryPagePath", null);
        }
        return path;
    }

    /**
     * Shows the mini program in a navigator, as a new page stack opened at the entry page (or the
     * given path); answers the stack id.
     */
    public int launch(@Nullable String path, @Nullable String openType, @Nullable JSONObject params, IDMNavigator navigator) {
        if (navigator instanceof DefaultDMNavigator) {
            ((DefaultDMNavigator) navigator).setDmMina(this);
        }
        // The stack is added at once, before packages exist, so the caller gets its id straight
        // away.
        final int stackId = mNavigatorDelegate.addStack(navigator);
        // An explicit openType wins; otherwise no path gives "appLaunch" and any path gives
        // "navigateTo", e.g. launch("pages/a", null, null, nav) uses "navigateTo".
        final String type = openType == null ? (path == null ? "appLaunch" : "navigateTo") : openType;
        whenInstalled(() -> {
            // The launch may run long after the call; a release in between drops it.
            if (mReleased) {
                return;
            }
            // An empty path is treated like null here, so launch("", null, null, nav) opens the
            // entry page with type "navigateTo".
            String target = path == null || path.isEmpty() ? entryPath() : path;
            // Without explicit params, the launch config's launch params become the page query.
            JSONObject query = params != null ? params : mConfig.getLaunchConfig().getLaunchParams();
            LogUtil.iRelease(TAG, "open " + target + " in stack " + stackId);
            // Each opened page takes the next id from the shared counter.
            navigator.navigateTo(mNextPageId.getAndIncrement(), 0, new NavigateConfig(target, query, type));
        });
        return stackId;
    }

    /** Shows the mini program at its entry page in a navigator; answers the stack id. */
    public int launch(IDMNavigator navigator) {
        // All nulls, so the page is the entry page, the query is the launch config's params and
        // the open type is "appLaunch".
        return launch(null, null, null, navigator);
    }

    /** Calls a method of a module of the service layer's JS with the data (native to JS). */
    public void invokeServiceModule(String module, String method, @Nullable JSONObject data) {
        // Read once into a local, so the null check and the call use the same engine even if
        // release clears the field meanwhile.
        JSEngine engine = mJsEngine;
        if (engine == null || mReleased) {
            LogUtil.i(TAG, "no service engine for " + module + "." + method);
            return;
        }
        // Module "ui", method "show" and null data produce the script DMBridge.onInvoke("ui",
        // "show", null); quote escapes both names.
        engine.executeScript(JS_INVOKE + "(" + JSONObject.quote(module) + ", " + JSONObject.quote(method) + ", "
                + (data == null ? "null" : data.toString()) + ");", "invoke");
    }

    /** A stack's container is in front again. */
    public void onStackResume(int stackId) {
        mNavigatorDelegate.setCurrentStack(stackId);
    }

    /** A stack's container went to the background. */
    public void onStackStop(int stackId) {
        LogUtil.i(TAG, "stack " + stackId + " hidden");
    }

    public void onStart() {
        LogUtil.i(TAG, "mina " + mIndex + " start");
    }

    public void onStop() {
        LogUtil.i(TAG, "mina " + mIndex + " stop");
    }

    public void onDestroy() {
        // Destroying also drops the instance from DMMinaPool.
        release(true);
    }

    /** Ends the mini program: modules, engine and page stacks go; clear also drops it from the pool. */
    public void release(boolean clear) {
        // A second release, or a destroy after a release, does nothing.
        if (mReleased) {
            return;
        }
        mReleased = true;
        // Module instances get onDestroy first. The engine is then released and nulled so
        // invokeServiceModule finds none, and finally all page stacks are cleared.
        mMessenger.destroy();
        if (mJsEngine != null) {
            mJsEngine.release();
            mJsEngine = null;
        }
        mNavigatorDelegate.clear();
        if (clear) {
            // Only with clear is the instance removed from DMMinaPool by its index.
            DMMinaPool.remove(mIndex, false);
        }
    }

    /** What the service engine's JS calls the native side by. */
    public class ServiceBridge {
        /**
         * Reached from the engine's JS as DiminaServiceBridge.invoke. The messenger parses data as
         * JSON, runs the bridge method on the main thread and returns the result to
         * DMBridge.onCallback under handlerId.
         */
        public void invoke(String type, String data, String handlerId) {
            mMessenger.invokeFromService(type, data, handlerId);
        }
    }

    @Override
    public String toString() {
        return "DMMina{index=" + mIndex + ", appId=" + mConfig.getLaunchConfig().getAppId() + '}';
    }
}
