/*
 * Each encoder registers itself with the muxer, then starts its drain thread, and the constructor
 * blocks until that thread is running. The encoder keeps its state in capturing, requestStop and
 * requestDrain, and every read or write of them that the thread depends on happens under sync. The
 * caller starts with startRecording, then calls frameAvailableSoon once per frame, then
 * stopRecording. Subclasses supply prepare and signalEndOfStream. drain does nothing while
 * mediaCodec is null.
 */
package com.didi.safety.onesdk.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec encoder whose output a thread of its own drains into the
 * muxer. frameAvailableSoon asks for a drain after each frame; stopRecording ends the stream, and
 * the thread then drains the rest, signals the end and releases the codec.
 */
public abstract class MediaEncoder implements Runnable {

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    /**
     * Wait for each dequeueOutputBuffer call, in microseconds: 10 ms.
     */
    public static final int TIMEOUT_USEC = 10000;

    public final Object sync = new Object();
    public volatile boolean capturing;
    /**
     * Pending drain requests. Each accepted frame adds one and each pass of the thread's loop
     * takes one, so three quick frames give three drain passes.
     */
    public int requestDrain;
    public volatile boolean requestStop;
    /** The end of the stream has been signalled to the codec. */
    public boolean stopRequested;
    public boolean muxerStarted;
    public int trackIndex;
    public MediaCodec mediaCodec;
    public MediaMuxerWrapper muxer;
    public MediaCodec.BufferInfo bufferInfo;
    public final MediaEncoderListener listener;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        // Registered before the thread exists, so the muxer knows this track from the start.
        muxer.addEncoder(this);
        synchronized (sync) {
            bufferInfo = new MediaCodec.BufferInfo();
            // The thread starts while this thread holds sync. Its first notify therefore comes
            // only after wait has released the lock, and the wake-up cannot be lost.
            new Thread(this, getClass().getSimpleName()).start();
            try {
                sync.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    public abstract void prepare() throws IOException;

    /** Tells the codec that no more input comes. */
    public abstract void signalEndOfStream();

    /** A frame is coming: the thread drains the codec. False while not recording. */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            // Frames before startRecording or after a stop request are refused without waking the
            // thread.
            if (!capturing || requestStop) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    public void startRecording() {
        synchronized (sync) {
            capturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    public void stopRecording() {
        synchronized (sync) {
            // A repeated stop, or one before startRecording, does nothing.
            if (!capturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (sync) {
            // Resets the request flags and then wakes the waiting constructor.
            requestStop = false;
            requestDrain = 0;
            sync.notify();
        }
        while (true) {
            boolean localStop;
            boolean localDrain;
            synchronized (sync) {
                localStop = requestStop;
                // Requests are copied under the lock and acted on outside it, so callers are not
                // blocked while the codec drains.
                localDrain = requestDrain > 0;
                if (localDrain) {
                    requestDrain--;
                }
            }
            // A stop outranks pending drains. The first drain empties the output that is ready,
            // and the second collects the end-of-stream buffer. The codec is released afterwards.
            if (localStop) {
                drain();
                signalEndOfStream();
                drain();
                release();
                break;
            }
            if (localDrain) {
                drain();
            } else {
                synchronized (sync) {
                    try {
                        // Checked again under the lock, so a request posted after the copy above
                        // is not slept through.
                        if (!requestStop && requestDrain <= 0) {
                            sync.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without draining or releasing.
                        break;
                    }
                }
            }
        }
        // Marks the encoder stopped, so later frameAvailableSoon and stopRecording calls return at
        // once.
        synchronized (sync) {
            requestStop = true;
            capturing = false;
        }
    }

    /** Stops and frees the codec, then the muxer once its last track ends, and tells the listener. */
    public void release() {
        capturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            mediaCodec = null;
        }
        // Only a track whose output format reached the muxer stops it.
        if (muxerStarted && muxer != null) {
            try {
                muxer.stop();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        muxerStarted = false;
        bufferInfo = null;
        // Listener exceptions are logged so they cannot escape the encoder thread.
        if (listener != null) {
            try {
                listener.onStopped(this);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /** Moves what the codec has encoded into the muxer; the first output format adds the track. */
    public void drain() {
        if (mediaCodec == null || muxer == null) {
            return;
        }
        int tries = 0;
        // The loop ends on end of stream, when capturing turns false, or after repeated empty
        // waits.
        while (capturing) {
            int index;
            try {
                index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            } catch (IllegalStateException e) {
                return;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Until stopRequested is set, six empty waits in a row, about 60 ms, end this
                // drain. After it is set, empty waits repeat until the end-of-stream buffer
                // arrives. tries resets to 0 on each written sample.
                if (!stopRequested && ++tries > 5) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    // One track per encoder: a second format change would have to add a track to a
                    // muxer that is already started.
                    throw new IllegalStateException("format changed twice");
                }
                MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = muxer.addTrack(format);
                muxerStarted = true;
                // When start returns false, this thread waits on the muxer's monitor in 100 ms
                // steps until isStarted is true.
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                // Codec config data gets a size of 0 so it is never written as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && data != null) {
                    tries = 0;
                    if (!muxerStarted) {
                        throw new IllegalStateException("muxer not started");
                    }
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, whether or not it was written.
                mediaCodec.releaseOutputBuffer(index, false);
                // End of stream clears capturing, which also makes any later drain return without
                // dequeuing.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    capturing = false;
                    break;
                }
            }
        }
    }
}
