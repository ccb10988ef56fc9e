/*
 * Forwards error codes from the audio recorder to an IErrorListener, running each callback on the
 * supplied executor instead of the thread that reported the error. setWrappedListener can swap the
 * target at any time, and while it is null, reported errors are simply dropped.
 */
package com.didi.sdk.audiorecorder.service.multiprocess.service;

import com.didi.sdk.audiorecorder.IErrorListener;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.util.concurrent.ExecutorService;

final class ErrorListenerWrapper implements AudioRecorder.OnErrorListener {
    private ExecutorService mThreadPool;

    private IErrorListener mListener;

    public ErrorListenerWrapper(ExecutorService executorService) {
        mThreadPool = executorService;
    }


    @Override
    public void onError(final int code) {
        // Checked when the error is reported, so errors raised before a listener is set are
        // discarded rather than queued.
        if (mListener != null) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The field is read again when the task runs, so whichever listener is set
                        // at that moment receives the code.
                        mListener.onError(code);
                    } catch (Exception e) {
                        // Listener failures are logged with the code and swallowed, so the
                        // executor thread keeps running.
                        LogUtil.log("ErrorListenerWrapper -> callback onError fail. code = " + code, e.getMessage());
                    }
                }
            });

        }
    }

    public void setWrappedListener(IErrorListener errorListener) {
        mListener = errorListener;
    }
}
