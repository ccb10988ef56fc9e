/*
 * Receives error codes through a Binder stub, logs each one, and forwards it to an optional
 * in-process error listener by posting to the main-thread handler, so the listener runs on that
 * thread. The listener is checked once before posting and read again when the posted task runs.
 */
package com.didi.sdk.audiorecorder.service.multiprocess.conn;

import android.os.Handler;

import com.didi.sdk.audiorecorder.IErrorListener;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.utils.LogUtil;

final class BinderErrorListener extends IErrorListener.Stub {
    private Handler mMainThreadHandler;
    private ResetConnectionStrategy mResetConnectionStrategy;
    /**
     * Package-private, so it is set from outside this class; while it is null, errors are only
     * logged and never posted.
     */
    AudioRecorder.OnErrorListener innerListener;


    public BinderErrorListener(Handler mainThreadHandler, ResetConnectionStrategy resetConnectionStrategy) {
        mMainThreadHandler = mainThreadHandler;
        mResetConnectionStrategy = resetConnectionStrategy;
    }

    @Override
    public void onError(final int errorCode) {
        LogUtil.log("onError : " + errorCode);
        if (innerListener != null) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Copying into a local means the null check and the call use the same
                    // reference, and a listener cleared after posting gets nothing.
                    AudioRecorder.OnErrorListener listener = innerListener;
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }
            });
        }
        // A silent microphone also resets the connection, even with no listener set. This runs on
        // the calling thread, not the main thread.
        if (errorCode == AudioRecorder.ERROR_MIC_SILENCE) {
            mResetConnectionStrategy.handleSilenceException();
        }
    }
}
