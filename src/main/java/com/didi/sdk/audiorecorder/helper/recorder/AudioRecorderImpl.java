/*
 * Runs one microphone capture at a time on its own thread and sends each 20 ms frame to a PCM
 * consumer, a rolling cache for speech work, and an AMR-NB encoder whose output goes into the
 * current file. startRecord sets up the AudioRecord, the encoder and the first file in that order,
 * and undoes what it already set up when a later step fails. recordLoop then owns the device until
 * mRecording turns false, and releases everything in its finally block. The loop, sliceAudioFile
 * and the close helpers share mFileLock, so the output stream and encoder are never swapped or
 * closed mid-frame.
 */
package com.didi.sdk.audiorecorder.helper.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.didi.sdk.audiorecorder.AmrHelper;
import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;

/**
 * Records the microphone as 16 kHz mono PCM, hands each frame to the PCM consumer, and writes it
 * AMR-NB encoded (down-sampled to 8 kHz) into files that can be cut at any time. Ticks the
 * recorded seconds, and reports an error code when the microphone or the encoder fails.
 */
public class AudioRecorderImpl implements AudioRecorder, Supporter.Pcm16kProvider {

    private static final String TAG = "AudioRecorderImpl -> ";
    private static final int SAMPLE_RATE = 16000;
    /** 20 ms of 16 kHz 16-bit mono audio: one AMR frame once down-sampled. */
    private static final int FRAME_BYTES = 640;
    /**
     * Magic line that starts each AMR file; openNewFile writes it before any encoded frame.
     */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    /**
     * Ten seconds of frames whose level rounds to 0 raises ERROR_MIC_SILENCE once; at 20 ms a
     * frame that is 500 frames in a row.
     */
    private static final int SILENCE_LIMIT_MS = 10000;
    /** Frames kept for the speech detector: 10 s. */
    private static final int TTS_CACHE_FRAMES = 500;

    private final Context mContext;
    private final String mDefaultDir;
    /**
     * Guards mOutput, mCurrentFile and mEncoder, which the record thread uses while slicing and
     * stopping code replace or close them.
     */
    private final Object mFileLock = new Object();
    /**
     * Newest frames last, at most TTS_CACHE_FRAMES of them; the deque is its own lock because the
     * record thread fills it while clearTtsDataCache empties it from another thread.
     */
    private final ArrayDeque<byte[]> mTtsDataCache = new ArrayDeque<>();

    private volatile RecordListener mRecordListener;
    private volatile DurationChangedListener mDurationChangedListener;
    private volatile OnErrorListener mOnErrorListener;
    private volatile FileSliceListener mFileSliceListener;
    private volatile WordsDetectListener mSpeechDetectListener;
    private volatile Supporter.Pcm16kConsumer mPcm16kConsumer;

    private volatile String mBusinessAlias = "";
    private volatile boolean mBluetoothRecordEnable;
    private volatile String mAudioDir;
    private volatile String mTtsServerName;
    private volatile String mSpeechDetectParams = "";

    /**
     * Set by start and stop, and cleared by the loop itself on failure; the loop tests it before
     * each read, so clearing it ends recordLoop after the current read.
     */
    private volatile boolean mRecording;
    /**
     * While set, the loop still drains the microphone but discards the frames, so they are neither
     * encoded nor counted as recorded time.
     */
    private volatile boolean mPaused;
    /**
     * Only changed under this object's monitor, in startRecord and stopRecord.
     */
    private Thread mRecordThread;
    /**
     * Created in startRecord and cleared by closeEncoder and closeFile; the loop touches these
     * only under mFileLock.
     */
    private AmrHelper mEncoder;
    private OutputStream mOutput;
    private String mCurrentFile;

    public AudioRecorderImpl(Context context, String defaultDir) {
        // Keeps the application context when there is one, so the recorder does not hold the
        // caller's Activity; it is only used to reach the audio service.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDefaultDir = defaultDir;
        mAudioDir = defaultDir;
    }

    /**
     * Changes apply to the next file opened, because openNewFile reads the alias and directory
     * each time; an empty or null cache directory falls back to the constructor's default.
     */
    public void update(AudioRecordContext recordContext, String businessAlias, boolean bluetoothRecordEnable,
                       String audioCacheDir, String ttsServerName) {
        mBusinessAlias = businessAlias == null ? "" : businessAlias;
        // Read when capture starts to turn SCO on, and read again when the loop ends to decide
        // whether to turn it off.
        mBluetoothRecordEnable = bluetoothRecordEnable;
        mAudioDir = TextUtils.isEmpty(audioCacheDir) ? mDefaultDir : audioCacheDir;
        // A non-null name turns on frame caching in recordLoop; setting it to null stops new
        // frames being cached but keeps the ones already held.
        mTtsServerName = ttsServerName;
        LogUtil.log(TAG, "update: alias=" + mBusinessAlias + ", dir=" + mAudioDir + ", tts=" + ttsServerName);
    }

    public void setRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    public void setDurationChangedListener(DurationChangedListener listener) {
        mDurationChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setFileSliceListener(FileSliceListener listener) {
        mFileSliceListener = listener;
    }

    public void setSpeechDetectListener(WordsDetectListener listener) {
        mSpeechDetectListener = listener;
    }

    public void setPcm16kConsumer(Supporter.Pcm16kConsumer consumer) {
        // Frames reach the consumer on the record thread; a null consumer simply stops the feed.
        mPcm16kConsumer = consumer;
        if (consumer != null) {
            consumer.setPcm16kProvider(this);
        }
    }

    public void updateSpeechDetectParams(String params) {
        mSpeechDetectParams = params == null ? "" : params;
    }

    public void clearTtsDataCache() {
        synchronized (mTtsDataCache) {
            mTtsDataCache.clear();
        }
    }

    public boolean isRecording() {
        // False while paused, even though the capture thread is still running.
        return mRecording && !mPaused;
    }

    @SuppressLint("MissingPermission")
    public synchronized void startRecord() {
        // A second start while a capture is live is ignored.
        if (mRecording) {
            return;
        }
        // The buffer holds at least four frames (2560 bytes), even when the platform minimum is
        // smaller.
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_BYTES * 4));
        } catch (RuntimeException e) {
            LogUtil.log(TAG + "create AudioRecord failed", e);
            notifyError(ERROR_MIC_INIT);
            return;
        }
        // A constructed AudioRecord can still be unusable; it is released and reported as
        // ERROR_MIC_INIT.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            notifyError(ERROR_MIC_INIT);
            return;
        }
        // The encoder and first file are ready before capture starts, so the first frame always
        // has a file with a header to go to; opening the file already fires onAudioFileCreated.
        try {
            mEncoder = new AmrHelper();
            openNewFile();
        } catch (Throwable t) {
            LogUtil.log(TAG + "open encoder or file failed", t);
            audioRecord.release();
            closeEncoder();
            notifyError(ERROR_ENCODE_OR_WRITE);
            return;
        }
        if (mBluetoothRecordEnable) {
            setBluetoothSco(true);
        }
        try {
            // A throwing startRecording is only logged; the state check below decides whether the
            // start worked.
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            LogUtil.log(TAG + "startRecording failed", e);
        }
        // A failure here undoes every earlier step; the file is closed without an
        // onAudioFileSliced report, since no frame was written to it.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            closeFile(false);
            closeEncoder();
            setBluetoothSco(false);
            notifyError(ERROR_MIC_START);
            return;
        }
        // The flags are set before the thread starts, so recordLoop's loop test sees true on its
        // first pass.
        mRecording = true;
        mPaused = false;
        RecordListener listener = mRecordListener;
        if (listener != null) {
            listener.onStart();
        }
        mRecordThread = new Thread(() -> recordLoop(audioRecord), "audio-recorder");
        mRecordThread.start();
    }

    public void pauseRecord() {
        // No-op unless recording and not already paused, so onPause fires once per pause.
        if (mRecording && !mPaused) {
            mPaused = true;
            RecordListener listener = mRecordListener;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void resumeRecord() {
        if (mRecording && mPaused) {
            mPaused = false;
            RecordListener listener = mRecordListener;
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    public void stopRecord() {
        Thread thread;
        // Only the flag change happens under the monitor; waiting for the thread outside it keeps
        // startRecord from blocking on the join.
        synchronized (this) {
            if (!mRecording) {
                return;
            }
            mRecording = false;
            thread = mRecordThread;
            mRecordThread = null;
        }
        // The join is skipped on the record thread itself, for example from a listener it called,
        // which would otherwise wait the full 2 s for itself; after a timeout, onStop can come
        // before the loop's cleanup has closed the file.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        RecordListener listener = mRecordListener;
        if (listener != null) {
            listener.onStop();
        }
    }

    /** Closes the current file (reported as sliced) and goes on in a new one (reported as created). */
    public void sliceAudioFile() {
        if (!mRecording) {
            return;
        }
        try {
            // Between these two calls mOutput is null, so a frame encoded in that gap is dropped
            // rather than written.
            closeFile(true);
            openNewFile();
            // If recording stopped during the swap, the loop's cleanup may already have run, so
            // the new file is closed here instead of being left open.
            if (!mRecording) {
                closeFile(true);
            }
        } catch (IOException e) {
            // After a failed open no file is open; frames are still encoded but not written until
            // a later slice opens one.
            LogUtil.log(TAG + "slice failed", e);
            notifyError(ERROR_ENCODE_OR_WRITE);
        }
    }

    private void recordLoop(AudioRecord audioRecord) {
        // These buffers are reused for every frame: 640 bytes of 16 kHz PCM become 320 bytes at 8
        // kHz for the encoder, and 64 bytes is the room given for one encoded frame.
        byte[] frame = new byte[FRAME_BYTES];
        byte[] pcm8k = new byte[FRAME_BYTES / 2];
        byte[] amr = new byte[64];
        long recordedBytes = 0;
        int lastTick = 0;
        long silentMs = 0;
        boolean silenceReported = false;
        try {
            while (mRecording) {
                int read = audioRecord.read(frame, 0, FRAME_BYTES);
                // A negative read is a device error code; it ends capture instead of looping on
                // it.
                if (read < 0) {
                    notifyError(ERROR_MIC_READ);
                    mRecording = false;
                    break;
                }
                // Short reads are dropped whole rather than padded, and paused frames are read but
                // discarded, so neither reaches the consumers or the time count.
                if (read < FRAME_BYTES || mPaused) {
                    continue;
                }
                int level = level(frame);
                Supporter.Pcm16kConsumer consumer = mPcm16kConsumer;
                if (consumer != null) {
                    // Copies are handed on because frame is overwritten by the next read.
                    consumer.onPcm16kFeed(frame.clone(), level);
                }
                if (mTtsServerName != null) {
                    synchronized (mTtsDataCache) {
                        // Once 500 frames are held the oldest is dropped, so the cache keeps the
                        // latest 10 s.
                        if (mTtsDataCache.size() >= TTS_CACHE_FRAMES) {
                            mTtsDataCache.pollFirst();
                        }
                        mTtsDataCache.addLast(frame.clone());
                    }
                }
                // 16 kHz to 8 kHz: keep every other sample.
                for (int i = 0, j = 0; i < FRAME_BYTES; i += 4, j += 2) {
                    // Each step copies one little-endian 16-bit sample (2 bytes) and skips the
                    // next: input bytes 0-1, 4-5, 8-9 … fill pcm8k bytes 0-1, 2-3, 4-5 …, 160
                    // samples in all.
                    pcm8k[j] = frame[i];
                    pcm8k[j + 1] = frame[i + 1];
                }
                // Encoding and writing hold mFileLock, so a slice or close on another thread
                // cannot swap or close the stream or encoder partway through a frame; a length of
                // 0 or less writes nothing.
                synchronized (mFileLock) {
                    int len = mEncoder.convert(pcm8k, amr);
                    if (len > 0 && mOutput != null) {
                        mOutput.write(amr, 0, len);
                    }
                }
                recordedBytes += read;
                // Any frame with a non-zero level resets the silence run.
                silentMs = level == 0 ? silentMs + 20 : 0;
                // The report fires once per silent stretch; silenceReported is cleared only when a
                // louder frame resets silentMs to 0.
                if (silentMs >= SILENCE_LIMIT_MS && !silenceReported) {
                    silenceReported = true;
                    notifyError(ERROR_MIC_SILENCE);
                } else if (silentMs == 0) {
                    silenceReported = false;
                }
                // 32000 bytes is one second of 16 kHz 16-bit mono, so 50 full frames make one
                // tick; 112000 bytes, for example, gives 3 seconds.
                int seconds = (int) (recordedBytes / (SAMPLE_RATE * 2));
                if (seconds != lastTick) {
                    lastTick = seconds;
                    DurationChangedListener listener = mDurationChangedListener;
                    if (listener != null) {
                        listener.onTimeTick(seconds);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Failures from encoding, writing or the listeners end capture and are reported as
            // ERROR_ENCODE_OR_WRITE.
            LogUtil.log(TAG + "record loop failed", e);
            notifyError(ERROR_ENCODE_OR_WRITE);
            mRecording = false;
        } finally {
            try {
                // Cleanup runs on every exit path; the last file is reported as sliced, and SCO is
                // turned off only if the Bluetooth flag is set at this moment.
                audioRecord.stop();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            audioRecord.release();
            closeFile(true);
            closeEncoder();
            if (mBluetoothRecordEnable) {
                setBluetoothSco(false);
            }
        }
    }

    private void openNewFile() throws IOException {
        // The directory is created when needed; if that fails, the IOException reaches startRecord
        // or sliceAudioFile, which report an encode or write error.
        File dir = new File(mAudioDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is the alias, an underscore and the current time in milliseconds.
        File file = new File(dir, mBusinessAlias + "_" + System.currentTimeMillis() + ".amr");
        OutputStream output = new FileOutputStream(file);
        // The header is written before the stream is published to the loop, so no frame can be
        // written ahead of it; a failed header write closes the stream and rethrows.
        try {
            output.write(AMR_HEADER);
        } catch (IOException e) {
            output.close();
            throw e;
        }
        synchronized (mFileLock) {
            mOutput = output;
            mCurrentFile = file.getAbsolutePath();
        }
        // The listener is called outside mFileLock, so a slow listener does not hold up the record
        // thread's writes.
        FileSliceListener listener = mFileSliceListener;
        if (listener != null) {
            listener.onAudioFileCreated(file.getAbsolutePath());
        }
    }

    private void closeFile(boolean notifySliced) {
        String path;
        synchronized (mFileLock) {
            // Returns with no report when no file is open, so a repeated close does nothing and
            // each file is reported as sliced at most once.
            if (mOutput == null) {
                return;
            }
            try {
                mOutput.close();
            } catch (IOException e) {
                LogUtil.log(TAG + "close file failed", e);
            }
            mOutput = null;
            path = mCurrentFile;
            mCurrentFile = null;
        }
        // The path taken under the lock is reported after the lock is released.
        FileSliceListener listener = mFileSliceListener;
        if (notifySliced && listener != null) {
            listener.onAudioFileSliced(path);
        }
    }

    private void closeEncoder() {
        // Takes mFileLock so the encoder is never closed while the loop is inside convert.
        synchronized (mFileLock) {
            if (mEncoder != null) {
                try {
                    mEncoder.close();
                } catch (IOException e) {
                    LogUtil.log(TAG + "close encoder failed", e);
                }
                mEncoder = null;
            }
        }
    }

    private void setBluetoothSco(boolean on) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        try {
            // Turning on starts the SCO link before routing audio to it, and turning off reverses
            // that order; failures are only logged.
            if (on) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        } catch (RuntimeException e) {
            LogUtil.log(TAG + "bluetooth sco failed", e);
        }
    }

    private void notifyError(int code) {
        // Called from both the caller's thread and the record thread, so the listener can run on
        // either.
        LogUtil.log(TAG, "error " + code);
        OnErrorListener listener = mOnErrorListener;
        if (listener != null) {
            listener.onError(code);
        }
    }

    /** RMS level of a 16-bit little-endian frame, 0 (silence) to 100. */
    private static int level(byte[] frame) {
        long sum = 0;
        int samples = frame.length / 2;
        for (int i = 0; i < frame.length; i += 2) {
            // Builds each signed sample from its low byte, then its high byte; masking the low
            // byte stops sign extension, and the cast to short keeps the sign of the high byte.
            int sample = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = Math.sqrt((double) sum / samples);
        // The level is rms*1000/32768, capped at 100: an RMS of 3277 gives 100, 328 gives 10, and
        // anything below about 16.4 rounds to 0, which the loop counts as silence.
        return (int) Math.min(100, Math.round(rms * 100 / 32768.0 * 10));
    }
}
