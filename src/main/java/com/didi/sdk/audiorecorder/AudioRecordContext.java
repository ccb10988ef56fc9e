package com.didi.sdk.audiorecorder;

import android.content.Context;

import com.didi.sdk.audiorecorder.net.UploadService;

/**
 * What a business gives the recorder (registered as a service provider of this interface under its
 * business alias): where it runs, who records, how files are cut and kept, and where they are
 * uploaded.
 */
public interface AudioRecordContext {

    /** Receives the recorder's log lines. */
    interface Logger {
        void log(String msg);

        void log(String msg, Throwable throwable);
    }

    Context getAppContext();

    /** Directory for the audio files; null or empty means the recorder's default directory. */
    String getAudioCacheDir();

    /** How long an audio file that could not be uploaded is kept, in ms. */
    long getAudioExpiredDuration();

    /** Length of one audio file in ms; the recording is cut into a new file after it. */
    int getAudioSegmentDuration();

    String getBusinessId();

    String getCaller();

    String getLanguage();

    Logger getLogger();

    String getOrderIds();

    UploadService getUploadService();

    String getUploadUrl();

    String getUserId();

    String getUserPhone();

    String getUserToken();

    int getUtcOffsetInMinutes();

    boolean debugable();

    boolean isBluetoothRecordEnable();

    int getClientType();

    String getExtraJson();

    String getSensitiveWordsUploadUrl();

    int getMaxUploadRetryCount();

    boolean speechDetectEnable();
}
