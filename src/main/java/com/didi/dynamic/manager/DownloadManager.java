/*
 * A singleton that keeps the known dynamic modules under the key moduleCode_version, each with a
 * status, and fetches the files that are missing. addModule decides whether a module fits this
 * device's API level; if the file is absent and the module is marked to launch on start, it queues
 * the download on a thread pool. fetchModule downloads on the calling thread instead. Each
 * download writes the module's temp file, renames it over the final file, updates the status and
 * calls the global listeners, then the per-status listeners. A set of running keys stops one
 * module from being downloaded twice at once.
 */
package com.didi.dynamic.manager;

import android.content.Context;
import android.os.Build;

import com.didi.dynamic.manager.utils.DownloadUtil;
import com.didi.dynamic.manager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动态模块下载管理: keeps the known modules, downloads them into the ModuleManager dir and tells
 * the listeners once a module is ready.
 */
public class DownloadManager implements IDownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile DownloadManager instance;

    private final Context context;
    /** key: moduleCode_version */
    private final Map<String, Module> modules = new ConcurrentHashMap<>();
    /**
     * Uses the same keys as modules and holds Module.STATUS_PENDING, STATUS_DOWNLOADED or
     * STATUS_ERROR. An entry is removed together with its module.
     */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    /**
     * Holds the keys of downloads in progress; download() returns at once if Set.add reports the
     * key already present.
     */
    private final Set<String> running = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * removeListener clears only the per-status lists, so global listeners stay for the life of
     * the singleton. Copy-on-write lists let listeners be added while a notification loop
     * iterates.
     */
    private final List<IDownloadListener> globalSuccess = new CopyOnWriteArrayList<>();
    private final List<IDownloadListener> globalFailure = new CopyOnWriteArrayList<>();
    private final List<IDownloadListener> success = new CopyOnWriteArrayList<>();
    private final List<IDownloadListener> failure = new CopyOnWriteArrayList<>();
    /**
     * Starts with two threads; setMaxDownloads replaces it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Starts true. While it is false, startDownload queues nothing.
     */
    private volatile boolean networkAvailable = true;

    private DownloadManager(Context context) {
        // The singleton keeps the application context when there is one, rather than the caller's
        // context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed in later calls are ignored.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    private static String keyOf(String moduleCode, String version) {
        // For example, code "map" and version "1.2" give the key "map_1.2".
        return moduleCode + "_" + version;
    }

    /**
     * 网络变化: when the network comes back, modules still pending are downloaded.
     */
    public void onNetworkChanged(boolean available) {
        // The flag is set first so that the startDownload calls below see the network as
        // available.
        setNetworkAvailable(available);
        if (available) {
            for (Module module : modules.values()) {
                Integer status = statuses.get(keyOf(module.moduleCode, module.version));
                // Only modules that are pending, valid and marked to launch on start are queued
                // here. Modules whose status is STATUS_ERROR are not retried.
                if (status != null && status == Module.STATUS_PENDING && module.valid
                        && (module.launchType & Module.LAUNCH_ON_START) != 0) {
                    startDownload(module);
                }
            }
        }
    }

    @Override
    public void addGlobalListener(int status, IDownloadListener listener) {
        (status == IDownloadListener.STATUS_SUCCESS ? globalSuccess : globalFailure).add(listener);
    }

    @Override
    public void addListener(int status, IDownloadListener listener) {
        (status == IDownloadListener.STATUS_SUCCESS ? success : failure).add(listener);
    }

    @Override
    public void removeListener(IDownloadListener listener) {
        success.remove(listener);
        failure.remove(listener);
    }

    @Override
    public synchronized void setMaxDownloads(int max) {
        // shutdown() lets the downloads already submitted finish on the old pool, and new ones go
        // to the new pool. Because this method and startDownload share the lock, no task is
        // submitted while the pool is being swapped. A max below 1 becomes 1.
        executor.shutdown();
        executor = Executors.newFixedThreadPool(Math.max(1, max));
    }

    @Override
    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    @Override
    public void cleanUp() {
        // On Android, getDir creates the directory if it is absent. listFiles returns null on an
        // I/O error, and the method then does nothing.
        File mainDir = context.getDir("ModuleManager", Context.MODE_PRIVATE);
        File[] files = mainDir.listFiles();
        if (files == null) {
            return;
        }
        Set<String> keep = new HashSet<>();
        for (Module module : modules.values()) {
            keep.add(module.file.getName());
        }
        for (File f : files) {
            // Every plain file whose name is not the file of a known module is deleted.
            // Subdirectories are left alone.
            if (f.isFile() && !keep.contains(f.getName())) {
                f.delete();
            }
        }
    }

    @Override
    public void addModule(String moduleCode, String moduleVersion, int launchType, double minSdk, double maxSdk, String url) {
        Module module;
        try {
            // The parameters are packed into a JSON object for Module.fromJson. The SDK bounds are
            // not part of it and are applied afterwards.
            JSONObject json = new JSONObject();
            json.put("module_code", moduleCode);
            json.put("module_version", moduleVersion);
            json.put("launch_type", launchType);
            json.put("url", url);
            module = Module.fromJson(context, json);
        } catch (JSONException e) {
            Log.e(TAG, "addModule " + moduleCode, e);
            return;
        }
        if (module == null) {
            Log.w(TAG, "addModule invalid version: " + moduleCode + " " + moduleVersion);
            return;
        }
        // The sdk range is the Android API range the module runs on; 0 or less means no bound.
        int sdk = Build.VERSION.SDK_INT;
        // For example, on API 30, minSdk 21 with maxSdk 0 is valid, while minSdk 21 with maxSdk 28
        // is not. An invalid module is still stored but is never downloaded.
        module.valid = (minSdk <= 0 || sdk >= minSdk) && (maxSdk <= 0 || sdk <= maxSdk);
        String key = keyOf(moduleCode, moduleVersion);
        // A module with the same code and version replaces the stored object.
        modules.put(key, module);
        if (module.file.exists()) {
            // A file already on disk counts as downloaded with no network access. It is enabled
            // only if the device is in range.
            module.enabled = module.valid;
            statuses.put(key, Module.STATUS_DOWNLOADED);
            return;
        }
        statuses.put(key, Module.STATUS_PENDING);
        // Launch on start is a bit of launchType; modules without it stay pending until
        // updateModule or fetchModule asks for them.
        if (module.valid && (launchType & Module.LAUNCH_ON_START) != 0) {
            startDownload(module);
        }
    }

    @Override
    public void removeModule(Module module) {
        if (module == null) {
            return;
        }
        String key = keyOf(module.moduleCode, module.version);
        modules.remove(key);
        statuses.remove(key);
        if (module.file != null) {
            module.file.delete();
        }
    }

    @Override
    public Set<String> getModuleKeys() {
        // A copy, so callers cannot change the key set.
        return new HashSet<>(modules.keySet());
    }

    @Override
    public List<Module> getModulesByCode(String moduleCode) {
        List<Module> result = new ArrayList<>();
        for (Module module : modules.values()) {
            if (module.moduleCode.equals(moduleCode)) {
                result.add(module);
            }
        }
        return result;
    }

    @Override
    public Module getModule(String id) {
        return modules.get(id);
    }

    @Override
    public Module getLocalModule(String id) {
        Module module = modules.get(id);
        // A module counts as local only if its file exists at the moment of the call.
        return module != null && module.file.exists() ? module : null;
    }

    @Override
    public List<Module> getAllModules() {
        return new ArrayList<>(modules.values());
    }

    /**
     * 获取模块的最新版本, downloading it on this thread when it is not on disk yet.
     */
    @Override
    public Module fetchModule(String moduleCode) {
        Module latest = null;
        for (Module module : getModulesByCode(moduleCode)) {
            // Picks the valid module with the highest versionCode. On a tie, the first one seen
            // wins, and the map's iteration order is unspecified.
            if (module.valid && (latest == null || module.versionCode > latest.versionCode)) {
                latest = module;
            }
        }
        if (latest == null) {
            return null;
        }
        if (!latest.file.exists()) {
            // This runs on the caller's thread and ignores the network flag. If the same key is
            // already downloading, download() returns at once, and the file check below may then
            // give null.
            download(latest);
        }
        // Null when the download failed or was already running elsewhere.
        return latest.file.exists() ? latest : null;
    }

    @Override
    public void updateModule(String moduleCode, String moduleVersion) {
        Module module = modules.get(keyOf(moduleCode, moduleVersion));
        // The status is not checked, so a module left in STATUS_ERROR can be retried from here.
        if (module != null && module.valid && !module.file.exists()) {
            startDownload(module);
        }
    }

    private synchronized void startDownload(final Module module) {
        if (!networkAvailable) {
            // While offline the status is left as it is. A pending module is picked up later by
            // onNetworkChanged.
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(module);
            }
        });
    }

    private void download(final Module module) {
        String key = keyOf(module.moduleCode, module.version);
        // Set.add returns false when the key is already running, so a second request for the same
        // module is dropped rather than waited on.
        if (!running.add(key)) {
            return;
        }
        try {
            boolean ok = DownloadUtil.download(module.url, module.tempFile, new DownloadUtil.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // Progress goes only to the per-status success listeners. Each call is
                    // guarded, so a throwing listener stops neither the others nor the download.
                    for (IDownloadListener l : success) {
                        try {
                            l.onProgress(module, progress);
                        } catch (Exception e) {
                            Log.w(TAG, "onProgress", e);
                        }
                    }
                }
            });
            if (ok) {
                // The old file is deleted first so the rename does not meet an existing file.
                // renameTo reports failure as false, and that false leads to the error branch.
                module.file.delete();
                ok = module.tempFile.renameTo(module.file);
            }
            if (ok) {
                module.enabled = true;
                statuses.put(key, Module.STATUS_DOWNLOADED);
                notifyReady(module, globalSuccess);
                notifyReady(module, success);
            } else {
                // The partly written temp file is removed and the module is marked STATUS_ERROR.
                module.tempFile.delete();
                statuses.put(key, Module.STATUS_ERROR);
                notifyReady(module, globalFailure);
                notifyReady(module, failure);
            }
        } finally {
            // This runs in finally, so the key is freed even if DownloadUtil throws; the exception
            // then propagates to the pool thread or to fetchModule's caller.
            running.remove(key);
        }
    }

    private void notifyReady(Module module, List<IDownloadListener> listeners) {
        for (IDownloadListener l : listeners) {
            try {
                // Each listener gets its own Module.clone(). onFinish follows onModuleReady on
                // both the success and the failure path. A listener that throws in onModuleReady
                // misses its own onFinish, but the remaining listeners are still called.
                l.onModuleReady(module.clone());
                l.onFinish();
            } catch (Exception e) {
                Log.w(TAG, "notify", e);
            }
        }
    }
}
