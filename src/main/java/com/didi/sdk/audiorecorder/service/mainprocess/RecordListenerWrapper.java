package com.didi.sdk.audiorecorder.service.mainprocess;

import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorderImpl;

/**
 * Sits between the recorder and the business listeners: passes state and time ticks on, keeps the
 * last state the business asked for (1 start, 2 stop, 3 resume, 4 pause), and cuts the audio
 * file once the current one has reached the segment duration.
 */
class RecordListenerWrapper implements AudioRecorder.RecordListener, AudioRecorder.DurationChangedListener {

    private final AudioRecorderImpl mRecorder;
    private final AudioRecorder.FileSlicer mFileSlicer;
    private volatile AudioRecorder.RecordListener mWrappedRecordListener;
    private volatile AudioRecorder.DurationChangedListener mWrappedDurationListener;
    private volatile int mFinalRecordState = 2;
    private volatile int mAudioSegmentDuration;
    private volatile int mLatestSliceTime;
    private volatile int mCurrentTime;

    RecordListenerWrapper(AudioRecorderImpl recorder, AudioRecorder.FileSlicer fileSlicer) {
        mRecorder = recorder;
        mFileSlicer = fileSlicer;
    }

    void setWrappedRecordListener(AudioRecorder.RecordListener listener) {
        mWrappedRecordListener = listener;
    }

    void setWrappedDurationListener(AudioRecorder.DurationChangedListener listener) {
        mWrappedDurationListener = listener;
    }

    /** @param duration segment length in ms; 0 or less never cuts */
    void setAudioSegmentDuration(int duration) {
        mAudioSegmentDuration = duration;
    }

    void updateFinalRecordState(int state) {
        mFinalRecordState = state;
    }

    /** Whether the business last asked to record (start or resume). */
    boolean isFinalRecordingState() {
        return mFinalRecordState == 1 || mFinalRecordState == 3;
    }

    /** The current file starts now, so the next cut is a whole segment from here. */
    void refreshLatestSliceDuration() {
        mLatestSliceTime = mCurrentTime;
    }

    @Override
    public void onStart() {
        mCurrentTime = 0;
        mLatestSliceTime = 0;
        AudioRecorder.RecordListener listener = mWrappedRecordListener;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        AudioRecorder.RecordListener listener = mWrappedRecordListener;
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        AudioRecorder.RecordListener listener = mWrappedRecordListener;
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        AudioRecorder.RecordListener listener = mWrappedRecordListener;
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onTimeTick(int time) {
        mCurrentTime = time;
        AudioRecorder.DurationChangedListener listener = mWrappedDurationListener;
        if (listener != null) {
            listener.onTimeTick(time);
        }
        int segment = mAudioSegmentDuration;
        if (segment > 0 && mRecorder.isRecording() && (time - mLatestSliceTime) * 1000L >= segment) {
            mFileSlicer.sliceAudioFile();
        }
    }
}
