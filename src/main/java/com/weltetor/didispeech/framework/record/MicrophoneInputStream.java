/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on one background thread and hands it to
 * callers through a 32000-byte ring buffer. start() opens the recorder, checks it with a test
 * read, clears the buffer and submits run() to the executor, which calls readChunk() in a loop to
 * append audio at writeCount while read() copies it out from readCount. Both counters only grow
 * between resets; taken modulo the buffer length they give positions, and their difference is the
 * unread amount. stop() clears the recording flag, which ends the loop, then releases the recorder
 * and calls reset().
 */
package com.weltetor.didispeech.framework.record;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.weltetor.didispeech.framework.utils.SpeechLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MicrophoneInputStream extends RecordInputStream implements Runnable {

    /**
     * A single-thread executor, so at most one capture loop runs at a time for this instance.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Total bytes appended since the last reset; volatile so read() on another thread sees each
     * update from the capture thread.
     */
    public volatile int writeCount;
    public volatile int readCount;
    public volatile boolean recording;

    /**
     * 系统默认的最小缓冲区大小
     */
    public final int minBufferSize = AudioRecord.getMinBufferSize(16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    /**
     * 32000 bytes is one second of audio: 16000 samples per second times 2 bytes per 16-bit
     * sample.
     */
    public final int bufferSize = 32000;
    /**
     * 320 bytes is 160 samples, or 10 ms at 16 kHz.
     */
    public final int chunkSize = 160 * 2;
    public final byte[] buffer = new byte[bufferSize];
    public IOException error = null;
    public AudioRecord recorder;
    /**
     * Reused by every recorder read; only the capture thread writes to it.
     */
    public byte[] chunk = new byte[chunkSize];

    /**
     * Checks that the recorder is recording and that a test read returns data.
     */
    public final boolean canRead(AudioRecord recorder) {
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return false;
        }

        // The 4 test bytes are consumed from the recorder; a result of 0 or a negative error code
        // makes start() treat recording as forbidden.
        int readSize = recorder.read(new byte[4], 0, 4);
        if (readSize <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Moves the read position back by length, rounded down to a multiple of 4 bytes.
     * @param length
     */
    @Override
    public void rewind(int length) {
        // Negative lengths become 0, and e.g. a length of 10 is trimmed to 8, so the read position
        // moves back in whole 4-byte steps (two 16-bit samples).
        if (length < 0) {
            length = 0;
        }

        while (length % 4 != 0)
            length--;
        readCount -= length;
    }

    @Override
    @TargetApi(16)
    public int start() throws IOException {
        // The lock is on the class object, so start() and stop() are serialized across all
        // instances; a recorder is only built when none exists.
        if (!recording) {
            synchronized (MicrophoneInputStream.class) {
                if (recorder == null) {
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                    try {
                        recorder.startRecording();
                    } catch (Exception e) {
                        // Whether startRecording throws or the test read fails, the recorder is
                        // released and nulled before the IOException, so no half-opened recorder
                        // is kept.
                        recorder.release();
                        recorder = null;
                        throw new IOException("recording  permission is forbidden");
                    }

                    if (!canRead(recorder)) {
                        recorder.release();
                        recorder = null;
                        throw new IOException("recording  permission is forbidden");
                    }
                }

                // Counters and errors are cleared before recording becomes true, so the capture
                // thread starts writing at offset 0 with no stale error.
                reset();
                // Start the recording operation
                recording = true;
                executor.execute(this);
            }
        }

        // Copied to a local because stop() on another thread may null the field; 0 is returned
        // when no recorder exists.
        AudioRecord current = recorder;
        if (current != null) {
            return current.getAudioSessionId();
        }
        return 0;
    }
    
    @Override
    public int read() throws IOException {
        throw new UnsupportedEncodingException("the method is no implements");
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] userBuffer, int userOffset, int userLength)
            throws IOException {
        // A request longer than the ring buffer could never be filled, since at most 32000 bytes
        // are held.
        if (userLength > this.buffer.length) {
            throw new IOException("buffer too long");
        }

        // An error captured by the recording thread is rethrown to every later caller, until
        // reset() clears it on stop or start.
        IOException currentError = error;
        if (currentError != null) {
            throw currentError;
        }

        if (!recording) {
            //if not recording, signal the end of the stream
            SpeechLogger.logInfo("the mic is not recording");
            return -1;
        }

        int redSize = 0;
        // All or nothing: if fewer than userLength bytes are unread, nothing is copied and 0 is
        // returned, so callers poll. With readCount 31900 and userLength 320, readStart is 31900,
        // size1 is 100 and the other 220 bytes come from the buffer's start.
        if (writeCount - readCount >= userLength) {
            int readStart = readCount % buffer.length;
            int size1 = Math.min(userLength, buffer.length - readStart);
            int size2 = userLength - size1;
            System.arraycopy(buffer, readStart, userBuffer, userOffset, size1);
            if (size2 > 0) {
                System.arraycopy(buffer, 0, userBuffer, userOffset + size1, size2);
            }
            redSize = size1 + size2;
            // Holds the same monitor as normalizeCounters() so readCount is not advanced while
            // both counters are being rebased.
            synchronized (this) {
                readCount += redSize;
            }
        }

        return redSize;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {

        throw new UnsupportedEncodingException("the method MicrophoneInputStream is no implements");
    }

    @Override
    public void stop() {
        if (recording) {
            synchronized (MicrophoneInputStream.class) {
                if (recorder != null) {
                    SpeechLogger.logInfo("record----->stop");
                    recording = false;
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    reset();
                }
            }
        }
    }

    /**
     * Clearing the error lets read() stop rethrowing it; zero-filling discards audio left from the
     * previous session.
     */
    public final void reset() {
        error = null;
        writeCount = readCount = 0;
        Arrays.fill(buffer, (byte) 0);
    }

    /**
     * Rebases both counters to small values just before int overflow while keeping their positions
     * in the buffer and the unread count. With writeCount 2147483400 and readCount 2147483000:
     * unread is 400 and readStart is 27000, so readCount becomes 27000 and writeCount 27400, and
     * both still map to the same offsets.
     */
    public final void normalizeCounters() {
        synchronized (this) {
            int unread = writeCount - readCount;
            int readStart = readCount % bufferSize;
            // writeCount shrinks first: a read() checking the counters meanwhile sees too few
            // bytes, never more than were written.
            writeCount = readStart + unread;
            readCount = readStart;
        }
    }

    @Override
    public void run() {

        Thread.currentThread().setName("speech-mic");
        SpeechLogger.logInfo("record----->start");

        // The loop ends when stop() clears recording or on the first stored error, which read()
        // then rethrows to callers.
        while (recording && error == null) {
            try {
                readChunk();
            } catch (IOException ex) {
                error = ex;
                SpeechLogger.logError("record----->" + ex.getMessage());
            }
        }
        SpeechLogger.logInfo("record----->is closed");
    }

    public final void readChunk() throws IOException {
        AudioRecord current = recorder;
        if (current == null) {
            return;
        }
        // Blocks until the recorder delivers up to 320 bytes; a negative count is an error code.
        int count = current.read(chunk, 0, chunkSize);
        if (count < 0) {
            // After stop() the recorder is released, so a negative count is expected and ignored
            // rather than reported.
            if (!recording) {
                return;
            }
            throw new IOException("recorder is closed #" + count);
        }

        // The chunk is split at the buffer end just as read() splits its copy, e.g. writeStart
        // 31800 with 320 bytes writes 200 at the end and 120 at offset 0.
        int writeStart = writeCount % bufferSize;
        int size1 = Math.min(bufferSize - writeStart, count);
        int size2 = count - size1;
        try {
            if (size1 > 0) {
                System.arraycopy(chunk, 0, buffer, writeStart, size1);
            }

            if (size2 > 0) {
                System.arraycopy(chunk, size1, buffer, 0, size2);
            }
        } catch (Exception ex) {
            throw new IOException("recorder error #" + count);
        }
        writeCount += count;

        // The threshold leaves room for one more full chunk before writeCount would pass
        // Integer.MAX_VALUE.
        if (writeCount > Integer.MAX_VALUE - chunkSize) {
            normalizeCounters();
        }
    }
}
