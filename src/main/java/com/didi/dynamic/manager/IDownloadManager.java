/*
 * Contract for a manager that keeps downloadable modules and looks them up by code or id. It
 * registers listeners under an int status, takes a download cap and a network-availability flag,
 * and can fetch or update modules. Only fetchModule is marked for worker threads.
 */
package com.didi.dynamic.manager;

import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Set;

public interface IDownloadManager {

    void addGlobalListener(int status, IDownloadListener listener);

    void addListener(int status, IDownloadListener listener);

    void removeListener(IDownloadListener listener);

    void setMaxDownloads(int max);

    void setNetworkAvailable(boolean networkAvailable);

    void cleanUp();

    void addModule(String moduleCode, String moduleVersion, int launchType, double minSdk, double maxSdk, String url);

    void removeModule(Module module);

    Set<String> getModuleKeys();

    List<Module> getModulesByCode(String moduleCode);

    Module getModule(String id);

    Module getLocalModule(String id);

    List<Module> getAllModules();

    @WorkerThread
    Module fetchModule(String moduleCode);

    void updateModule(String moduleCode, String moduleVersion);
}
