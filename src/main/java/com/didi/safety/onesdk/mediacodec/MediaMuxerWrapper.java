/*
 * Wraps one MediaMuxer and counts its tracks. addEncoder registers the single encoder allowed.
 * start counts tracks as their formats arrive and starts the muxer at the last one. stop counts
 * them down and stops and releases the muxer at zero. The track and sample methods synchronize on
 * this object, whose monitor also wakes encoders waiting for the start.
 */
package com.didi.safety.onesdk.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MPEG-4 file of one recording and the encoders that write its tracks. The muxer starts when
 * every encoder has added its track and stops when the last one stops.
 */
public class MediaMuxerWrapper {

    public final String outputPath;
    public final MediaMuxer muxer;
    public int encoderCount;
    public int startedCount;
    public boolean started;
    public MediaEncoder videoEncoder;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        this.outputPath = outputPath;
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void addEncoder(MediaEncoder encoder) {
        if (videoEncoder != null) {
            throw new IllegalArgumentException("video encoder already added");
        }
        videoEncoder = encoder;
        encoderCount = 1;
    }

    public void prepare() throws IOException {
        if (videoEncoder != null) {
            videoEncoder.prepare();
        }
    }

    public void startRecording() {
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }
    }

    public void stopRecording() {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        // Clearing the reference makes a second stopRecording do nothing.
        videoEncoder = null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Counts a started track; the muxer starts with the last one. */
    public synchronized boolean start() {
        startedCount++;
        // With encoderCount 1, the first call makes startedCount 1 and starts the muxer; notifyAll
        // wakes encoders waiting in drain.
        if (encoderCount > 0 && startedCount == encoderCount) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return started;
    }

    public synchronized void stop() {
        startedCount--;
        // The muxer is released here and cannot start again, so a new recording needs a new
        // wrapper.
        if (encoderCount > 0 && startedCount <= 0) {
            muxer.stop();
            muxer.release();
            started = false;
        }
    }

    public synchronized int addTrack(MediaFormat format) {
        // MediaMuxer accepts tracks only before it starts.
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        return muxer.addTrack(format);
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples are dropped until a track has been counted as started.
        if (startedCount > 0) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }
}
