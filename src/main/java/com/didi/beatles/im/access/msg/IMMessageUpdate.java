/*
 * Rewrites a matched message's JSON content on a worker thread, then reports whether it succeeded.
 */
package com.didi.beatles.im.access.msg;

import androidx.annotation.WorkerThread;

public interface IMMessageUpdate {
    @WorkerThread
    String updateContent(IMMessageFilter extraInfo, String currentJsonContent);
    void onResult(boolean success);
}
