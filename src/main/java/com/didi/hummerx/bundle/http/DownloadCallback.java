package com.didi.hummerx.bundle.http;

/**
 * Result of a download.
 */
public interface DownloadCallback {
    void onSuccess(byte[] bytes);

    void onError(Exception e);
}
