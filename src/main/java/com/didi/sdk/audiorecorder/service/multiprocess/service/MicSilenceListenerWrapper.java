/*
 * Forwards changes in the microphone's silence state to an IMicSilenceListener on the supplied
 * executor, so the listener runs off the recorder's thread. The listener is set through
 * setWrappedListener; while it is null, state changes are dropped.
 */
package com.didi.sdk.audiorecorder.service.multiprocess.service;

import com.didi.sdk.audiorecorder.IMicSilenceListener;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;

import java.util.concurrent.ExecutorService;

final class MicSilenceListenerWrapper implements AudioRecorder.OnMicSilenceListener {
    private ExecutorService mThreadPool;

    private IMicSilenceListener mListener;

    public MicSilenceListenerWrapper(ExecutorService executorService) {
        mThreadPool = executorService;
    }

    @Override
    public void onSilenceChanged(final boolean isSilence) {
        // Only transitions reported while a listener is set get delivered; an earlier change is
        // not replayed when a listener is attached.
        if (mListener != null) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mListener.onSilenceChanged(isSilence);
                    } catch (Exception e) {
                        // Any listener exception is printed and swallowed, so the executor keeps
                        // serving later callbacks.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setWrappedListener(IMicSilenceListener listener) {
        mListener = listener;
    }
}
