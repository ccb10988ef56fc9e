package com.didi.map.sdk.assistant;

/**
 * Progress and outcome of a voice resource download.
 */
public interface DownloadResCallBack {

    void onSuccess(String resId, String resPath);

    void onFailure(Exception e, int code);

    void onProgress(long totalSize, long currentSize);
}
