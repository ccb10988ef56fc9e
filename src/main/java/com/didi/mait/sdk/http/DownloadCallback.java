/*
 * Listener for a file download's start, fractional progress, failure and finished file.
 */
package com.didi.mait.sdk.http;

import java.io.File;

public interface DownloadCallback {

    void onProgress(float progress);

    void onStart();

    void onFailure(Exception e);

    void onSuccess(File file);
}
