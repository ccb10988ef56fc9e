// Stand-in for React Native's (react-android) host of the new architecture. The real one runs the
// script engine (Hermes), renderer (Fabric) and JNI bridge, native libraries that do not load on the
// JVM. This one runs no script: start() reads the base bundle from the delegate's loader on the main
// thread; a bundle that cannot be read or is empty goes to the delegate's exception handler, as the
// runtime reports a failed load. A readable bundle starts the instance: a context whose native modules
// come from the delegate's packages, then the instance listeners are told. Later bundles (setJsBundleLoader) are
// read the same way. Surfaces (createSurface) give the container a root view.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.JSEngineResolutionAlgorithm;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.interfaces.TaskInterface;
import com.facebook.react.interfaces.exceptionmanager.ReactJsExceptionHandler;
import com.facebook.react.interfaces.fabric.ReactSurface;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ReactHostImpl {
    private final Context context;
    private final ReactHostDelegate delegate;
    private final DevSupportManager devSupportManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ReactInstanceEventListener> instanceListeners = new CopyOnWriteArrayList<>();
    private final List<Function0<Unit>> beforeDestroyListeners = new CopyOnWriteArrayList<>();
    private final List<ReactSurfaceImpl> surfaces = new CopyOnWriteArrayList<>();
    private final List<String> loadedBundles = new CopyOnWriteArrayList<>();
    private JSBundleLoader jsBundleLoader;
    private JSEngineResolutionAlgorithm jsEngineResolutionAlgorithm;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private volatile ReactApplicationContext reactContext;
    private volatile ReactPackageTurboModuleManagerDelegate modules;
    private RuntimeTask<Void> startTask;

    public ReactHostImpl(Context context, ReactHostDelegate delegate, ComponentFactory componentFactory,
                         boolean allowPackagerServerAccess, ReactJsExceptionHandler reactJsExceptionHandler,
                         boolean useDevSupport) {
        this.context = context;
        this.delegate = delegate;
        this.jsBundleLoader = delegate.getJsBundleLoader();
        this.devSupportManager = useDevSupport ? () -> true : new DisabledDevSupportManager();
    }

    public synchronized TaskInterface<Void> start() {
        if (startTask == null) {
            startTask = new RuntimeTask<>();
            final RuntimeTask<Void> task = startTask;
            mainHandler.post(() -> startInstance(task));
        }
        return startTask;
    }

    private void startInstance(RuntimeTask<Void> task) {
        JSBundleLoader loader = jsBundleLoader;
        try {
            loader.loadScript();
        } catch (Exception e) {
            handleHostException(e);
            task.complete(null, e);
            return;
        }
        loadedBundles.add(loader.getSourceUrl());
        final ReactApplicationContext ctx = new ReactApplicationContext(context);
        modules = delegate.getTurboModuleManagerDelegateBuilder().build(ctx, delegate.getReactPackages());
        ctx.initializeWithInstance(new ReactContext.ModuleRegistry() {
            @Override
            public NativeModule getModule(String name) {
                return modules.getModule(name);
            }

            @Override
            public Collection<NativeModule> getModules() {
                return modules.getModules();
            }
        });
        ctx.setViewManagers(modules.getViewManagers());
        reactContext = ctx;
        task.complete(null, null);
        for (ReactInstanceEventListener listener : instanceListeners) {
            listener.onReactContextInitialized(ctx);
        }
        for (ReactSurfaceImpl surface : surfaces) {
            surface.attach(ctx);
        }
    }

    public TaskInterface<Void> reload(String reason) {
        destroy(reason, null);
        return start();
    }

    public synchronized TaskInterface<Void> destroy(String reason, Exception exception) {
        for (Function0<Unit> listener : beforeDestroyListeners) {
            listener.invoke();
        }
        for (ReactSurfaceImpl surface : new ArrayList<>(surfaces)) {
            surface.stop();
        }
        reactContext = null;
        modules = null;
        loadedBundles.clear();
        startTask = null;
        return RuntimeTask.done(null);
    }

    /** Developer support. */
    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    /** Configuration change: there is no rendered layout to redo. */
    public void onConfigurationChanged(Context context) {
    }

    /** The hosting activity is destroyed. */
    public void onHostDestroy(Activity activity) {
        if (activity == null || activity == currentActivity.get()) {
            currentActivity = new WeakReference<>(null);
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    /** Adds a listener run before the instance is destroyed. */
    public void addBeforeDestroyListener(Function0<Unit> onBeforeDestroy) {
        beforeDestroyListeners.add(onBeforeDestroy);
    }

    public JSEngineResolutionAlgorithm getJsEngineResolutionAlgorithm() {
        return jsEngineResolutionAlgorithm;
    }

    /** A surface showing the script component moduleName. */
    public ReactSurface createSurface(Context context, String moduleName, WritableNativeMap initialProps) {
        return new ReactSurfaceImpl(context, moduleName, initialProps, this);
    }

    /** Removes a listener added with addBeforeDestroyListener. */
    public void removeBeforeDestroyListener(Function0<Unit> onBeforeDestroy) {
        beforeDestroyListeners.remove(onBeforeDestroy);
    }

    public ReactSurface createSurface(Context context, String moduleName, Bundle initialProps) {
        return createSurface(context, moduleName, (WritableNativeMap) Arguments.fromBundle(initialProps));
    }

    public void setJsEngineResolutionAlgorithm(JSEngineResolutionAlgorithm algorithm) {
        jsEngineResolutionAlgorithm = algorithm;
    }

    /** The hosting activity resumes; the back button falls back to callback. */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler callback) {
        backBtnHandler = callback;
        onHostResume(activity);
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    /** The hosting activity pauses. */
    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** The hosting activity resumes. */
    public void onHostResume(Activity activity) {
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        }
        lifecycleState = LifecycleState.RESUMED;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public ReactQueueConfiguration getReactQueueConfiguration() {
        return null;
    }

    /** Whether the running instance has a module of this type. */
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    /** Whether the surface is started on this host. */
    public boolean hasSurface(ReactSurfaceImpl surface) {
        return surfaces.contains(surface);
    }

    /** Whether a package offers a module of this name. */
    public boolean hasModule(String moduleName) {
        ReactPackageTurboModuleManagerDelegate current = modules;
        return current != null && current.hasModule(moduleName);
    }

    /** Loads one more bundle into the running instance (before it runs: replaces the base bundle). */
    public void setJsBundleLoader(JSBundleLoader loader) {
        if (reactContext == null) {
            jsBundleLoader = loader;
            return;
        }
        try {
            loader.loadScript();
            loadedBundles.add(loader.getSourceUrl());
        } catch (Exception e) {
            handleHostException(e);
        }
    }

    /** The bundles the running instance has read, in order. */
    public List<String> getLoadedBundles() {
        return Collections.unmodifiableList(new ArrayList<>(loadedBundles));
    }

    public void addInstanceEventListener(ReactInstanceEventListener listener) {
        instanceListeners.add(listener);
    }

    public void removeInstanceEventListener(ReactInstanceEventListener listener) {
        instanceListeners.remove(listener);
    }

    public void addSurface(ReactSurfaceImpl surface) {
        if (!surfaces.contains(surface)) {
            surfaces.add(surface);
        }
    }

    public void removeSurface(ReactSurfaceImpl surface) {
        surfaces.remove(surface);
    }

    public EventDispatcher getEventDispatcher() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : getNativeModules()) {
            if (nativeModuleInterface.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }

    public NativeModule getNativeModuleByName(String nativeModuleName) {
        ReactContext ctx = reactContext;
        return ctx == null ? null : ctx.getNativeModule(nativeModuleName);
    }

    public Collection<NativeModule> getNativeModules() {
        ReactContext ctx = reactContext;
        return ctx == null ? Collections.emptyList() : ctx.getNativeModules();
    }

    public FabricUIManager getFabricUIManager() {
        return null;
    }

    /** An error of the runtime: to the delegate's handler. */
    public void handleHostException(Exception e) {
        delegate.handleException(e);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Without a script to take the back button, it goes to the default handler. */
    public boolean onBackPressed() {
        if (reactContext == null || backBtnHandler == null) {
            return false;
        }
        backBtnHandler.invokeDefaultOnBackPressed();
        return true;
    }

    public void onHostDestroy() {
        onHostDestroy(null);
    }

    public void onHostPause() {
        onHostPause(null);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChange(boolean hasFocus) {
    }
}
