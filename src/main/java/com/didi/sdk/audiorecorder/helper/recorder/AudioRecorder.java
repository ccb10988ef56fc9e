package com.didi.sdk.audiorecorder.helper.recorder;

/**
 * The recorder's listener types and error codes.
 */
public interface AudioRecorder {

    /** The microphone could not be opened (AudioRecord failed to initialize). */
    int ERROR_MIC_INIT = 5;
    /** The microphone was opened but would not start recording (often held by another app). */
    int ERROR_MIC_START = 6;
    /** Reading from the microphone failed while recording. */
    int ERROR_MIC_READ = 7;
    /** The audio could not be encoded or written to its file. */
    int ERROR_ENCODE_OR_WRITE = 8;
    /** The microphone delivered only silence for too long. */
    int ERROR_MIC_SILENCE = 16;

    /** Cuts the current audio file and goes on in a new one. */
    interface FileSlicer {
        void sliceAudioFile();
    }

    /** Told when a new audio file is started and when the current one is cut off. */
    interface FileSliceListener {
        void onAudioFileCreated(String filePath);

        void onAudioFileSliced(String filePath);
    }

    /** Told of recording errors by code. */
    interface OnErrorListener {
        void onError(int code);
    }

    /** Told when the microphone goes silent or hears sound again. */
    interface OnMicSilenceListener {
        void onSilenceChanged(boolean isSilence);
    }

    /** Told of the recording state changes. */
    interface RecordListener {
        void onStart();

        void onResume();

        void onPause();

        void onStop();
    }

    /** Told the recorded time, in seconds, once a second while recording. */
    interface DurationChangedListener {
        void onTimeTick(int time);
    }

    /** Told the words the speech detector recognised. */
    interface WordsDetectListener {
        void onWordDetected(String word);
    }
}
