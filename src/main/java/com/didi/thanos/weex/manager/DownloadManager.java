/*
 * Runs file downloads on the shared AsyncTask thread pool through one lazily created instance.
 * execFileDownload keeps each URL in a synchronized list while its download is in flight, so a
 * second request for the same URL is dropped until the first one finishes. Listener callbacks run
 * on the pool thread, first onStart and then either onComplete or onError.
 */
package com.didi.thanos.weex.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.didi.thanos.weex.util.HttpUtil;
import com.didi.thanos.weex.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DownloadManager mInstance;

    private List<String> mRequestUrls;

    private DownloadManager() {
        mRequestUrls = Collections.synchronizedList(new ArrayList<String>());
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void execFileDownload(final String url, final File file, final FileDownListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The check and the add both happen under the list's own monitor, so two threads asking
        // for the same URL cannot both pass the contains test.
        synchronized (mRequestUrls) {
            if (mRequestUrls.contains(url)) {
                return;
            }

            mRequestUrls.add(url);
        }

        executeDownloadTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.log("start download file: " + url);
                    if (listener != null) {
                        listener.onStart();
                    }
                    HttpUtil.getInstance().download(url, file);
                    if (listener != null) {
                        listener.onComplete();
                    }
                } catch (Exception e) {
                    LogUtil.log("download file failed", e);
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
                // Runs after success and after a caught failure alike, so a URL that failed can be
                // requested again.
                mRequestUrls.remove(url);
            }
        });
    }

    public void executeDownloadTask(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    public interface FileDownListener {
        void onStart();

        void onComplete();

        void onError(Exception e);
    }
}
