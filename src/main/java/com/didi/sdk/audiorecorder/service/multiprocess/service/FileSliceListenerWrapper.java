/*
 * Relays the recorder's file events to an IFileSliceListener, namely a new audio file being
 * created and a file being sliced. Each file path is handed to the supplied executor, so the
 * listener runs asynchronously from the recorder. Both callbacks share one listener field, which
 * setWrappedListener can replace or clear; while it is null, events are dropped.
 */
package com.didi.sdk.audiorecorder.service.multiprocess.service;

import com.didi.sdk.audiorecorder.IFileSliceListener;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.util.concurrent.ExecutorService;

final class FileSliceListenerWrapper implements AudioRecorder.FileSliceListener {
    private ExecutorService mThreadPool;

    private IFileSliceListener mListener;

    public FileSliceListenerWrapper(ExecutorService executorService) {
        mThreadPool = executorService;
    }

    @Override
    public void onAudioFileCreated(final String filePath) {
        // Checked at event time only, so a file created while no listener is set is never reported
        // later.
        if (mListener != null) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads the current field value when the task executes, not the listener
                        // that was present when the event was queued.
                        mListener.onAudioFileCreated(filePath);
                    } catch (Exception e) {
                        // Logs the whole exception and swallows it, so one failing callback does
                        // not stop later ones from running on the executor.
                        LogUtil.log("FileSliceListenerWrapper -> callback onAudioFileCreated fail. ", e);
                    }
                }
            });
        }
    }

    @Override
    public void onAudioFileSliced(final String filePath) {
        // Same null guard and executor hand-off as for file creation, applied to the path of the
        // file that was just sliced.
        if (mListener != null) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mListener.onAudioFileSliced(filePath);
                    } catch (Exception e) {
                        // Only the exception message is logged here, unlike the creation path,
                        // which passes the exception itself.
                        LogUtil.log("Failed to callback onAudioFileSliced listener", e.getMessage());
                    }
                }
            });
        }
    }

    public void setWrappedListener(IFileSliceListener listener) {
        mListener = listener;
    }
}
