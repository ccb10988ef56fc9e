/*
 * Runs audio recording in the current process by delegating to one AudioRecorderImpl whose record
 * and duration events pass through a RecordListenerWrapper. The recorder and the wrapper are
 * created together on the first updateRecordContext call. Before that call, every control and
 * listener method does nothing and isRecording returns false. Start, stop, pause and resume first
 * give the wrapper a state code and then drive the recorder, and isRecording needs both of them to
 * agree.
 */
package com.didi.sdk.audiorecorder.service.mainprocess;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorderImpl;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;
import com.didi.sdk.audiorecorder.service.IRecordService;
import com.didi.sdk.audiorecorder.service.multiprocess.socket.DataTransferServer;
import com.didi.sdk.audiorecorder.speechdetect.TTServerWrapper;
import com.didi.sdk.audiorecorder.utils.LogUtil;

/**
 * Also serves as the recorder's file slicer: this instance is handed to the wrapper when the
 * wrapper is built.
 */
class MainProcessRecordService implements IRecordService, AudioRecorder.FileSlicer {
    private AudioRecorderImpl mRecorder;
    private RecordListenerWrapper mRecordListenerWrapper;
    /**
     * Created with the object because updateRecordContext uses it on every call, including the
     * first.
     */
    private TTServerWrapper mTTServerWrapper = new TTServerWrapper();

    public MainProcessRecordService() {

    }

    @Override
    public void clearTtsDataCache() {
        if (mRecorder != null) {
            mRecorder.clearTtsDataCache();
        }
    }

    @Override
    public boolean isRecording() {
        // True only when the recorder reports recording and the wrapper's isFinalRecordingState
        // agrees; false before the first updateRecordContext.
        return mRecorder != null
                && mRecorder.isRecording()
                && mRecordListenerWrapper != null
                && mRecordListenerWrapper.isFinalRecordingState();
    }

    @Override
    public void pauseRecord() {
        if (mRecorder != null) {
            // The wrapper is assigned in the same block as the recorder, so it is non-null here;
            // pause records state 4 in the wrapper before the recorder acts.
            mRecordListenerWrapper.updateFinalRecordState(4);
            mRecorder.pauseRecord();
        }
    }

    @Override
    public void resumeRecord() {
        if (mRecorder != null) {
            mRecordListenerWrapper.updateFinalRecordState(3);
            mRecorder.resumeRecord();
        }
    }

    @Override
    public void set16kPcmConsumer(Supporter.Pcm16kConsumer consumer) {
        if (mRecorder != null) {
            mRecorder.setPcm16kConsumer(consumer);
        }
    }

    @Override
    public void setFileSliceListener(AudioRecorder.FileSliceListener listener) {
        if (mRecorder != null) {
            mRecorder.setFileSliceListener(listener);
        }
    }

    @Override
    public void setRecordDurationListener(AudioRecorder.DurationChangedListener listener) {
        // Duration and state listeners go to the wrapper, which sits between the recorder and
        // these callers; the other listeners attach to the recorder directly.
        if (mRecordListenerWrapper != null) {
            mRecordListenerWrapper.setWrappedDurationListener(listener);
        }
    }

    @Override
    public void setRecordErrorListener(AudioRecorder.OnErrorListener listener) {
        if (mRecorder != null) {
            mRecorder.setOnErrorListener(listener);
        }
    }

    @Override
    public void setRecordStateListener(AudioRecorder.RecordListener listener) {
        if (mRecordListenerWrapper != null) {
            mRecordListenerWrapper.setWrappedRecordListener(listener);
        }
    }

    @Override
    public void setSpeechDetectListener(AudioRecorder.WordsDetectListener wordsDetectListener) {
        if (mRecorder != null) {
            mRecorder.setSpeechDetectListener(wordsDetectListener);
        }
    }

    @Override
    public void sliceAudioFile() {
        if (mRecordListenerWrapper != null) {
            // The wrapper refreshes its latest slice duration before the recorder cuts the file.
            mRecordListenerWrapper.refreshLatestSliceDuration();
        }
        if (mRecorder != null) {
            mRecorder.sliceAudioFile();
        }
    }

    @Override
    public void startRecord() {
        if (mRecorder != null) {
            // Same order as pause: start records 1, stop records 2 and resume records 3 in the
            // wrapper before the recorder call.
            mRecordListenerWrapper.updateFinalRecordState(1);
            mRecorder.startRecord();
        }
    }


    @Override
    public void stopRecord() {
        if (mRecorder != null) {
            mRecordListenerWrapper.updateFinalRecordState(2);
            mRecorder.stopRecord();
        }
    }

    public void updateRecordContext(final String businessAlias, final AudioRecordContext recordContext) {
        LogUtil.updateUserPhone(recordContext.getUserPhone());
        Context context = recordContext.getAppContext();
        // Only the first call builds the recorder, which stores files under the app files
        // directory plus /audio/; later calls reuse it and only reapply the settings below.
        if (mRecorder == null) {
            mRecorder = new AudioRecorderImpl(context, context.getFilesDir().getAbsolutePath() + "/audio/");
            mRecordListenerWrapper = new RecordListenerWrapper(mRecorder, this);
            mRecorder.setRecordListener(mRecordListenerWrapper);
            mRecorder.setDurationChangedListener(mRecordListenerWrapper);
        }
        mRecordListenerWrapper.setAudioSegmentDuration(recordContext.getAudioSegmentDuration());
        // The recorder's configuration is applied only once the TT server name arrives in this
        // callback, and that name may be null.
        mTTServerWrapper.getTTServerName(new DataTransferServer.AcquireServerNameCallback() {
            @Override
            public void onAcquired(@Nullable String tts) {
                mRecorder.update(recordContext, businessAlias, recordContext.isBluetoothRecordEnable(), recordContext.getAudioCacheDir(), tts);
            }
        });
    }

    @Override
    public void updateSpeechDetectParams(@NonNull String params) {
        if (mRecorder != null) {
            mRecorder.updateSpeechDetectParams(params);
        }
    }


    @Override
    public void setMicSilenceListener(AudioRecorder.OnMicSilenceListener listener) {
        //do nothing
    }
}
