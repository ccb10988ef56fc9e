/*
 * Callbacks for module download events, each marked for a worker thread and allowed to throw, with
 * failure and success status codes.
 */
package com.didi.dynamic.manager;

import androidx.annotation.WorkerThread;

public interface IDownloadListener {
    int STATUS_FAILURE = 0;
    int STATUS_SUCCESS = 1;

    @WorkerThread
    void onModuleReady(Module module)  throws Exception;

    @WorkerThread
    void onProgress(Module module, int progress)  throws Exception;

    @WorkerThread
    void onFinish()  throws Exception;
}
