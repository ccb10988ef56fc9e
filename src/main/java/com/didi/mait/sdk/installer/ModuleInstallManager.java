/*
 * Keeps install requests for the same module from running twice. A process-wide singleton maps
 * each module id to its ModuleInstallTask. install either attaches the caller to a task that has
 * not completed, or creates, registers and starts a new task. A bookkeeping callback added to each
 * new task drops its entry when the task fails or succeeds. queryInstallState reads the same map
 * and falls back to the on-disk success mark. cancel removes the entry before stopping the task.
 */
package com.didi.mait.sdk.installer;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.common.Callback;
import com.didi.mait.sdk.utils.BundleUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one running ModuleInstallTask per module: a second request for the same module joins the
 * running task's callbacks.
 */
public final class ModuleInstallManager {
    private static final ModuleInstallManager INSTANCE = new ModuleInstallManager();

    /**
     * Keyed by module id. An entry lives from start until its task reports failure or success, or
     * until cancel removes it.
     */
    private final Map<Long, ModuleInstallTask> tasks = new ConcurrentHashMap<>();

    private ModuleInstallManager() {
    }

    public static ModuleInstallManager getInstance() {
        return INSTANCE;
    }

    public void install(BundleConfig.Module module, String appDir, String cacheDir,
                        ModuleInstallTask.TraceInfo traceInfo, @Mait.HostType int hostType,
                        BundleConfig config, ModuleInstallCallback callback) {
        // Without a module or a config nothing can be installed, so the caller hears UNKNOWN at
        // once and no task is made.
        if (module == null || config == null) {
            if (callback != null) {
                callback.onFailed(ModuleInstallTask.ErrorCode.UNKNOWN);
            }
            return;
        }
        // The lock makes the lookup and the put one step, so two racing requests for the same id
        // cannot both start a task.
        synchronized (tasks) {
            ModuleInstallTask running = tasks.get(module.id);
            // A task still in the map but already COMPLETED is replaced rather than joined.
            if (running != null && running.getState() != InstallState.COMPLETED) {
                running.addCallback(callback);
                return;
            }
            final ModuleInstallTask task = new ModuleInstallTask(module, appDir, cacheDir, traceInfo, hostType, config);
            // Drops the entry on either outcome. remove(key, value) only removes this task, so a
            // newer task stored under the same id is kept.
            task.addCallback(new ModuleInstallCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onFailed(int errorCode) {
                    tasks.remove(module.id, task);
                }

                @Override
                public void onSuccess(ModuleInfo success) {
                    tasks.remove(module.id, task);
                }
            });
            task.addCallback(callback);
            tasks.put(module.id, task);
            task.start();
        }
    }

    /** Answers the InstallState of the module: its running task's, else COMPLETED when installed. */
    public void queryInstallState(BundleConfig.Module module, String appDir, Callback<Integer> callback) {
        if (callback == null) {
            return;
        }
        if (module == null) {
            callback.onResult(InstallState.PENDING);
            return;
        }
        // A task in the map takes precedence over the disk check, so a module being installed
        // again reports its task's state.
        ModuleInstallTask task = tasks.get(module.id);
        if (task != null) {
            callback.onResult(task.getState());
        } else {
            callback.onResult(BundleUtil.isModuleInstalled(appDir, module.moduleName, module.version)
                    ? InstallState.COMPLETED : InstallState.PENDING);
        }
    }

    public void cancel(BundleConfig.Module module) {
        if (module == null) {
            return;
        }
        // Removing before canceling means a later install of this module starts a fresh task
        // instead of joining the canceled one.
        ModuleInstallTask task = tasks.remove(module.id);
        if (task != null) {
            task.cancel();
        }
    }
}
