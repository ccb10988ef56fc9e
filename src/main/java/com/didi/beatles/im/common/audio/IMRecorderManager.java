/*
 * Records voice clips as AMR files named by a file id, one at a time, through a single shared
 * MediaRecorder. recorder releases any recording in progress and starts a new one. It then polls
 * on the main thread every 200 ms to report the sound level and the seconds left, and stops itself
 * at the maximum duration. stop, cancel and cancelCurrent end a recording. Every public entry
 * point locks the singleton, and each end path releases the recorder and clears the file id, which
 * turns the poller and later calls for that id into no-ops.
 */
package com.didi.beatles.im.common.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.beatles.im.common.IMChatHelper;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message at a time into the user's chat folder (IMFileHelper), reporting the
 * sound level and the time left while it runs.
 */
public class IMRecorderManager {
    /** Error numbers: the recorder failed, the recording was too short. */
    public static final int ERROR_SYSTEM = 1;
    public static final int ERROR_TOO_SHORT = 2;
    /**
     * Recordings shorter than this many milliseconds have their file deleted and are reported as
     * ERROR_TOO_SHORT.
     */
    private static final long MIN_DURATION = 1000;
    private static final IMRecorderManager INSTANCE = new IMRecorderManager();

    public interface Callback {
        void onStartRecord();

        void onEndRecord();

        void onSoundLevelChange(int volumeValue);

        void onResidueTimeChange(String timeString);

        void onSuccess(String fileId, long recordDuration);

        void onError(int errNo, String errMsg);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private String mFileId;
    private long mStart;

    public static IMRecorderManager getInstance() {
        return INSTANCE;
    }

    public static String createFileId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized void recorder(String fileId, final Callback callback) {
        // Releasing first drops any earlier recording without calling its callbacks and without
        // deleting its file.
        release();
        String path = IMFileHelper.getAudioFilePath(fileId);
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        final MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the fields are left unset, so a later stop or cancel for this id does
            // nothing.
            recorder.release();
            callback.onError(ERROR_SYSTEM, String.valueOf(e.getMessage()));
            return;
        }
        mRecorder = recorder;
        mFileId = fileId;
        mStart = SystemClock.elapsedRealtime();
        callback.onStartRecord();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IMRecorderManager.this) {
                    // Once the recording has ended or a new one has started, mRecorder no longer
                    // matches and this run returns without rescheduling.
                    if (mRecorder != recorder) {
                        return;
                    }
                    long elapsed = SystemClock.elapsedRealtime() - mStart;
                    if (elapsed >= IMChatHelper.AUDIO_RECORD_MAX_DURATION) {
                        stop(mFileId, callback);
                        return;
                    }
                    try {
                        // The 16-bit maximum amplitude is scaled to a level from 0 to 9. For
                        // example, 16384 * 10 / 32768 = 5.
                        callback.onSoundLevelChange(mRecorder.getMaxAmplitude() * 10 / 32768);
                    } catch (IllegalStateException ignored) {
                        // stopped meanwhile
                    }
                    // Seconds left are rounded down. For example, with a maximum of 60000 ms and
                    // 12500 ms elapsed, (60000 - 12500) / 1000 = 47.
                    callback.onResidueTimeChange(String.valueOf((IMChatHelper.AUDIO_RECORD_MAX_DURATION - elapsed) / 1000));
                }
                // This is reached only while the recording is still current; the stale and
                // maximum-duration cases have already returned.
                mHandler.postDelayed(this, 200);
            }
        });
    }

    public synchronized void stop(String fileId, Callback callback) {
        // A stop for an old or unknown file id is ignored, so only the current recording can be
        // ended.
        if (mRecorder == null || !fileId.equals(mFileId)) {
            return;
        }
        // The duration is taken before stopping, so the time spent in stop does not count.
        long duration = SystemClock.elapsedRealtime() - mStart;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        release();
        callback.onEndRecord();
        if (!ok) {
            callback.onError(ERROR_SYSTEM, "recorder stop failed");
        } else if (duration < MIN_DURATION) {
            new File(IMFileHelper.getAudioFilePath(fileId)).delete();
            callback.onError(ERROR_TOO_SHORT, "too short");
        } else {
            callback.onSuccess(fileId, duration);
        }
    }

    public synchronized void cancel(String fileId, Callback callback) {
        if (mRecorder == null || !fileId.equals(mFileId)) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        }
        release();
        new File(IMFileHelper.getAudioFilePath(fileId)).delete();
        callback.onEndRecord();
    }

    /** Drops the recording in progress, if any, without telling its callback. */
    public synchronized void cancelCurrent() {
        if (mRecorder == null) {
            return;
        }
        String fileId = mFileId;
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        }
        release();
        new File(IMFileHelper.getAudioFilePath(fileId)).delete();
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        mFileId = null;
    }
}
