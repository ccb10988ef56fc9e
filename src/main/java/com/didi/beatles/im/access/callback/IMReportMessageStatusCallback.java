/*
 * Reports the outcome of a message status report: error number and message.
 */
package com.didi.beatles.im.access.callback;

public interface IMReportMessageStatusCallback {
    void onResult(int errNo, String errMsg);
}
