/*
 * VoiceDataSource backed by the recorder's 16 kHz PCM feed. RecordDataBuffer registers itself as a
 * consumer and queues each fed chunk, and readFrame pulls from that queue with a one-second
 * timeout. The outer class only forwards lifecycle calls to its buffer and does nothing when there
 * is none. Instances come from create2, which yields null unless recording is already active. The
 * expected order is start, then reads with optional pause and resume, then stop; reads return null
 * before start and after stop.
 */
package com.didi.map.sdk.assistant.recordsource;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public final class DefaultAudioSource implements VoiceDataSource {
    public static final String TAG = "DefaultAudioSource";
    public RecordDataBuffer buffer;

    public static void log(String log) {
      NaviAssistantLogger.getInstance().log(TAG, log);
    }

    /**
     * Returns null when no recording is active, so callers must treat a null source as nothing to
     * read.
     */
    @Nullable
    public static DefaultAudioSource create2() {
        RecordDataBuffer buff = RecordDataBuffer.create();
        if (null == buff) {
            return null;
        }
        DefaultAudioSource src = new DefaultAudioSource();
        src.buffer = buff;
        return src;
    }

    @Override
    public byte[] readFrame() {
        // Reads the field once into a local, so the null check and the call use the same
        // reference.
        RecordDataBuffer buff = buffer;
        return null == buff ? null : buff.getFrame();
    }

    @Override
    public void pause() {
        RecordDataBuffer buff = buffer;
        if (null != buff) {
            buff.pause();
        }
    }

    @Override
    public void resume() {
        RecordDataBuffer buff = buffer;
        if (null != buff) {
            buff.resume();
        }
    }

    @Override
    public void start() {
        RecordDataBuffer buff = buffer;
        if (null != buff) {
            buff.start();
        }
    }

    @Override
    public void stop() {
        RecordDataBuffer buff = buffer;
        if (null != buff) {
            buff.stop();
        }
    }

    @Keep
    public static final class RecordDataBuffer implements Supporter.Pcm16kConsumer {

        /**
         * Unbounded queue, filled by onPcm16kFeed and drained by getFrame; nothing caps its size
         * if frames are not read.
         */
        private final BlockingQueue<byte[]> mCache = new LinkedBlockingDeque<>();

        /**
         * Volatile so that a flag written by a control call on one thread is seen by the feed and
         * read paths on other threads.
         */
        private volatile boolean mStartedFlag = false;
        private volatile boolean mPausedFlag = false;

        private RecordDataBuffer() {}

        @Nullable
        public static RecordDataBuffer create() {
            return AudioRecordManagerWrapper.isRecordingActive() ? new RecordDataBuffer() : null;
        }

      /**
       * Blocks up to 1000 ms for a chunk and returns null on timeout or interrupt; a buffer that
       * has not been started returns null at once, without waiting.
       */
      public byte[] getFrame() {
            if (mStartedFlag) {
                try {
                    return mCache.poll(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return null;
        }

      @Override
      public void setPcm16kProvider(Supporter.Pcm16kProvider provider) {
        // ignore
      }

      @Override
        public void onPcm16kFeed(byte[] pcmData, int audioLevel) {
            // While paused, incoming chunks are dropped and anything already queued is discarded,
            // so resume starts from fresh audio.
            if (mPausedFlag) {
                mCache.clear();
            } else {
                mCache.add(pcmData);
            }
        }

        public void pause() {
            mPausedFlag = true;
            mCache.clear();
            logStatus("pause");
        }

        public void resume() {
            mPausedFlag = false;
            logStatus("resume");
        }

      /**
       * Guarded by the started flag, so repeated starts register the consumer only once.
       */
      public void start() {
            logStatus("stop mStartedFlag=" + mStartedFlag);
            if (!mStartedFlag) {
                mStartedFlag = true;
                AudioRecordManagerWrapper.registerConsumer(this);
            }
        }

      /**
       * Only a started buffer unregisters; clearing after unregistering discards any chunks still
       * left in the queue.
       */
      public void stop() {
            logStatus("stop mStartedFlag=" + mStartedFlag);
            if (mStartedFlag) {
                mStartedFlag = false;
                AudioRecordManagerWrapper.unregisterConsumer(this);
                mCache.clear();
            }
        }
    }

    public static void logStatus(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        log(sb.toString());
    }
}
