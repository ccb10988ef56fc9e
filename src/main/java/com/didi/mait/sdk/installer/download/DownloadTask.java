/*
 * Wraps one HttpUtil.download call. start launches the call and filters its callbacks; cancel sets
 * a flag and cancels the HTTP call. Progress and start events are dropped once the task is
 * canceled. A finished download becomes a failure if the task was canceled or if the file's MD5
 * does not match.
 */
package com.didi.mait.sdk.installer.download;

import android.text.TextUtils;

import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.http.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;

/**
 * Downloads one module zip to savePath; a file whose MD5 differs from the published one is
 * deleted and reported as a failure.
 */
public class DownloadTask {
    public final long id;
    public final String md5;
    public final String url;
    public final String savePath;
    private DownloadCallback callback;
    /**
     * Volatile so that cancel, possibly running on another thread, sees the call set by start, and
     * the download callbacks see the canceled flag.
     */
    private volatile Call call;
    private volatile boolean canceled;

    public DownloadTask(long id, String md5, String url, String savePath) {
        this.id = id;
        this.md5 = md5;
        this.url = url;
        this.savePath = savePath;
    }

    public DownloadTask setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadTask start() {
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        call = HttpUtil.download(url, savePath, new DownloadCallback() {
            @Override
            public void onProgress(float progress) {
                if (callback != null && !canceled) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onStart() {
                if (callback != null && !canceled) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures pass through even after cancel, so the owner of a canceled task still
                // hears how it ended.
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(File file) {
                // Cancel takes precedence over a completed download: the caller hears a failure,
                // and this branch leaves the file on disk.
                if (canceled) {
                    onFailure(new IllegalStateException("download canceled"));
                } else if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
                    file.delete();
                    onFailure(new IllegalStateException("md5 mismatch: " + url));
                } else if (callback != null) {
                    callback.onSuccess(file);
                }
            }
        });
        // When HttpUtil returns no call, the failure is reported before start returns.
        if (call == null && callback != null) {
            callback.onFailure(new IllegalArgumentException("no url or path"));
        }
        return this;
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the file, or null when the file cannot be read.
     */
    public static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // %032x restores the leading zeros that BigInteger drops; a digest whose first byte is
            // 0x0a still yields 32 characters starting with "0a".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}
