/*
 * Wraps one MediaRecorder at a time: startAudioRecord deletes any earlier recording, opens a new
 * file named with the time and starts capture, and stopAudioRecord stops and releases the recorder
 * but keeps the file for getFile and haveRecorded. The length comes from the clock time between
 * start and stop, or from the file's metadata when the file was handed in through setFile. Every
 * event goes to the single RecordingCallback, which may be null.
 */
package com.didi.sdk.keyreport.media.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.File;

/** Records the voice note of a report into an AAC file in the given folder. */
public class AudioRecordManager {
    private final String dirPath;
    private final RecordingCallback callback;
    private MediaRecorder recorder;
    private File file;
    /**
     * True only between a successful start and the next stop.
     */
    private boolean recording;
    private long startTime;
    /**
     * Clock length of the last recording in ms; 0 means unknown and makes getDurationInMillis read
     * the file instead.
     */
    private long duration;

    public AudioRecordManager(String dirPath, RecordingCallback callback) {
        this.dirPath = dirPath;
        this.callback = callback;
    }

    public void startAudioRecord(Activity activity) {
        if (recording) {
            return;
        }
        // Starting again deletes the previous recording and resets its duration.
        cleanFile();
        file = new File(dirPath, "record_" + System.currentTimeMillis() + ".aac");
        try {
            recorder = new MediaRecorder(activity);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setOnErrorListener((mr, what, extra) -> {
                if (callback != null) {
                    callback.onRecordError(mr, what, extra);
                }
            });
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (callback != null) {
                    callback.onRecordInfo(mr, what, extra);
                }
            });
            // prepare and start can throw; any failure releases the recorder, forgets the file and
            // reports through onNormalException, so recording stays false.
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onRecordStart(recorder);
            }
        } catch (Exception e) {
            releaseRecorder();
            file = null;
            if (callback != null) {
                callback.onNormalException(e);
            }
        }
    }

    /** Stops recording; notify tells whether the callback hears of it. */
    public void stopAudioRecord(Activity activity, boolean notify) {
        if (!recording) {
            return;
        }
        recording = false;
        // Measured before stop, so the time stop itself takes is not counted; a start at 1000 and
        // a stop at 4500 give 3500 ms.
        duration = System.currentTimeMillis() - startTime;
        // Kept so onRecordStop still gets the recorder after releaseRecorder clears the field; by
        // then that recorder is released.
        MediaRecorder stopped = recorder;
        try {
            // stop throws when no valid audio was captured; the file is then deleted, and
            // onRecordStop still follows when notify is set.
            recorder.stop();
        } catch (RuntimeException e) {
            cleanFile();
            if (callback != null) {
                callback.onNormalException(e);
            }
        }
        releaseRecorder();
        if (notify && callback != null) {
            callback.onRecordStop(stopped);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean haveRecorded() {
        return !recording && file != null && file.isFile();
    }

    public File getFile() {
        return file;
    }

    /** Takes over a recording made earlier (after the page was recreated). */
    public void setFile(File file) {
        // Resetting the duration makes the length come from the file's metadata.
        this.file = file;
        this.duration = 0;
    }

    public void cleanFile() {
        if (file != null) {
            file.delete();
            file = null;
        }
        duration = 0;
    }

    public long getDurationInMillis(Context context) {
        // Returns the cached duration, or 0 when there is no file; otherwise reads the length from
        // the file's metadata, giving 0 when the key is missing or reading fails.
        if (duration > 0 || file == null || !file.isFile()) {
            return duration;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
                // nothing to free
            }
        }
    }

    public interface RecordingCallback {
        void onRecordStart(MediaRecorder recorder);

        void onRecordStop(MediaRecorder recorder);

        void onRecordError(MediaRecorder recorder, int errorCode, int errorExtra);

        void onRecordInfo(MediaRecorder recorder, int what, int extra);

        void onNormalException(Exception exception);
    }
}
