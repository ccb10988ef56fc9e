/*
 * Declares how callers drive a recorder: start, pause, resume and stop it, ask whether it records,
 * cut the current audio file, clear cached TTS data and update speech-detection parameters. It
 * also sets the listeners for 16 kHz PCM frames, file slices, time ticks, errors, state changes,
 * detected words and microphone silence.
 */
package com.didi.sdk.audiorecorder.service;

import androidx.annotation.NonNull;

import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;

/**
 * Controls a recorder, in this process or in the recording process.
 */
public interface IRecordService {

    void startRecord();

    void pauseRecord();

    void resumeRecord();

    void stopRecord();

    boolean isRecording();

    void sliceAudioFile();

    void clearTtsDataCache();

    void updateSpeechDetectParams(@NonNull String params);

    void set16kPcmConsumer(Supporter.Pcm16kConsumer consumer);

    void setFileSliceListener(AudioRecorder.FileSliceListener listener);

    void setRecordDurationListener(AudioRecorder.DurationChangedListener listener);

    void setRecordErrorListener(AudioRecorder.OnErrorListener listener);

    void setRecordStateListener(AudioRecorder.RecordListener listener);

    void setSpeechDetectListener(AudioRecorder.WordsDetectListener wordsDetectListener);

    void setMicSilenceListener(AudioRecorder.OnMicSilenceListener listener);
}
